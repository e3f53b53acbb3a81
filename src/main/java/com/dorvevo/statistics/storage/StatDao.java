package com.dorvevo.statistics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvevo.statistics.model.PageEvent;
import com.dorvevo.statistics.model.SessionInfo;
import com.dorvevo.statistics.model.StatEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计记录的本地存储（stat.db）：启动、访问、事件三张表，记录在上传成功后才删除
 */
public class StatDao {
    private static final String DB_NAME = "stat.db";
    private static final int DB_VERSION = 1;

    private SQLiteDatabase database;

    public StatDao(Context context) {
        database = new StatDbHelper(context).getWritableDatabase();
    }

    public long saveAppLaunch(SessionInfo sessionInfo) {
        ContentValues cv = new ContentValues();
        cv.put("rid", sessionInfo.getSessionId());
        cv.put("at", sessionInfo.getTimestamp());
        return database.insert("stat_launch", null, cv);
    }

    public List<SessionInfo> getAppLaunchList() {
        List<SessionInfo> result = new ArrayList<SessionInfo>();
        Cursor cursor = null;
        try {
            cursor = database.query("stat_launch", null, null, null, null, null, "_id");
            while (cursor.moveToNext()) {
                SessionInfo sessionInfo = new SessionInfo();
                sessionInfo.setSessionId(cursor.getString(cursor.getColumnIndexOrThrow("rid")));
                sessionInfo.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("at")));
                result.add(sessionInfo);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public int deleteAppLaunchList(List<SessionInfo> appLaunchList) {
        int result = 0;
        database.beginTransaction();
        try {
            for (SessionInfo sessionInfo : appLaunchList) {
                result += database.delete("stat_launch", "rid=?", new String[]{sessionInfo.getSessionId()});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    public long insertVisit(PageEvent pageEvent) {
        return database.insert("stat_visit", null, toValues(pageEvent));
    }

    public int updateVisit(String recordId, PageEvent pageEvent) {
        return database.update("stat_visit", toValues(pageEvent), "rid=?", new String[]{recordId});
    }

    public List<PageEvent> getVisitList() {
        List<PageEvent> result = new ArrayList<PageEvent>();
        Cursor cursor = null;
        try {
            cursor = database.query("stat_visit", null, null, null, null, null, "_id");
            while (cursor.moveToNext()) {
                PageEvent pageEvent = new PageEvent();
                pageEvent.setRecordId(cursor.getString(cursor.getColumnIndexOrThrow("rid")));
                pageEvent.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("st")));
                pageEvent.setEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("et")));
                pageEvent.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("tm")));
                result.add(pageEvent);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public int deleteVisitList(List<PageEvent> visitList) {
        int result = 0;
        database.beginTransaction();
        try {
            for (PageEvent pageEvent : visitList) {
                result += database.delete("stat_visit", "rid=?", new String[]{pageEvent.getRecordId()});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    public void saveEventList(List<StatEvent> eventList) {
        database.beginTransaction();
        try {
            for (StatEvent event : eventList) {
                ContentValues cv = new ContentValues();
                cv.put("rid", event.getId());
                cv.put("aid", event.getActionId());
                cv.put("at", event.getActionTime());
                cv.put("param", event.getParam());
                cv.put("ctx", event.getContext());
                database.insert("stat_event", null, cv);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<StatEvent> getEventList() {
        List<StatEvent> result = new ArrayList<StatEvent>();
        Cursor cursor = null;
        try {
            cursor = database.query("stat_event", null, null, null, null, null, "_id");
            while (cursor.moveToNext()) {
                StatEvent event = new StatEvent();
                event.setId(cursor.getString(cursor.getColumnIndexOrThrow("rid")));
                event.setActionId(cursor.getInt(cursor.getColumnIndexOrThrow("aid")));
                event.setActionTime(cursor.getLong(cursor.getColumnIndexOrThrow("at")));
                event.setParam(cursor.getString(cursor.getColumnIndexOrThrow("param")));
                event.setContext(cursor.getString(cursor.getColumnIndexOrThrow("ctx")));
                result.add(event);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public int clearEvents() {
        return database.delete("stat_event", null, null);
    }

    private ContentValues toValues(PageEvent pageEvent) {
        ContentValues cv = new ContentValues();
        cv.put("rid", pageEvent.getRecordId());
        cv.put("st", pageEvent.getStartTime());
        cv.put("et", pageEvent.getEndTime());
        cv.put("tm", pageEvent.getTime());
        return cv;
    }

    private static class StatDbHelper extends SQLiteOpenHelper {

        StatDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS stat_launch (_id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT, at INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS stat_visit (_id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT, st INTEGER, et INTEGER, tm INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS stat_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT, aid INTEGER, at INTEGER, param TEXT, ctx TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
