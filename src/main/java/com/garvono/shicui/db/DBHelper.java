/*
 * Opens the ShiCuiData.db SQLite file at schema version 1 and creates the message table the first
 * time the file is opened. Column names and types come from ShiCuiMessageTable, so that class and
 * this statement change together.
 */
package com.garvono.shicui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvono.shicui.db.table.ShiCuiMessageTable;

/**
 * 创建数据库
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String NAME = "ShiCuiData.db";
    private static final int VERSION = 1;

    /**
     * Joins the four columns in the order uid, time, type, unread, each followed by its type from
     * the column map, giving for example "uid text".
     */
    public static final String CREATE_SQL = "create table " + ShiCuiMessageTable.TABLE_NAME + "(" + ShiCuiMessageTable.UID + " " + ShiCuiMessageTable.getColumnMap().get(ShiCuiMessageTable.UID) + "," + ShiCuiMessageTable.TIME + " " + ShiCuiMessageTable.getColumnMap().get(ShiCuiMessageTable.TIME) + "," + ShiCuiMessageTable.TYPE + " " + ShiCuiMessageTable.getColumnMap().get(ShiCuiMessageTable.TYPE) + "," + ShiCuiMessageTable.ISREAD + " " + ShiCuiMessageTable.getColumnMap().get(ShiCuiMessageTable.ISREAD) + ");";

    public DBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL);
    }

    /**
     * Raising VERSION leads here with the old and new numbers; the body is empty, so an existing
     * table stays as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
