/*
 * Reads and writes three SQLite tables through one writable connection opened in the constructor:
 * candidate address rows, an update download record and patch download records. Before storage,
 * each candidate's domain, address and check value are encrypted with DesUtils under the device's
 * DES key, and they are decrypted on load. saveTasks only inserts, so clearTasks has to run first
 * to replace the stored set. Update and patch rows map field by field to the columns LiveDbHelper
 * defines.
 */
package com.dorvevo.live.mob.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.ClientUpdateDownloadItem;
import com.dorvevo.live.mob.model.DeviceConfig;
import com.dorvevo.live.mob.model.PatchDownloadItem;
import com.dorvevo.live.mob.service.AddressChecker.AddressInfo;
import com.dorvevo.live.mob.util.crypto.DesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveDao {
    public static final String TAG = LiveDao.class.getSimpleName();

    private final Context context;
    /**
     * Read once at construction; it supplies the DES key to every encrypt and decrypt call.
     */
    private DeviceConfig appConfig;
    private LiveDbHelper dbHelper;
    private SQLiteDatabase database;

    public LiveDao(Context context) {
        this.context = context;
        this.appConfig = AMApplication.getInstance().getDeviceInfo();
        this.dbHelper = new LiveDbHelper(this.context);
        // Opened once and kept for the life of this object. LiveDbHelper rejects
        // getReadableDatabase, so this writable connection also serves reads.
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * Inserts one row per AddressInfo inside a single transaction. The map keys are not stored;
     * each row's domain comes from the AddressInfo itself.
     */
    public void saveTasks(HashMap<String, ArrayList<AddressInfo>> addressInfoMap) {
        ContentValues contentvalues = new ContentValues();
        this.database.beginTransaction();
        try {
            for (Map.Entry<String, ArrayList<AddressInfo>> addressInfos : addressInfoMap.entrySet()) {
                for (AddressInfo addressInfo : addressInfos.getValue()) {
                    // One ContentValues is reused for every row and cleared after each insert, so
                    // no column value carries over into the next row.
                    contentvalues.put(LiveDbHelper.CANDIDATE_A_INFO_NICE, addressInfo.getNice());
                    contentvalues.put(LiveDbHelper.CANDIDATE_A_INFO_BH, addressInfo.isBindHost());
                    // Domain, address and check value are stored encrypted; nice and the bind-host
                    // flag are stored as they are.
                    contentvalues.put(LiveDbHelper.CANDIDATE_A_INFO_DM, DesUtils.encrypt(this.appConfig.getDesKey(), addressInfo.getDomain()));
                    contentvalues.put(LiveDbHelper.CANDIDATE_A_INFO_ADR, DesUtils.encrypt(this.appConfig.getDesKey(), addressInfo.getAddress()));
                    contentvalues.put(LiveDbHelper.CANDIDATE_A_INFO_CP, DesUtils.encrypt(this.appConfig.getDesKey(), addressInfo.getCheckParam()));
                    // insert reports failure by returning -1 instead of throwing, so a failed row
                    // does not roll back the others.
                    this.database.insert(LiveDbHelper.CANDIDATE_A_INFO_TABLE, null, contentvalues);
                    contentvalues.clear();
                }
            }
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is rethrown before the transaction is marked successful, so
            // endTransaction below rolls back every row inserted so far.
            throw e;
        } finally {
            // Runs on both paths; without it the transaction would stay open on this connection.
            this.database.endTransaction();
        }
    }

    /**
     * Rebuilds the map that saveTasks stored, grouping rows by decrypted domain. An empty table
     * gives an empty map.
     */
    public HashMap<String, ArrayList<AddressInfo>> loadTasks() {
        HashMap<String, ArrayList<AddressInfo>> addressInfoList = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = this.database.query(LiveDbHelper.CANDIDATE_A_INFO_TABLE, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String domain = DesUtils.decrypt(this.appConfig.getDesKey(), cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.CANDIDATE_A_INFO_DM)));
                ArrayList<AddressInfo> domainAddressInfoList = addressInfoList.get(domain);
                // The first row for a domain creates that domain's list. For example, two rows for
                // one domain give one key with a two-element list.
                if (domainAddressInfoList == null) {
                    domainAddressInfoList = new ArrayList<AddressInfo>();
                    addressInfoList.put(domain, domainAddressInfoList);
                }
                AddressInfo addressInfo = new AddressInfo(domain);
                addressInfo.setNice(cursor.getInt(cursor.getColumnIndexOrThrow(LiveDbHelper.CANDIDATE_A_INFO_NICE)));
                // Compared with 1, so any other stored value reads back as false.
                addressInfo.setBindHost(cursor.getInt(cursor.getColumnIndexOrThrow(LiveDbHelper.CANDIDATE_A_INFO_BH)) == 1);
                addressInfo.setAddress(DesUtils.decrypt(this.appConfig.getDesKey(), cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.CANDIDATE_A_INFO_ADR))));
                addressInfo.setCheckParam(DesUtils.decrypt(this.appConfig.getDesKey(), cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.CANDIDATE_A_INFO_CP))));
                domainAddressInfoList.add(addressInfo);
            }
        } finally {
            // Closed in finally, so a decrypt or column error does not leave the cursor open; a
            // failure while closing is only printed.
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return addressInfoList;
    }

    public int clearTasks() {
        // Deletes every candidate row and returns how many rows were removed.
        return this.database.delete(LiveDbHelper.CANDIDATE_A_INFO_TABLE, null, null);
    }

    /**
     * Adds a new row without replacing any existing one. Returns the new row id, or -1 on failure.
     */
    public long insertOtaItem(ClientUpdateDownloadItem itemInfo) {
        ContentValues values = new ContentValues();
        values.put(LiveDbHelper.OTA_APP_ID, itemInfo.getAppId());
        values.put(LiveDbHelper.OTA_STATE, itemInfo.getState());
        values.put(LiveDbHelper.OTA_NAME, itemInfo.getName());
        values.put(LiveDbHelper.OTA_SIZE, itemInfo.getSize());
        values.put(LiveDbHelper.OTA_MD5, itemInfo.getMd5());
        values.put(LiveDbHelper.OTA_TIMESTAMP, itemInfo.getTs());
        values.put(LiveDbHelper.OTA_SAVEPATH, itemInfo.getSavePath());
        values.put(LiveDbHelper.OTA_LMD5, itemInfo.getLocalMd5());
        values.put(LiveDbHelper.OTA_DURL, itemInfo.getDownloadUrl());
        values.put(LiveDbHelper.OTA_VERSION, itemInfo.getVersion());
        values.put(LiveDbHelper.OTA_VERSION_CODE, itemInfo.getVersionCode());
        values.put(LiveDbHelper.OTA_PACKAGE_NAME, itemInfo.getPackageName());
        values.put(LiveDbHelper.OTA_REPORT_URL, itemInfo.getReportUrl());
        return this.database.insert(LiveDbHelper.OTA_TABLE, null, values);
    }

    /**
     * Reads only the first row the query returns, and returns null when the table is empty.
     */
    public ClientUpdateDownloadItem getOtaItem() {
        ClientUpdateDownloadItem updateDownloadItem = null;
        Cursor cursor = this.database.query(LiveDbHelper.OTA_TABLE, null, null, null, null, null, null);
        if (cursor.moveToNext()) {
            updateDownloadItem = new ClientUpdateDownloadItem();
            updateDownloadItem.setAppId(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_APP_ID)));
            updateDownloadItem.setState(cursor.getInt(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_STATE)));
            updateDownloadItem.setName(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_NAME)));
            updateDownloadItem.setSize(cursor.getInt(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_SIZE)));
            updateDownloadItem.setMd5(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_MD5)));
            updateDownloadItem.setTimestamp(cursor.getInt(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_TIMESTAMP)));
            updateDownloadItem.setSavePath(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_SAVEPATH)));
            updateDownloadItem.setLocalMd5(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_LMD5)));
            updateDownloadItem.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_DURL)));
            // The error type is not stored, so it is reset to 0 on every load.
            updateDownloadItem.setErrorType(0);
            updateDownloadItem.setVersion(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_VERSION)));
            updateDownloadItem.setVersionCode(cursor.getInt(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_VERSION_CODE)));
            updateDownloadItem.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_PACKAGE_NAME)));
            updateDownloadItem.setReportUrl(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.OTA_REPORT_URL)));
        }
        cursor.close();
        return updateDownloadItem;
    }

    /**
     * Appends a row; nothing here checks for an existing patch with the same id or name.
     */
    public long insertPatch(PatchDownloadItem itemInfo) {
        ContentValues values = new ContentValues();
        values.put(LiveDbHelper.PATCH_ID, itemInfo.getItemId());
        values.put(LiveDbHelper.PATCH_STATE, itemInfo.getState());
        values.put(LiveDbHelper.PATCH_NAME, itemInfo.getName());
        values.put(LiveDbHelper.PATCH_SIZE, itemInfo.getSize());
        values.put(LiveDbHelper.PATCH_MD5, itemInfo.getMd5());
        values.put(LiveDbHelper.PATCH_TIMESTAMP, itemInfo.getTimestamp());
        values.put(LiveDbHelper.PATCH_SAVEPATH, itemInfo.getSavePath());
        values.put(LiveDbHelper.PATCH_LMD5, itemInfo.getLocalMd5());
        values.put(LiveDbHelper.PATCH_DURL, itemInfo.getDownloadUrl());
        values.put(LiveDbHelper.PATCH_VERSION, itemInfo.getVersion());
        return this.database.insert(LiveDbHelper.PATCH_TABLE, null, values);
    }

    /**
     * Matches rows by name, not by id, so every row with that name is overwritten, including its
     * id column. Returns the number of rows changed.
     */
    public long updatePatch(PatchDownloadItem itemInfo) {
        ContentValues values = new ContentValues();
        values.put(LiveDbHelper.PATCH_ID, itemInfo.getItemId());
        values.put(LiveDbHelper.PATCH_STATE, itemInfo.getState());
        values.put(LiveDbHelper.PATCH_NAME, itemInfo.getName());
        values.put(LiveDbHelper.PATCH_SIZE, itemInfo.getSize());
        values.put(LiveDbHelper.PATCH_MD5, itemInfo.getMd5());
        values.put(LiveDbHelper.PATCH_TIMESTAMP, itemInfo.getTimestamp());
        values.put(LiveDbHelper.PATCH_SAVEPATH, itemInfo.getSavePath());
        values.put(LiveDbHelper.PATCH_LMD5, itemInfo.getLocalMd5());
        values.put(LiveDbHelper.PATCH_DURL, itemInfo.getDownloadUrl());
        values.put(LiveDbHelper.PATCH_VERSION, itemInfo.getVersion());
        // A null name becomes the string "null" through String.valueOf and is matched as that
        // text.
        return this.database.update(LiveDbHelper.PATCH_TABLE, values, LiveDbHelper.PATCH_NAME + "=?", new String[]{String.valueOf(itemInfo.getName())});
    }

    /**
     * Matches by the patch id column, unlike updatePatch, which matches by name. Returns the
     * number of rows deleted.
     */
    public int deletePatch(PatchDownloadItem itemInfo) {
        return this.database.delete(LiveDbHelper.PATCH_TABLE, LiveDbHelper.PATCH_ID + "=?", new String[]{String.valueOf(itemInfo.getItemId())});
    }

    /**
     * Builds one PatchDownloadItem per row, with the error type reset to 0; an empty table gives
     * an empty list.
     */
    public List<PatchDownloadItem> listPatches() {
        Cursor cursor = this.database.query(LiveDbHelper.PATCH_TABLE, null, null, null, null, null, null);
        List<PatchDownloadItem> patches = new ArrayList<>();
        while (cursor.moveToNext()) {
            PatchDownloadItem patchDownloadItem = new PatchDownloadItem();
            patchDownloadItem.setItemId(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.PATCH_ID)));
            patchDownloadItem.setState(cursor.getInt(cursor.getColumnIndexOrThrow(LiveDbHelper.PATCH_STATE)));
            patchDownloadItem.setName(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.PATCH_NAME)));
            patchDownloadItem.setSize(cursor.getInt(cursor.getColumnIndexOrThrow(LiveDbHelper.PATCH_SIZE)));
            patchDownloadItem.setMd5(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.PATCH_MD5)));
            patchDownloadItem.setTimestamp(cursor.getInt(cursor.getColumnIndexOrThrow(LiveDbHelper.PATCH_TIMESTAMP)));
            patchDownloadItem.setSavePath(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.PATCH_SAVEPATH)));
            patchDownloadItem.setLocalMd5(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.PATCH_LMD5)));
            patchDownloadItem.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow(LiveDbHelper.PATCH_DURL)));
            patchDownloadItem.setErrorType(0);
            patchDownloadItem.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow(LiveDbHelper.PATCH_VERSION)));
            patches.add(patchDownloadItem);
        }
        cursor.close();
        return patches;
    }

    public int clearOtaItems() {
        // Deletes every update row and returns the count, so getOtaItem returns null until the
        // next insert.
        return this.database.delete(LiveDbHelper.OTA_TABLE, null, null);
    }
}
