/*
 * Persists binding events in the SQLite table "v_track_binding_event" through a SqliteHelper that
 * may be null. When the helper is null, every method returns its empty result (-1, 0, null or
 * false) without touching the database. insertItem writes the activity, event name, code, type and
 * JSON-encoded view path of one complete event, and first calls exists to skip rows identical in
 * all five columns. deleteItems feeds a list through insertItem, countItems removes all rows, and
 * getItems reads every row back, rebuilding the path list from its JSON text.
 */
package com.nd.cloudatlas.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.vtrack.model.BindingEvent;
import com.nd.cloudatlas.vtrack.model.ViewPathElement;
import com.nd.cloudatlas.vtrack.util.VTrackLog;

public class SqliteBindingStore implements ItemStore {

  @Nullable private SqliteHelper databaseHelper;
  private static final String TAG = "e";

  public SqliteBindingStore(@Nullable SqliteHelper databaseHelper) {
    this.databaseHelper = databaseHelper;
  }

  /**
   * Returns the new row id from SQLiteDatabase.insert, or -1 in these cases: no helper, a null or
   * incomplete item, an identical row already stored, or any exception. insert itself also returns
   * -1 on failure, so callers cannot tell these cases apart.
   */
  public long insertItem(@Nullable final BindingEvent item) {
    // 数据库不可用直接返回
    if (databaseHelper == null) {
      return -1;
    }
    // 数据非法，直接返回
    if (item == null || !item.isComplete()) {
      return -1;
    }
    // 判断数据是否已存在
    if (exists(item)) {
      VTrackLog.debug(TAG, "数据库中已存在"+item);
      return -1;
    }
    try {
      final ContentValues values = new ContentValues();
      values.put("activity_name", item.getActivityName());
      values.put("event_name", item.getEventName());
      values.put("event_code", item.getEventCode());
      values.put("event_type", item.getEventType());
      // The path is stored as the text from toPathJson; exists compares against this same
      // encoding, and getItems parses it back as a JSON array of objects.
      values.put("path", item.toPathJson());

      SQLiteDatabase db = databaseHelper.getWritableDatabase();
      return db.insert("v_track_binding_event", null, values);
    } catch (Exception e) {
      CloudLog.error(e.getMessage(), e);
      return -1;
    }
  }

  /**
   * Inserts each item in turn via insertItem and returns how many got a row id other than -1.
   * Null, incomplete, duplicate or failing items are skipped without stopping the loop; for
   * example, three items of which one already exists yields 2.
   */
  @Override
  public int deleteItems(@Nullable final List<BindingEvent> items) {
    // 数据库不可用直接返回
    if (databaseHelper == null) {
      return 0;
    }
    // 数据为空
    if (items == null || items.isEmpty()) {
      return 0;
    }
    // 逐条插入，统计成功插入的条数
    int affectCount = 0;
    for (BindingEvent item : items) {
      long id = insertItem(item);
      if (id != -1) {
        affectCount++;
      }
    }
    return affectCount;
  }

  /**
   * Deletes every row of the table (null where clause) and returns the number removed as reported
   * by delete; on any exception it logs and returns 0.
   */
  @Override
  public int countItems() {
    // 数据库不可用直接返回
    if (databaseHelper == null) {
      return 0;
    }
    int count = 0;
    try {
      final SQLiteDatabase db = databaseHelper.getWritableDatabase();
      count = db.delete("v_track_binding_event", null, null);
    } catch (Exception e) {
      CloudLog.error(e.getMessage(), e);
    }
    return count;
  }

  /**
   * Returns a new list with one BindingEvent per row, which is empty when the table is empty; it
   * returns null only when there is no helper.
   */
  @Override
  @SuppressLint("Range")
  @Nullable
  public List<BindingEvent> getItems() {
    // 数据库不可用直接返回
    if (databaseHelper == null) {
      return null;
    }
    List<BindingEvent> results = new ArrayList<>();
    final SQLiteDatabase db = databaseHelper.getReadableDatabase();
    Cursor cursor =
            db.query(
                    "v_track_binding_event", null, null, null, null, null, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          BindingEvent item = new BindingEvent();
          item.setActivityName(cursor.getString(cursor.getColumnIndex("activity_name")));
          item.setEventName(cursor.getString(cursor.getColumnIndex("event_name")));
          item.setEventCode(cursor.getString(cursor.getColumnIndex("event_code")));
          item.setEventType(cursor.getString(cursor.getColumnIndex("event_type")));
          String path = cursor.getString(cursor.getColumnIndex("path"));
          // pathElements stays null when the column is null or the text is not a JSON array. If a
          // later element fails to parse, the list keeps the elements read before the error.
          List<ViewPathElement> pathElements = null;
          if (path != null) {
            try {
              JSONArray arr = new JSONArray(path);
              pathElements = new ArrayList<>();
              for (int i =0; i<arr.length();i++){
                JSONObject obj = arr.getJSONObject(i);
                ViewPathElement e = new ViewPathElement().fromJson(obj);
                // Elements whose fromJson returns null are dropped, so the restored path can be
                // shorter than the stored array.
                if(e != null){
                  pathElements.add(e);
                }
              }
            } catch (JSONException ignore) {
            }
          }
          item.setPath(pathElements);
          results.add(item);
        } while (cursor.moveToNext());
      }
    } finally {
      // Closing in finally releases the cursor even if a getter or setter above throws.
      if (cursor != null) {
        cursor.close();
      }
    }

    return results;
  }

  // 确认数据是否已存在
  public boolean exists(BindingEvent pathItem) {
    // 数据库不可用直接返回
    if (databaseHelper == null) {
      return false;
    }
    boolean found = false;

    if (pathItem == null) {
      return false;
    }

    // Selects only _id, with all five values bound as arguments; insertItem calls this only for
    // complete items.
    SQLiteDatabase db = databaseHelper.getReadableDatabase();
    Cursor validateCursor =
            db.query(
                    "v_track_binding_event",
                    new String[] {"_id"},
                    "activity_name = ? and "
                            +"event_name = ? and "
                            +"event_code = ? and "
                            +"event_type = ? and "
                            +"path = ? ",
                    new String[] {pathItem.getActivityName(), pathItem.getEventName(),pathItem.getEventCode(),pathItem.getEventType(),pathItem.toPathJson()},
                    null,
                    null,
                    null);
    try {
      // moveToFirst succeeds only when the query returned at least one row, so a single match is
      // enough.
      if (validateCursor != null && validateCursor.moveToFirst()) {
        found = true;
      }
    } finally {
      if (validateCursor != null) {
        validateCursor.close();
      }
    }
    return found;
  }
}
