/*
 * Starts three service requests, each keyed by a TaskMark: address polling, the client update
 * check and the patch list query. If a task for the mark is already running, the caller's callback
 * is moved onto it and no new task starts. Otherwise a handle bound to the named service method is
 * created and executed with the service. Any exception is printed, and the method then returns
 * null.
 */
package com.dorvevo.live.mob.task;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.MobService;

public class ClientUpdateTask extends ReflectiveTaskBase {
	public static final String UPDATE_TAG = ClientUpdateTask.class.getSimpleName();
	
	public ClientUpdateTask(AMApplication app, MobService service) {
		super(app, service);
	}

	/**
	 * 轮询IP地址更新
	 */
	public TaskHandle requestAddressUpdate(TaskCallback callback, TaskMark mark) {
		TaskHandle task = null;
		try {
			// Callers with the same running mark share one request; the handle returned here is
			// null if none is found for the mark.
			if (ReflectiveTaskBase.canTakeOver(mark)) {
				task = takeOver(callback, mark);
			} else {
				task = createTask(new NoopTask(app, callback), mark, "updateCandidateAddressInfo", null);
				task.execute(service);
			}

		} catch (Exception e) {
			e.printStackTrace();
			task = null;
		}

		return task;
	}

	/**
	 * 更新版本
	 */
	public TaskHandle requestClientUpdate(TaskCallback callback, TaskMark mark, boolean isManual) {
		TaskHandle task = null;
		try {
			if (ReflectiveTaskBase.canTakeOver(mark)) {
				task = takeOver(callback, mark);
			} else {
				task = createTask(new ConfigUpdateTask(app, callback), mark, "checkClientUpdate", null);
				// isManual is passed to execute after the service as an extra argument.
				task.execute(service, isManual);
			}

		} catch (Exception e) {
			e.printStackTrace();
			task = null;
		}

		return task;
	}

	/**
	 * 获取补丁列表
	 */
	public TaskHandle requestPatchList(TaskCallback callback, TaskMark mark) {
		TaskHandle task = null;
		try {
			if (ReflectiveTaskBase.canTakeOver(mark)) {
				task = takeOver(callback, mark);
			} else {
				task = createTask(new PatchTask(this.app, callback), mark, "queryPatchList", null);
				task.execute(service);
			}
		} catch (Exception e) {
			e.printStackTrace();
			task = null;
		}

		return task;
	}

}
