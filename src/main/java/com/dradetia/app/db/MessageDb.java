/*
 * An SQLite helper for message.db, which holds one table of read announcements keyed by an
 * auto-increment id.
 */
package com.dradetia.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已读公告表message：_message_name标题，_message_time发布时间
 */
public class MessageDb extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "message.db";
    private final static int DATABASE_VERSION = 1;

    public MessageDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; IF NOT EXISTS means a repeated run
        // leaves an existing table alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS message ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_message_name TEXT, "
                + "_message_time TEXT)");
    }

    /**
     * Called only when DATABASE_VERSION rises above the stored version; it makes no changes, so
     * the existing table keeps its columns after a version bump.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
