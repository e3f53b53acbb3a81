/*
 * Defines the live.db schema at version 2 as three tables, each with an autoincrement _id:
 * candidate address rows, update download rows and patch download rows. LiveDao uses the public
 * column constants for every read and write, so a renamed constant has to match the column in
 * databases already on disk. onCreate builds all three tables when the database is first created.
 * onUpgrade only logs, so existing tables keep their layout. Reads have to go through
 * getWritableDatabase, because getReadableDatabase throws.
 */
package com.dorvevo.live.mob.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.dorvevo.live.mob.Logger;

public class LiveDbHelper extends SQLiteOpenHelper {
    public static final String TAG = LiveDbHelper.class.getSimpleName();

    public static final String _DB_NAME = "live.db";
    /**
     * Raising this number calls onUpgrade on existing databases, and onUpgrade changes no tables.
     */
    public static final int _DB_VERSION = 2;
    // TABLE
    public static final String CANDIDATE_A_INFO_TABLE = "c_a_info";
    // columns
    public static final String _ID = BaseColumns._ID;
    /**
     * LiveDao writes the domain, address and check value columns as encrypted text.
     */
    public static final String CANDIDATE_A_INFO_DM = "dm";//域名（domain）
    public static final String CANDIDATE_A_INFO_ADR = "a";//IP地址（address）
    public static final String CANDIDATE_A_INFO_CP = "cp";// 检测值（check param）
    public static final String CANDIDATE_A_INFO_NICE = "nice";//nice
    /**
     * Declared TEXT, while LiveDao writes a boolean here and reads it back with getInt.
     */
    public static final String CANDIDATE_A_INFO_BH = "bh";// 是否用域名来绑定HOST
    // sql
    private static final String _CREATE_DATA_TABLE = "CREATE TABLE " + CANDIDATE_A_INFO_TABLE + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CANDIDATE_A_INFO_DM + " TEXT, " + CANDIDATE_A_INFO_ADR + " TEXT, " + CANDIDATE_A_INFO_CP + " TEXT, " + CANDIDATE_A_INFO_NICE + " INTEGER, " + CANDIDATE_A_INFO_BH + " TEXT)";

    public static final String OTA_TABLE = "ota_table";
    public static final String OTA_APP_ID = "app_id";//application id
    public static final String OTA_STATE = "state";//state
    public static final String OTA_NAME = "name";//name
    public static final String OTA_SIZE = "size";//byte size
    public static final String OTA_MD5 = "md5";//file md5
    /**
     * The update and patch tables reuse column names such as state, name and ts, which works
     * because the columns live in separate tables.
     */
    public static final String OTA_TIMESTAMP = "ts";//timestamp
    public static final String OTA_SAVEPATH = "sp";//file save path
    public static final String OTA_LMD5 = "l_md5";// local md5
    public static final String OTA_DURL = "durl";//download url
    public static final String OTA_VERSION = "version";
    public static final String OTA_VERSION_CODE = "version_code";
    public static final String OTA_PACKAGE_NAME = "package_name";
    public static final String OTA_REPORT_URL = "report_url";


    private static final String _CREATE_OTA_TABLE = "CREATE TABLE " + OTA_TABLE + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + OTA_APP_ID + " TEXT, " + OTA_STATE + " INTEGER, " + OTA_NAME + " TEXT, " + OTA_SIZE + " INTEGER, " + OTA_MD5 + " TEXT, " + OTA_TIMESTAMP + " INTEGER, " + OTA_SAVEPATH + " TEXT, " + OTA_LMD5 + " TEXT, " + OTA_DURL + " TEXT, " + OTA_VERSION + " TEXT, " + OTA_VERSION_CODE + " INTEGER, " + OTA_PACKAGE_NAME + " TEXT, " + OTA_REPORT_URL + " TEXT)";


    public static final String PATCH_TABLE = "patch_table";
    public static final String PATCH_ID = "id";//patch id
    public static final String PATCH_STATE = "state";//state
    public static final String PATCH_NAME = "name";//name
    public static final String PATCH_SIZE = "size";//byte size
    public static final String PATCH_MD5 = "md5";//file md5
    public static final String PATCH_TIMESTAMP = "ts";//timestamp
    public static final String PATCH_SAVEPATH = "sp";//file save path
    public static final String PATCH_LMD5 = "l_md5";// local md5
    public static final String PATCH_DURL = "durl";//download url
    public static final String PATCH_VERSION = "version";
    private static final String _CREATE_PATCH_TABLE = "CREATE TABLE " + PATCH_TABLE + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PATCH_ID + " TEXT, " + PATCH_STATE + " INTEGER, " + PATCH_NAME + " TEXT, " + PATCH_SIZE + " INTEGER, " + PATCH_MD5 + " TEXT, " + PATCH_TIMESTAMP + " INTEGER, " + PATCH_SAVEPATH + " TEXT, " + PATCH_LMD5 + " TEXT, " + PATCH_DURL + " TEXT, " + PATCH_VERSION + " INTEGER)";


    public LiveDbHelper(Context applicationcontext) {
        super(applicationcontext, _DB_NAME, null, _DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Logger.logDebug(false, TAG, "oncreate db: " + _DB_NAME);
        // The three tables are created in this order. onCreate runs only when the database has not
        // been created yet.
        database.execSQL(_CREATE_DATA_TABLE);
        database.execSQL(_CREATE_OTA_TABLE);
        database.execSQL(_CREATE_PATCH_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Version 1 with a newer target falls through to default, which only logs; no case alters
        // a table.
        switch (oldVersion) {
            case 1:
                if (newVersion <= 1) {
                    break;
                }
            default:
                Logger.logDebug(false, TAG, "onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
                break;
        }
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Throws for every caller, so all reads share the one writable connection.
        throw new UnsupportedOperationException("！！！！！！不支持这个操作，请统一用getWritableDatabase()。");
    }

    @Override
    public synchronized void close() {
        // Logs a message and then closes; any exception from the close is printed, not thrown.
        Logger.logDebug(false, TAG, "！！！！！！你确信要怎么做吗？由于使用了单例的设计，数据连接在Application的onTerminate方法会执行关闭。");
        try {
            super.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
