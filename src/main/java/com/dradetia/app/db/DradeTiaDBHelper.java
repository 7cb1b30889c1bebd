/*
 * Opens the app's SQLite database file at schema version 2 and makes sure the push message table
 * exists, both when the file is first created and on any version upgrade.
 */
package com.dradetia.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DradeTiaDBHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "dradetia.db";
    private final static int DATABASE_VERSION = 2;


    public DradeTiaDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createRecycingTable(sqLiteDatabase);
    }

    private void createRecycingTable(SQLiteDatabase db) {
        // The table name comes from DradeTiaDBManager, so the schema built here and the queries
        // run there refer to the same table.
        createPushMsgTable(db, DradeTiaDBManager.RECYCING_PUSH_MSG_TABLENAME);
    }

    private void createPushMsgTable(SQLiteDatabase db, String tableName) {
        // msgtime is the primary key, so two rows with the same time string cannot both be stored,
        // even when their msgtype differs.
        String createSql = "CREATE TABLE IF NOT EXISTS " + tableName
                + "( "
                + "msgtime varchar(30) NOT NULL PRIMARY KEY , "
                + " msgtype varchar(30) NOT NULL, "
                + " msgdes varchar(30) NOT NULL DEFAULT '')";
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // IF NOT EXISTS in the create statement means this does nothing when the table is already
        // present, so existing rows survive an upgrade.
        createPushMsgTable(sqLiteDatabase, DradeTiaDBManager.RECYCING_PUSH_MSG_TABLENAME);
    }
}
