/*
 * Checks that MessageDbManager stores read messages as title and time, and that a second manager
 * opened afterwards reads them back.
 */
package com.dradetia.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradetia.app.model.MessageItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageDbManagerTest {

    private static MessageItem item(String title, String time) {
        MessageItem m = new MessageItem();
        m.setTitle(title);
        m.setAdd_time(time);
        return m;
    }

    /** Read notices are kept as title and time, and stay marked for a later manager. */
    @Test
    public void readMarksPersist() {
        MessageDbManager db = new MessageDbManager(RuntimeEnvironment.getApplication());
        db.openDB();
        // An empty database gives null, not an empty array.
        assertNull(db.queryAllData());

        ArrayList<MessageItem> read = new ArrayList<>();
        read.add(item("开业公告", "2024-01-02"));
        read.add(item("活动通知", "2024-02-03"));
        db.insertMessages(read);
        // Closing and then reading through a new manager shows that the rows outlast one manager
        // and come back in insertion order.
        db.closeDB();

        MessageDbManager again = new MessageDbManager(RuntimeEnvironment.getApplication());
        again.openDB();
        MessageItem[] items = again.queryAllData();
        assertEquals(2, items.length);
        assertEquals("开业公告", items[0].getTitle());
        assertEquals("2024-02-03", items[1].getAdd_time());
    }
}
