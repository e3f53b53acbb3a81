/*
 * Creates the app's SQLite database at version 2 with the anchor review table and two game
 * category tables, and upgrades version 1 by adding the category tables. getReadableDatabase
 * always throws, and close logs a warning and swallows any exception.
 */
package com.dorvevo.live.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvevo.live.mob.Logger;

public class LiveDbHelper extends SQLiteOpenHelper {
	
    private static final String DB_NAME = "live_app.db";
	
    private static final int DB_VERSION = 2;
    public static final String TAG = LiveDbHelper.class.getSimpleName();

    public LiveDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Fresh installs run only this method, so any table added here must also be created in
     * onUpgrade for older versions.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    	Logger.logDebug(false, TAG, "onCreate db: " + DB_NAME);
        sqLiteDatabase.execSQL("CREATE TABLE anchor_review (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid TEXT, lt INTEGER)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS common_game_category (c_id TEXT, c_sort INTEGER)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS game_category_click_time (_id INTEGER PRIMARY KEY AUTOINCREMENT, c_id TEXT, c_time INTEGER)");
    }

    /**
     * Only version 1 gets work, gaining the two category tables. IF NOT EXISTS keeps these
     * statements harmless when the tables already exist. Any other old version only logs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                // 从版本1升级：补建游戏分类相关的表
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS common_game_category (c_id TEXT, c_sort INTEGER)");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS game_category_click_time (_id INTEGER PRIMARY KEY AUTOINCREMENT, c_id TEXT, c_time INTEGER)");
                break;
        }
        Logger.logDebug(false, TAG,"onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);

    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        throw new UnsupportedOperationException("！！！！！！不支持这个操作，请统一用getWritableDatabase()。");
    }

    @Override
    public synchronized void close() {
    	Logger.logDebug(false, TAG,"！！！！！！你确信要怎么做吗？由于使用了单例的设计，数据连接在Application的onTerminate方法会执行关闭。");
        try {
            super.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
