/*
 * Keeps play history in a SQLite table keyed by category and video id, so each pair has at most
 * one row. add updates the row's site, time and optional title, and inserts only when no row
 * matched. query pages through one category by descending time. Both static methods open their own
 * helper on the application context and close it in a finally block, so no connection stays open
 * between calls.
 */
package com.obnoro.tvbrowser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnoro.tvbrowser.fragment.playhistory.bean.PlayRecordHistoryItem;
import com.quamerio.lib.android.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Play records kept in SQLite, one per category and video; playing a video again moves its record
 * to the front.
 */
public class PlayHistoryStore extends SQLiteOpenHelper {
    private static final String TABLE = "play_history";

    /**
     * Private: only the static methods create a helper, each for a single call.
     */
    private PlayHistoryStore(Context context) {
        super(context, "play_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key is what limits each category to one row per video.
        db.execSQL("CREATE TABLE " + TABLE + " (category TEXT NOT NULL, video_id TEXT NOT NULL, site TEXT,"
                + " title TEXT, time INTEGER, PRIMARY KEY (category, video_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records a play now. A null title keeps the title the record already has.
     */
    public static void add(String category, String site, String videoId, String title) {
        PlayHistoryStore store = new PlayHistoryStore(BaseApplication.getContext());
        try {
            // The first call creates the database file and runs onCreate.
            SQLiteDatabase db = store.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("site", site);
            // Refreshing the time is what moves a replayed video to the front in query's ordering.
            values.put("time", System.currentTimeMillis());
            if (title != null) {
                values.put("title", title);
            }
            // Update first and insert only when no row matched. Example: a new (movies, v1)
            // updates 0 rows, so the same values gain the key columns and are inserted. A later
            // add with a null title updates site and time but leaves the title.
            if (db.update(TABLE, values, "category = ? AND video_id = ?", new String[]{category, videoId}) == 0) {
                values.put("category", category);
                values.put("video_id", videoId);
                db.insert(TABLE, null, values);
            }
        } finally {
            // Runs even when the update or insert throws.
            store.close();
        }
    }

    /**
     * The records of a category, newest first.
     */
    public static List<PlayRecordHistoryItem> query(String category, int offset, int limit) {
        List<PlayRecordHistoryItem> records = new ArrayList<>();
        PlayHistoryStore store = new PlayHistoryStore(BaseApplication.getContext());
        try {
            // LIMIT and OFFSET are bound as strings. rowid DESC breaks ties between equal times in
            // favour of the later insert.
            Cursor cursor = store.getReadableDatabase().rawQuery("SELECT site, video_id, title FROM " + TABLE
                    + " WHERE category = ? ORDER BY time DESC, rowid DESC LIMIT ? OFFSET ?",
                    new String[]{category, String.valueOf(limit), String.valueOf(offset)});
            try {
                while (cursor.moveToNext()) {
                    // The column indexes follow the SELECT list: site, then video_id, then title.
                    records.add(new PlayRecordHistoryItem(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            store.close();
        }
        return records;
    }
}
