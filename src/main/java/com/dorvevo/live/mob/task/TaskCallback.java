package com.dorvevo.live.mob.task;

import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;

/**
 * takeOver may swap this for another callback while the task is still running.
 */
public interface TaskCallback {

	/**
	 * 任务执行完成回调
	 * 
	 * @param m
	 *            执行的任务
	 * @param e
	 *            任务发生的异常信息
	 */
	public void onResult(TaskMark m, ActionException e, Object r);
}
