/*
 * Inserts four unread messages: two for user 7 of type 1, one for user 7 of type 2 and one for
 * user 8 of type 1. It then checks that unread counts are kept per user and per type. Reading user
 * 7's type 1 messages must drop only that count to 0, leaving the other two at 1.
 */
package com.garvono.shicui.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.garvono.shicui.db.manager.ShiCuiMessageDBManager;
import com.garvono.shicui.db.table.ShiCuiMessageTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShiCuiMessageDBManagerTest {

    /**
     * Every row is stored unread ("0") with the same time, so only the user and type tell rows
     * apart.
     */
    private static void insert(ShiCuiMessageDBManager manager, String uid, String type) {
        ContentValues cv = new ContentValues();
        cv.put(ShiCuiMessageTable.UID, uid);
        cv.put(ShiCuiMessageTable.TIME, "1700000000");
        cv.put(ShiCuiMessageTable.TYPE, type);
        cv.put(ShiCuiMessageTable.ISREAD, "0");
        manager.insert(cv);
    }

    @Test
    public void unreadCountsArePerUserAndTypeAndClearedOnRead() {
        ShiCuiMessageDBManager manager = new ShiCuiMessageDBManager(RuntimeEnvironment.getApplication());
        insert(manager, "7", "1");
        insert(manager, "7", "1");
        insert(manager, "7", "2");
        insert(manager, "8", "1");

        assertEquals(2, manager.getUnreadCount("7", "1"));
        assertEquals(1, manager.getUnreadCount("7", "2"));

        // Marks only rows matching both user and type; user 8's type 1 row stays unread.
        manager.read("7", "1");
        assertEquals(0, manager.getUnreadCount("7", "1"));
        assertEquals(1, manager.getUnreadCount("7", "2"));
        assertEquals(1, manager.getUnreadCount("8", "1"));
    }
}
