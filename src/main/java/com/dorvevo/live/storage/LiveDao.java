/*
 * Reads and writes three SQLite tables: anchor review records, the ordered game category list and
 * per-category click counts. The constructor opens the writable database once through
 * LiveDbHelper, and every method uses that connection. Load methods build new lists row by row and
 * close their cursors in finally blocks. Insert, update and delete return the framework's results
 * as they are.
 */
package com.dorvevo.live.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvevo.live.model.AnchorRecord;
import com.dorvevo.live.model.FeatureItem;

import java.util.ArrayList;
import java.util.List;

public class LiveDao {
	public static final String TAG = com.dorvevo.live.mob.storage.LiveDao.class.getSimpleName();

    private final Context context;
    private SQLiteDatabase database;
    private LiveDbHelper dbHelper;
    
	public LiveDao(Context context) {
        this.context = context;
        dbHelper = new LiveDbHelper(context);
        // The writable database is used because the helper's getReadableDatabase always throws.
        database = dbHelper.getWritableDatabase();
	}

	public long insertAnchorReview(AnchorRecord anchor) {
		ContentValues cv = new ContentValues();
		cv.put("aid", anchor.getAnchorId());
		cv.put("lt", anchor.getTimestamp());
		return database.insert("anchor_review", null, cv);
	}

	/**
	 * All deletes run in one transaction. On any exception it is not marked successful, so it
	 * rolls back and 0 is returned instead of a partial count.
	 */
	public int deleteAnchorReviews(List<AnchorRecord> anchors) {
		database.beginTransaction();
		int result = 0;
		try {
			for (AnchorRecord anchor : anchors) {
				result += database.delete("anchor_review", "aid=?",
						new String[] { anchor.getAnchorId() });
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		} finally {
			database.endTransaction();
		}
		return result;
	}

	public int clearAnchorReviews() {
		return database.delete("anchor_review", null, null);
	}

	/**
	 * Sets the timestamp on every row with this anchor id and returns the number of rows changed.
	 * A result of 0 means no record exists; nothing is inserted in that case.
	 */
	public int updateAnchorReview(AnchorRecord LR) {
		ContentValues cv = new ContentValues();
		cv.put("lt", LR.getTimestamp());
		return database.update("anchor_review", cv, "aid=?",
				new String[] { LR.getAnchorId() });
	}

	public List<AnchorRecord> loadAnchorReviews() {
		List<AnchorRecord> result = new ArrayList<AnchorRecord>();
		Cursor cursor = null;
		try {
			cursor = database.query("anchor_review", null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				AnchorRecord LR = new AnchorRecord();
				LR.setAnchorId(cursor.getString(cursor
						.getColumnIndexOrThrow("aid")));
				LR.setTimestamp(cursor.getLong(cursor
						.getColumnIndexOrThrow("lt")));
				result.add(LR);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return result;
	}

	public void clearGameCategories() {
		database.execSQL("DELETE FROM common_game_category;");
	}

	public long insertGameCategory(FeatureItem fi) {
		ContentValues cv = new ContentValues();
		cv.put("c_id", fi.getId());
		cv.put("c_sort", fi.getSortOrder());
		return database.insert("common_game_category", null, cv);
	}

	public List<FeatureItem> loadGameCategories() {
		List<FeatureItem> result = new ArrayList<FeatureItem>();
		Cursor cursor = null;
		try {
			// Rows come back ordered by c_sort ascending, so the list keeps the saved sort order.
			cursor = database.query(false, "common_game_category", null, null,
					null, null, null, "c_sort", null);
			while (cursor.moveToNext()) {
				FeatureItem fi = new FeatureItem();
				// c_id -> cursor.getString(0)
				fi.setId(cursor.getString(0));
				// c_sort -> cursor.getInt(1)
				fi.setSortOrder(cursor.getInt(1));
				result.add(fi);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Increments a category's click count, or inserts a row with count 1 when no row is found.
	 * Returns the new count after an update and -1 after an insert for a missing row. For example,
	 * a stored count of 4 is written and returned as 5.
	 */
	public int recordCategoryClick(String id) {
		int count = -1;
		ContentValues cv = null;
		Cursor cursor = null;
		try {
			cursor = database
					.rawQuery(
							"SELECT c_time FROM game_category_click_time WHERE c_id=? ",
							new String[] { id });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("c_time"));
			}
			if (count > 0) {
				cv = new ContentValues();
				cv.put("c_time", ++count);
				database.update("game_category_click_time", cv, "c_id=?",
						new String[] { id });
			} else {
				cv = new ContentValues();
				cv.put("c_id", id);
				cv.put("c_time", 1);
				database.insert("game_category_click_time", null, cv);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return count;
	}

	public List<FeatureItem> loadRecentCategories() {
		List<FeatureItem> categories = new ArrayList<FeatureItem>();
		Cursor cursor = null;
		try {
			// Limit "0,3" means offset 0 and at most three rows, giving up to the three most
			// clicked categories. Only the id is filled in.
			cursor = database.query("game_category_click_time", null, null,
					null, null, null, "c_time DESC ", "0,3");
			while (cursor.moveToNext()) {
				FeatureItem fi = new FeatureItem();
				fi.setId(cursor
						.getString(cursor.getColumnIndexOrThrow("c_id")));
				categories.add(fi);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return categories;
	}
}
