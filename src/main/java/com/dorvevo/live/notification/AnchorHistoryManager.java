/*
 * Keeps the in-memory anchor keyword history in step with local storage. loadHistory starts an
 * asynchronous load. setHistory installs the loaded list. addKeyword and removeHistory change that
 * list and issue matching insert, update or delete tasks. Task results come back through onResult,
 * which sets the loaded flag and reports the latest delete. Keywords added before loading finishes
 * wait in pendingKeywords and are replayed through addKeyword when setHistory runs.
 */
package com.dorvevo.live.notification;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.AnchorRecord;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.task.AnchorTask;
import com.dorvevo.live.task.TaskFactory;
import com.dorvevo.live.task.mark.BaseTaskMark;
import com.dorvevo.live.task.mark.InitLocalAnchorHistoryTaskMark;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AnchorHistoryManager implements TaskCallback {

	protected final LiveApplication app;
	private List<String> pendingKeywords;
	private List<AnchorRecord> history;
	/**
	 * Gates addKeyword and removeHistory; history must already be non-null when this becomes true,
	 * or addKeyword fails on history.remove.
	 */
	private boolean loaded;
	/**
	 * Holds only the mark of the most recent delete, so onResult reports completion for that
	 * delete alone; an earlier delete still running is ignored.
	 */
	private BaseTaskMark clearMark;

	protected final AnchorTask taskScheduler;
	private final TaskFactory taskFactory;

	public AnchorHistoryManager(LiveApplication liveApplication) {
		this.app = liveApplication;
		pendingKeywords = new ArrayList<String>();
		taskScheduler = app.getAnchorTask();
		taskFactory = app.getTaskScheduler();
	}

	public void loadHistory() {
		InitLocalAnchorHistoryTaskMark mark = new InitLocalAnchorHistoryTaskMark();
		taskScheduler.initLocalAnchorHistoryInfoList(this, mark);
		// Stays false until onResult receives the InitLocalAnchorHistoryTaskMark, so addKeyword
		// queues and removeHistory does nothing until then.
		loaded = false;
	}

	public List<AnchorRecord> getHistory() {
		return history;
	}

	/**
	 * Each queued keyword is passed back through addKeyword, so it is stored only if loaded is
	 * already true at this point.
	 */
	public void setHistory(List<AnchorRecord> history) {
		this.history = history;
		// 处理等待处理的关键词
		if (pendingKeywords.size() > 0) {
			for (String key : pendingKeywords) {
				addKeyword(key);
			}
		}
		pendingKeywords.clear();
	}

	public void addKeyword(String key) {
		if (loaded) {
			AnchorRecord record = new AnchorRecord();
			record.setKeyword(key);
			record.setTimestamp(System.currentTimeMillis());
			BaseTaskMark mark = taskFactory.createBaseTaskMark();
			// Whether a record counts as already present depends on AnchorRecord.equals; a match
			// is updated in storage, otherwise a new row is inserted.
			if (history.remove(record)) {
				// 更新已有记录
				taskScheduler.updateAnchorHistoryInfo(this, mark, record);
			} else {
				// 写入新增记录
				taskScheduler.insertAnchorHistoryInfo(this, mark, record);
			}
			// The record always goes to index 0, so the list stays newest-first and a repeated
			// keyword moves to the front.
			history.add(0, record);
			// 通知客户端有更新
			this.app.sendEmptyMessage(R.id.MSG_APP_ACTION_ANCHOR_HISTORY_CHANGED);
		} else {
			// 本地记录还没有加载完，就添加关键词时，把关键词放在此列表中，待初始加载完后进行处理
			if (!pendingKeywords.contains(key)) {
				pendingKeywords.add(key);
			}
		}
	}

	/**
	 * Drops the given records from memory and from storage. Does nothing before loading, or for a
	 * null or empty list.
	 */
	public void removeHistory(List<AnchorRecord> list) {
		if (loaded && list != null && list.size() > 0) {
			history.removeAll(list);
			BaseTaskMark mark = taskFactory.createBaseTaskMark();
			clearMark = mark;
			taskScheduler.deleteAnchorHistoryInfoList(this, mark, list);
		}
	}

	@Override
	public void onResult(TaskMark taskMark, ActionException exception, Object returnValue) {
		// The load mark is matched by type, because loadHistory keeps no reference to it; the
		// delete mark is matched by identity against clearMark.
		if (taskMark instanceof InitLocalAnchorHistoryTaskMark) {
			this.loaded = true;
		} else if (taskMark == clearMark && taskMark.getTaskStatus() == 0) {
			// 清空本地历史记录，通知客户端界面
			app.sendEmptyMessage(R.id.MSG_APP_ACTION_ANCHOR_HISTORY_CLEAR);
		}
	}

	/**
	 * Orders records newest first, by descending timestamp; for example, timestamps 200 and 100
	 * compare as -1, so 200 sorts ahead.
	 */
	public static class HistoryComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareTime((AnchorRecord) lhs, (AnchorRecord) rhs);
		}

		public int compareTime(AnchorRecord record1, AnchorRecord record2) {
			int result = 0;
			// If either record is null the result is 0, so null entries count as equal to
			// everything.
			if (record1 != null && record2 != null) {
				if (record1.getTimestamp() > record2.getTimestamp()) {
					result = -1;
				} else if (record1.getTimestamp() < record2.getTimestamp()) {
					result = 1;
				} else {
					result = 0;
				}
			}
			return result;
		}

	}
}
