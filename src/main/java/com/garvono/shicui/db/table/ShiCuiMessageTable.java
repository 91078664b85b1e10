/*
 * Names the message table and its four columns and maps each column name to its SQL type, which
 * DBHelper joins into the create statement.
 */
package com.garvono.shicui.db.table;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个类作为数据库操作的参照，存放一些和数据库相关的常量以及数据表字段名
 */
public class ShiCuiMessageTable {
    // 表名
    public static final String TABLE_NAME = "shiCuiMessage";

    public static final String UID = "uid";
    public static final String TIME = "time";
    /**
     * The constant is named ISREAD but holds the column name unread.
     */
    public static final String ISREAD = "unread";
    public static final String TYPE = "type";

    private static final Map<String, String> mColumnMap = new HashMap<String, String>();

    static {
        mColumnMap.put(UID, "text");
        mColumnMap.put(TIME, "text");
        mColumnMap.put(ISREAD, "text");
        mColumnMap.put(TYPE, "text");
    }

    /**
     * Returns the shared static map itself, so a change made by a caller affects every later
     * lookup.
     */
    public static Map<String, String> getColumnMap() {
        return mColumnMap;
    }
}
