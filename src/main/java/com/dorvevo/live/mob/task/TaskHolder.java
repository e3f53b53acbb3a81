/*
 * Hands out TaskMarks under the instance lock. The address and client update marks are created
 * once and then reused, while patch list marks are new on every call.
 */
package com.dorvevo.live.mob.task;

import com.dorvevo.live.mob.task.mark.ClientUpdateTaskMark;
import com.dorvevo.live.mob.task.mark.GetAddressInfoTaskMark;
import com.dorvevo.live.mob.task.mark.PatchListTaskMark;

public class TaskHolder extends BaseHolder {

	/**
	 * 共用的轮询IP任务标记
	 */
	private GetAddressInfoTaskMark addressInfoTaskMark;
	/**
	 * 共用的更新版本任务标记
	 */
	private ClientUpdateTaskMark clientUpdateTaskMark;

	public TaskHolder() {

		super();

	}

	/**
	 * 获取第一个轮询IP结果
	 */
	synchronized public GetAddressInfoTaskMark getAddressInfoTaskMark() {
		if (null == this.addressInfoTaskMark) {
			this.addressInfoTaskMark = new GetAddressInfoTaskMark();
		}
		return this.addressInfoTaskMark;
	}

	/**
	 * 获取唯一一个更新版本返回
	 */
	synchronized public ClientUpdateTaskMark getClientUpdateTaskMark(boolean isManual) {
		if (null == this.clientUpdateTaskMark) {
			this.clientUpdateTaskMark = new ClientUpdateTaskMark();
		}
		// The flag is overwritten on the shared instance, so each call changes it for every holder
		// of this mark.
		this.clientUpdateTaskMark.setManual(isManual);
		return this.clientUpdateTaskMark;
	}

	/**
	 * 获取补丁列表的返回结果
	 */
	synchronized public PatchListTaskMark createPatchListTaskMark() {
		return new PatchListTaskMark();
	}

}
