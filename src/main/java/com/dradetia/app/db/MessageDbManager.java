/*
 * Reads and writes rows of the "message" table through a MessageDb helper, mapping each row's name
 * and time columns to and from MessageItem objects. openDB must be called before queryAllData or
 * insertMessages, because both use the database field it sets, and closeDB releases that handle.
 */
package com.dradetia.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradetia.app.model.MessageItem;

import java.util.ArrayList;

public class MessageDbManager {

    private Context context;
    private SQLiteDatabase database;

    public MessageDbManager(Context context) {
        this.context = context;
    }

    public void openDB() {
        MessageDb dbHelper = new MessageDb(context);
        // A new helper is built on every call, but the database is reopened only when it was never
        // opened or has been closed, so repeated calls reuse the open handle.
        if (database==null||!database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    public void closeDB() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    public MessageItem[] queryAllData() {
        // Reads all columns and rows with no filter or ordering; the cursor is closed once it has
        // been converted.
        Cursor result = database.query("message", null, null, null, null,
                null, null);
        MessageItem[] items = convertToMessages(result);
        result.close();
        return items;
    }

    public void insertMessages(ArrayList<MessageItem> infoArrayList) {

        // One ContentValues is reused and cleared for each item, so each insert carries only that
        // item's title and add time; three items give three separate inserts.
        ContentValues newValues = new ContentValues();

        for (int i = 0; i < infoArrayList.size(); i++) {
            newValues.clear();

            newValues.put("_message_name", infoArrayList.get(i).getTitle());
            newValues.put("_message_time", infoArrayList.get(i).getAdd_time());
            database.insert("message", null, newValues);
        }
    }

    private MessageItem[] convertToMessages(Cursor cursor) {
        int resultCounts = cursor.getCount();
        // An empty result gives null rather than an empty array, so callers must check for null.
        if (resultCounts == 0 || !cursor.moveToFirst()) {
            return null;
        }
        MessageItem[] messages = new MessageItem[resultCounts];
        for (int i = 0; i < resultCounts; i++) {
            messages[i] = new MessageItem();

            messages[i].setTitle(cursor.getString(cursor.getColumnIndex("_message_name")));
            messages[i].setAdd_time(cursor.getString(cursor.getColumnIndex("_message_time")));
            cursor.moveToNext();
        }
        return messages;
    }

}
