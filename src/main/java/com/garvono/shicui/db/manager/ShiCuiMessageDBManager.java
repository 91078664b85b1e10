/*
 * Reads and writes message rows in the table DBHelper creates, selected by uid and type. Each call
 * opens a database from the helper, runs one query, insert or update, and closes it again; the db
 * field only holds that handle during the call. close drops the helper, so no other call may
 * follow it.
 */
package com.garvono.shicui.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvono.shicui.db.DBHelper;
import com.garvono.shicui.db.table.ShiCuiMessageTable;

/**
 * 消息模块数据库操作类
 */
public class ShiCuiMessageDBManager {
    private DBHelper dbHelper;
    private SQLiteDatabase db;

    public ShiCuiMessageDBManager(Context context) {
        dbHelper = new DBHelper(context);
    }

    public int getUnreadCount(String uid, String type) {
        db = dbHelper.getReadableDatabase();
        String selection = ShiCuiMessageTable.UID + "=? and " + ShiCuiMessageTable.TYPE + "=?";
        String[] selectionArgs = new String[]{uid, type};
        Cursor c = db.query(ShiCuiMessageTable.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        int unreadCount = 0;
        // Counts rows whose unread column holds the string "0"; any other value, such as the 1
        // written by read, counts as read. Example: rows 0, 1, 0 give 2.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            String isRead = c.getString(c.getColumnIndex(ShiCuiMessageTable.ISREAD));
            if (isRead.equals("0")) {
                unreadCount++;
            }
        }
        c.close();
        db.close();
        return unreadCount;
    }

    /**
     * db.insert returns the new row id or -1, and only a positive id is logged.
     */
    public synchronized void insert(ContentValues cv) {
        db = dbHelper.getWritableDatabase();
        long ok = db.insert(ShiCuiMessageTable.TABLE_NAME, null, cv);
        if (ok > 0) {
            Log.i(this.getClass().getSimpleName(), "insert ok");
        }

        db.close();
    }

    public synchronized void read(String uid, String type) {
        ContentValues cv = new ContentValues();
        // Sets unread to 1 for every row matching this uid and type, which getUnreadCount then no
        // longer counts.
        cv.put(ShiCuiMessageTable.ISREAD, 1);

        db = dbHelper.getWritableDatabase();
        // update returns the number of changed rows, so zero matches gives no log line.
        long ok = db.update(ShiCuiMessageTable.TABLE_NAME, cv, ShiCuiMessageTable.UID + "=? and " + ShiCuiMessageTable.TYPE + "=?", new String[]{uid, type});
        if (ok > 0) {
            Log.i(this.getClass().getSimpleName(), "update ok");
        }

        db.close();
    }

    /**
     * Closes the helper first, then the last database handle if still open, and nulls both.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        if (db != null) {
            if (db.isOpen()) {
                db.close();
            }
            db = null;
        }
    }
}
