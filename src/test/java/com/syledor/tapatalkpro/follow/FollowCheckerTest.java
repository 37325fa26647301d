/*
 * Robolectric test of FollowChecker reading the followed list stored through ForumListCache. The
 * list mixes forums with a chat room entry. Forum ids come back in list order with the room
 * skipped. saveFollowedForum replaces an entry with the same id or appends a new one, and
 * unfollowForum removes a forum by id.
 */
package com.syledor.tapatalkpro.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumListCache;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FollowCheckerTest {

    /**
     * Builds a forum with only an id and a name set; no other field is needed here.
     */
    private static TapatalkForum forum(int id, String name) {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(id);
        forum.setName(name);
        return forum;
    }

    /**
     * The followed list the server gave (forums and rooms) is what the feed and pushes look
     * forums up in; following and unfollowing one forum change it in place.
     */
    @Test
    public void followedForumsComeFromTheStoredListAndChangeWithFollows() {
        TapatalkApp app = TapatalkApp.getInstance();
        // The ChatRoomListBean between the forums adds no id, so only 1 and 2 are listed.
        ForumListCache.save(new ArrayList<Object>(Arrays.asList(forum(1, "one"), new ChatRoomListBean(), forum(2, "two"))));
        FollowChecker checker = new FollowChecker();

        assertEquals(Arrays.asList("1", "2"), checker.getFollowedForumIds(app));
        assertEquals("two", checker.getForum(app, "2").getName());

        // Id 2 already exists, so its entry is replaced in place; the ids stay 1, 2 before 3 is
        // appended.
        FollowChecker.saveFollowedForum(forum(2, "two renamed"));
        FollowChecker.saveFollowedForum(forum(3, "three"));
        assertEquals(Arrays.asList("1", "2", "3"), checker.getFollowedForumIds(app));
        assertEquals("two renamed", checker.getForum(app, "2").getName());

        checker.unfollowForum(app, forum(1, "one"));
        assertFalse(checker.isFollowing(app, 1));
        assertNull(checker.getForum(app, "1"));
        assertTrue(checker.isFollowing(app, 3));
        // Once forum 1 is gone, the current account is forum 2 with its replaced name.
        assertEquals("two renamed", checker.getCurrentAccount(app).getName());
    }
}
