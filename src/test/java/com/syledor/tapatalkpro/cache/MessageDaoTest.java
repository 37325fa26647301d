/*
 * Checks two local cache DAOs: MessageDao deleting chat rooms by id, and PushNotificationDao
 * finding stored pushes by type and dropping one with removeFirst. Each test fills a table, makes
 * the call under test, and reads the rows back in a fixed order to assert which ones remain.
 */
package com.syledor.tapatalkpro.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {

    /**
     * Builds an unsaved CachedMessage. time is in milliseconds and becomes the Timestamp that the
     * first test sorts by.
     */
    private static CachedMessage row(int type, String roomId, String title, long time) {
        CachedMessage message = new CachedMessage();
        message.setType(type);
        message.setRoomId(roomId);
        message.setSubject(title);
        message.setTime(new Date(time));
        return message;
    }

    /** The inbox drops the summaries of deleted rooms: only type-2 rows of those rooms go. */
    @Test
    public void deleteChatRoomsDropsOnlyTheRoomsSummaries() {
        MessageDao dao = DaoManager.getMessageDao();
        dao.insertOrReplaceInTx(row(2, "r1", "room one", 1), row(2, "r2", "room two", 2),
                row(0, "r1", "conversation", 3));

        // The cast passes the String array as the varargs array itself, so the call receives the
        // single id r1 rather than an array wrapped inside another array.
        MessageDao.deleteChatRooms((Object[]) new String[]{"r1"});

        // Sorted by time, the survivors are room two at 2 and the r1 conversation at 3, so the
        // type-0 row of r1 outlives the delete.
        List<CachedMessage> left = dao.queryBuilder().orderAsc(MessageDao.Properties.Timestamp).list();
        assertEquals(2, left.size());
        assertEquals("room two", left.get(0).getSubject());
        assertEquals("conversation", left.get(1).getSubject());
    }

    /** Stored pushes are found by type, oldest first, and the oldest one is dropped first. */
    @Test
    public void pushNotificationsByTypeOldestFirst() {
        PushNotificationDao dao = DaoManager.getPushNotificationDao();
        Object[][] pushes = {{"like", "late like", 3000L}, {"pm", "older pm", 500L}, {"like", "early like", 1000L}};
        for (Object[] p : pushes) {
            PushNotification notification = new PushNotification();
            notification.setType((String) p[0]);
            notification.setTitle((String) p[1]);
            notification.setTimestamp(new Date((Long) p[2]));
            dao.save(notification);
        }

        List<PushNotification> likes = dao.findByTypes(Arrays.asList("like"));
        assertEquals(2, likes.size());
        assertEquals("early like", likes.get(0).getTitle());

        // the oldest row of the single-entry group goes; the older pm stays
        dao.removeFirst();
        likes = dao.findByTypes(Arrays.asList("like"));
        assertEquals(1, likes.size());
        assertEquals("late like", likes.get(0).getTitle());
        assertEquals(1, dao.findByTypes(Arrays.asList("pm")).size());
    }
}
