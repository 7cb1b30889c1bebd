/*
 * Holds one process-wide writable database, opened through DradeTiaDBHelper and kept in static
 * fields, and exposes a singleton that clears and inserts rows in the push message table.
 * initializeInstance must run first: it creates the helper, opens the database and sets the
 * singleton. getInstance, getDatabase and the instance methods all read those static fields and
 * see null before that call. operatePushMsg looks for a row with the same time and type before
 * inserting, so a repeated push is stored once.
 */
package com.dradetia.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DradeTiaDBManager {

    private static DradeTiaDBHelper helper;
    private static DradeTiaDBManager dbManager;
    private static Context mContext;
    private static byte[] lock = new byte[0];
    private static SQLiteDatabase db;


    public static final String RECYCING_PUSH_MSG_TABLENAME = "cfg_push_msg";//推送消息表

    private DradeTiaDBManager() {
    }

    /**
     * Returns the shared handle set by initializeInstance, or null if that has not been called
     * yet.
     */
    public static SQLiteDatabase getDatabase() {
        return db;
    }


    public static synchronized void initializeInstance(Context context) {
        Log.d("##DradeTiaDBManager##", " 初始化数据库");

        // Only the first call does any work; later calls keep the existing helper, context and
        // database, whatever context they pass in.
        if (dbManager == null) {
            synchronized (lock) {
                dbManager = new DradeTiaDBManager();
                mContext = context;
                helper = new DradeTiaDBHelper(
                        mContext);
                if (helper == null) {
                    try {
                        throw new Exception("createDatabase helper is null");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // On first open, getWritableDatabase builds or upgrades the schema by running the
                // helper's onCreate or onUpgrade.
                db = helper.getWritableDatabase();
                if (db == null) {
                    try {
                        throw new Exception("createDatabase db is null");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dbManager == null)
                    dbManager = new DradeTiaDBManager();
            }
        }
    }

    /**
     * Does not create the instance: before initializeInstance has run it prints a stack trace and
     * returns null.
     */
    public static DradeTiaDBManager getInstance() {
        if (dbManager == null) {
            try {
                throw new Exception("getInstance null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dbManager;
    }

    /*清空推送消息表*/
    public void clearPushMsgTable() {
        Log.i("##DradeTiaDBManager##", " 清空推送消息表");
        // Removes every row but keeps the table; a runtime failure is printed and swallowed, so
        // the caller gets no signal of it.
        String sql = "delete from " + RECYCING_PUSH_MSG_TABLENAME;
        try {
            db.execSQL(sql);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /*新推动消息插入*/
    public synchronized boolean operatePushMsg(String msg_type, String time, String origin) {
        // Returns false for a null or empty time and for a duplicate, and true when the insert
        // path runs; synchronized, so the check and insert of two calls on this instance cannot
        // interleave.
        Log.i("##DradeTiaDBManager##", " operatePushMsg msg_type:" + msg_type
                + " time:" + time);
        boolean ret = false;

        if (null == time || "".equals(time)) {
            return ret;
        }

        String sql = "select * from " + RECYCING_PUSH_MSG_TABLENAME + " where  msgtime=? and msgtype=?";


        // Only the first matching row is read: ret becomes true when that row's first column, read
        // as an int, is positive, and stays false when no row matches.
        Cursor cursor = db.rawQuery(sql, new String[]{time, String.valueOf(msg_type)});
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                ret = true;
            } else {
                ret = false;
            }
            break;
        }

        cursor.close();

        // A positive match counts as already stored, so nothing is inserted and false is returned.
        if (ret) {
            Log.w("##DradeTiaDBManager##", " addPushMsg 重复数据不做插入 msg_type:" + msg_type + "　msgtime:" + time);
            ret = false;
        } else {
            Log.i("##DradeTiaDBManager##", " addPushMsg 无重复数据开始做插入 msg_type:" + msg_type + "　msgtime:" + time);
            // origin goes into the description column; msgtime and msgtype repeat the values used
            // in the lookup above.
            ContentValues cv = new ContentValues();
            cv.put("msgtime", time);
            cv.put("msgtype", msg_type);
            cv.put("msgdes", origin);

            long insertRet = db.insert(
                    RECYCING_PUSH_MSG_TABLENAME, "name", cv);
            Log.i("##DradeTiaDBManager##", " insert sql insertRet:" + insertRet);
            ret = true;
        }
        return ret;
    }

}
