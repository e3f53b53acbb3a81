/*
 * Runs one service method through reflection on a worker thread and reports the outcome on the
 * main thread. execute registers the handle in a static map keyed by mark, sets the status and
 * start time, and calls task.prepare on the caller's thread. It then hands runTask to a thread
 * pool, which invokes the method, stores the result or error in a fresh TaskContext and calls
 * task.complete there. Finally finish is posted to the main looper to unregister the handle, store
 * page info, set the final status and call task.finish. setTask must be called before execute.
 */
package com.dorvevo.live.mob.task;

import android.os.Handler;
import android.os.Looper;

import com.dorvevo.live.mob.Logger;
import com.dorvevo.live.mob.task.mark.PageTaskMark;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageableResult;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.MobService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one service method for a task mark on a worker thread. While it runs the mark has status 1
 * and the handle can be found by the mark; afterwards the mark has status 0 (success) or 2
 * (error) and the task's callback is called on the main thread.
 */
public class TaskHandle {

	public static final String TAG = TaskHandle.class.getSimpleName();

	/**
	 * Guarded by synchronizing on the map itself and holding one handle per mark, so a second
	 * execute for an equal mark replaces the entry.
	 */
	private static final Map<TaskMark, TaskHandle> runningHandles = new HashMap<TaskMark, TaskHandle>();
	/**
	 * A cached pool adds threads on demand, so one slow task does not queue the others.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static Handler mainHandler;

	private final TaskMark mark;
	private final Method method;
	/**
	 * Used without a null check in execute, runTask and finish.
	 */
	private AbstractTask task;
	private Object extra;

	public TaskHandle(TaskMark mark, Method method) {
		this.mark = mark;
		this.method = method;
	}

	public static TaskHandle findByMark(TaskMark mark) {
		synchronized (runningHandles) {
			return runningHandles.get(mark);
		}
	}

	public static boolean isRunning(TaskMark mark) {
		return findByMark(mark) != null;
	}

	public static boolean isReady(TaskMark mark) {
		return isRunning(mark);
	}

	public AbstractTask getTask() {
		return task;
	}

	public void setTask(AbstractTask task) {
		this.task = task;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	/**
	 * Invokes the method on the service with the arguments, in their order.
	 */
	public void execute(final MobService service, final Object... args) {
		final TaskContext context = new TaskContext(mark);
		context.setExtra(extra);
		synchronized (runningHandles) {
			// Registered before the worker starts, so isRunning is already true when execute
			// returns.
			runningHandles.put(mark, this);
		}
		mark.setTaskStatus(1);
		mark.setLastExecuteTime(System.currentTimeMillis());
		// Runs on the caller's thread, before any worker code.
		task.prepare(mark, context);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				runTask(service, args, context);
			}
		});
	}

	private void runTask(MobService service, Object[] args, final TaskContext context) {
		try {
			context.setResult(method.invoke(service, args));
		} catch (InvocationTargetException e) {
			// The reflection wrapper is peeled off, so an ActionException thrown by the service
			// keeps its own code.
			context.setError(toActionException(e.getCause()));
		} catch (Exception e) {
			context.setError(toActionException(e));
		}
		try {
			// A failure in complete becomes the error only when invocation succeeded, so the first
			// error is kept.
			task.complete(context);
		} catch (Exception e) {
			e.printStackTrace();
			if (context.getError() == null) {
				context.setError(toActionException(e));
			}
		}
		if (context.getError() != null) {
			Logger.logWarn(false, TAG, task.getTag() + " " + method.getName() + " failed: " + context.getError());
		}
		// Posting makes finish and task.finish run on the main thread.
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				finish(context);
			}
		});
	}

	private void finish(TaskContext context) {
		synchronized (runningHandles) {
			// The identity check leaves the entry alone when a newer handle for an equal mark has
			// replaced this one.
			if (runningHandles.get(mark) == this) {
				runningHandles.remove(mark);
			}
		}
		if (context.getError() == null) {
			// A paged reply moves the paging of its mark on.
			if (mark instanceof PageTaskMark && context.getResult() instanceof PageableResult
					&& ((PageableResult) context.getResult()).getPageInfo() != null) {
				((PageTaskMark) mark).setPageInfo(((PageableResult) context.getResult()).getPageInfo());
			}
			mark.setTaskStatus(0);
		} else {
			mark.setTaskStatus(2);
		}
		task.finish(context);
	}

	private static ActionException toActionException(Throwable t) {
		if (t instanceof ActionException) {
			return (ActionException) t;
		}
		// Any other throwable, including reflection errors from wrong arguments, becomes code 3.
		return new ActionException(3, t);
	}

	/**
	 * Synchronized so concurrent workers create only one Handler.
	 */
	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
