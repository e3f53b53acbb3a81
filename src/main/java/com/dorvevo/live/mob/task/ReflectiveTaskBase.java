/*
 * Base for request classes that bind a method name to a TaskHandle for that MobService method. It
 * also lets a new caller take over a task already running under the same mark. Method lookups are
 * cached per instance by name.
 */
package com.dorvevo.live.mob.task;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.Logger;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.MobService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class ReflectiveTaskBase {

	public static final String TAG = ReflectiveTaskBase.class.getSimpleName();

	protected AMApplication app;
	protected MobService service;
	/**
	 * Maps each name to the Method found by findMethod. Only successful lookups are stored, so a
	 * missing name is searched again on every call.
	 */
	protected Map<String, Method> methodCache = new HashMap<String, Method>();

	public ReflectiveTaskBase(AMApplication app, MobService service) {
		this.app = app;
		this.service = service;
	}

	protected TaskHandle createTask(AbstractTask t, TaskMark m, String methodName, Object extra) {
		Method method = this.findMethod(methodName);

		TaskHandle task = new TaskHandle(m, method);
		task.setTask(t);
		task.setExtra(extra);
		return task;

	}

	/**
	 * 根据方法名, 遍历所有方法
	 */
	private Method findMethod(String methodName) {
		Method method = methodCache.get(methodName);
		if (method == null) {
			// Takes the first public method, inherited ones included, whose name matches.
			// Parameter types are ignored, so among overloads the result depends on getMethods
			// order.
			for (Method m : this.service.getClass().getMethods()) {
				if (m.getName().equals(methodName)) {
					methodCache.put(methodName, m);
					method = m;
					break;
				}
			}
		}

		if (null == method) {
			throw new NoSuchMethodError("unknow method : " + methodName);
		}

		return method;
	}

	/**
	 * 任务交接, 将原来旧的 mark 的 callback 更新为新 callback
	 */
	protected static TaskHandle takeOver(TaskCallback callback, TaskMark mark) {
		TaskHandle handle = TaskHandle.findByMark(mark);
		if (handle != null) {
			AbstractTask task = handle.getTask();
			// Only the callback is replaced; the running task itself is left unchanged.
			if (task != null && task.getCallback() != callback) {
				task.setCallback(callback);
			}

			Logger.logInfo(false, TAG, "!!!! taskover : " + mark);
		} else {
			Logger.logInfo(false, TAG, "!!!! not need taskover : " + mark);
		}

		return handle;
	}

	/**
	 * 强制对同名 mark 进行重写更新
	 */
	public static TaskHandle forceTakeOver(TaskCallback callback, TaskMark mark) {
		Logger.logInfo(false, TAG, "force take over com.dorvevo.play.mob.task: " + mark);
		return takeOver(callback, mark);
	}

	public static boolean canTakeOver(TaskMark mark) {
		return TaskHandle.isRunning(mark);
	}
}
