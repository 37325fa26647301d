/*
 * Backs the expandable following list. The groups are an ordered list of followed forums, interest
 * tags and chat rooms, plus one trailing footer group whenever that list is non-empty. Forum
 * groups expand into their subscribed subforums. These are pulled lazily into a cache keyed by
 * forum id the first time getChild or getChildCount asks for them, or rebuilt all at once by
 * setSubforumCache(null). Positions at or past the end of the item list are footers, and footers,
 * interest tags and chat rooms have no children. removeChild and removeItem edit that same cache,
 * so later counts and lookups reflect those removals.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;

import java.util.ArrayList;
import java.util.HashMap;

public final class FollowingDataSource {
    /**
     * Keyed by forum id. Each value is the list that later child lookups and removeChild read and
     * edit, or an empty list when the forum reported none.
     */
    private HashMap<Integer, ArrayList<Subforum>> subforumCache;
    private ArrayList<ForumListItem> items;

    /**
     * setItems(null) here only creates the empty backing list, so size checks never meet a null
     * list before the first real setItems.
     */
    public FollowingDataSource(final ArrayList<ForumListItem> list) {
        setItems(null);
    }

    private boolean hasItems() {
        return items.size() > 0;
    }

    /**
     * Groups that never have children: footers, interest tags and chat rooms.
     */
    private boolean isSpecialPosition(final int groupPosition) {
        return isFooterPosition(groupPosition) || isInterestPosition(groupPosition) || isChatRoomPosition(groupPosition);
    }

    /**
     * Any position at or past the item count counts as a footer, including positions beyond the
     * single footer row.
     */
    private boolean isFooterPosition(final int groupPosition) {
        return groupPosition >= this.items.size();
    }

    /**
     * One footer row when there is at least one item and none when the list is empty; for example,
     * 3 items give 1 footer, so getItemCount returns 4.
     */
    public final int getFooterCount() {
        int footerCount = 0;
        if (this.hasItems()) {
            ++footerCount;
        }
        return footerCount + 0;
    }

    /**
     * Returns null for special positions or when childPosition is past the end of the subforum list, so
     * callers must handle a null child.
     */
    public final Object getChild(final int groupPosition, final int childPosition) {
        Object child;
        if (this.isSpecialPosition(groupPosition)) {
            child = null;
        }
        else {
            final TapatalkForum tapatalkForum = (TapatalkForum)this.getItemAt(groupPosition);
            if (this.subforumCache == null) {
                this.subforumCache = new HashMap<Integer, ArrayList<Subforum>>();
            }
            // The first access for a forum caches its subscribed subforums, or a new empty list
            // when the forum returns null, so later calls for the same id skip the forum lookup.
            ArrayList<Subforum> list;
            if (this.subforumCache.containsKey(tapatalkForum.getId())) {
                list = this.subforumCache.get(tapatalkForum.getId());
            }
            else {
                if ((list = tapatalkForum.getSubscribeSubForums()) == null) {
                    list = new ArrayList<Subforum>();
                }
                this.subforumCache.put(tapatalkForum.getId(), list);
            }
            Subforum subforum;
            // A childPosition at or past the list size yields null rather than throwing.
            if (list.size() > childPosition) {
                subforum = list.get(childPosition);
            }
            else {
                subforum = null;
            }
            child = subforum;
        }
        return child;
    }

    /**
     * Clears the existing list in place instead of replacing it, so a caller still holding
     * getItems() sees the new contents. A null or empty argument leaves the list empty.
     */
    public final void setItems(final ArrayList<ForumListItem> list) {
        if (this.items != null) {
            this.items.clear();
        }
        if (this.items == null) {
            this.items = new ArrayList<ForumListItem>();
        }
        if (list != null && list.size() != 0) {
            this.items.addAll(list);
        }
    }

    /**
     * A non-null map is adopted as given. Null rebuilds the cache from the current forums, keyed
     * by id, with an empty list for any forum that reports no subforums. Non-forum items get no
     * entry.
     */
    public final void setSubforumCache(final HashMap<Integer, ArrayList<Subforum>> subforumCache) {
        if (this.items != null) {
            if (subforumCache != null) {
                this.subforumCache = subforumCache;
            }
            else {
                if (this.subforumCache == null) {
                    this.subforumCache = new HashMap<Integer, ArrayList<Subforum>>();
                }
                else {
                    this.subforumCache.clear();
                }
                for (final ForumListItem forumListItem : this.items) {
                    if (forumListItem instanceof TapatalkForum) {
                        ArrayList<Subforum> subscribeSubForums;
                        if ((subscribeSubForums = ((TapatalkForum)forumListItem).getSubscribeSubForums()) == null) {
                            subscribeSubForums = new ArrayList<Subforum>();
                        }
                        this.subforumCache.put(((TapatalkForum)forumListItem).getId(), subscribeSubForums);
                    }
                }
            }
        }
    }

    public final boolean isInterestPosition(final int groupPosition) {
        return !this.isFooterPosition(groupPosition) && this.items.get(groupPosition) instanceof InterestTag;
    }

    public final long getChildId(final int groupPosition, final int childPosition) {
        long childId;
        if (this.isSpecialPosition(groupPosition)) {
            childId = 0L;
        }
        else {
            final TapatalkForum tapatalkForum = (TapatalkForum)this.getItemAt(groupPosition);
            if (tapatalkForum == null) {
                childId = 0L;
            }
            else {
                final Subforum subforum = (Subforum)this.getChild(groupPosition, childPosition);
                if (subforum == null) {
                    // With no subforum at this position, the id falls back to the group's own
                    // base, forumId * 10000.
                    childId = tapatalkForum.getId() * 10000L;
                }
                else {
                    // Numeric subforum ids are added as they are. Other ids are reduced with
                    // hashCode % 10000, which keeps the value in -9999..9999 and can be negative.
                    // Example: forum 42 with subforum id "7" gives 420007.
                    int subforumNumber;
                    try {
                        subforumNumber = Integer.valueOf(subforum.getSubforumId());
                    }
                    catch (NumberFormatException ex) {
                        subforumNumber = subforum.getSubforumId().hashCode() % 10000;
                    }
                    childId = 10000L * tapatalkForum.getId() + subforumNumber;
                }
            }
        }
        return childId;
    }

    public final ArrayList<ForumListItem> getItems() {
        return this.items;
    }

    public final boolean isChatRoomPosition(final int groupPosition) {
        return !this.isFooterPosition(groupPosition) && this.items.get(groupPosition) instanceof ChatRoomListBean;
    }

    public final int getItemCount() {
        return this.items.size() + this.getFooterCount();
    }

    /**
     * Only the source index is checked; a toPosition past the shortened list throws
     * IndexOutOfBoundsException.
     */
    public final void moveItem(final int fromPosition, final int toPosition) {
        // Example: with items A,B,C, moveItem(0, 2) removes A to leave B,C, then inserts it at
        // index 2, giving B,C,A.
        if (fromPosition >= 0 && fromPosition < this.items.size()) {
            this.items.add(toPosition, this.items.remove(fromPosition));
        }
    }

    /**
     * True only for the first footer position, which is exactly items.size() when the list is
     * non-empty.
     */
    public final boolean isLessTagsPosition(final int groupPosition) {
        return this.hasItems() && groupPosition == this.items.size();
    }

    public final int getChildCount(final int groupPosition) {
        int childCount;
        if (this.isSpecialPosition(groupPosition)) {
            childCount = 0;
        }
        else {
            final TapatalkForum tapatalkForum = (TapatalkForum)this.getItemAt(groupPosition);
            if (this.subforumCache == null) {
                this.subforumCache = new HashMap<Integer, ArrayList<Subforum>>();
            }
            ArrayList<Subforum> list;
            if (this.subforumCache.containsKey(tapatalkForum.getId())) {
                list = this.subforumCache.get(tapatalkForum.getId());
            }
            else {
                if ((list = tapatalkForum.getSubscribeSubForums()) == null) {
                    list = new ArrayList<Subforum>();
                }
                this.subforumCache.put(tapatalkForum.getId(), list);
            }
            // The count comes from the same cached list that getChild reads, so the two stay in
            // step after removeChild.
            childCount = list.size();
        }
        return childCount;
    }

    /**
     * Does nothing until some lookup has built the cache, and nothing when the forum has no entry
     * or childPosition is out of range. It casts the group item to TapatalkForum, so the position
     * must hold a forum.
     */
    public final void removeChild(final int groupPosition, final int childPosition) {
        if (this.subforumCache != null) {
            final TapatalkForum tapatalkForum = (TapatalkForum)this.getItemAt(groupPosition);
            if (this.subforumCache.containsKey(tapatalkForum.getId())) {
                final ArrayList<Subforum> list = this.subforumCache.get(tapatalkForum.getId());
                if (list.size() > childPosition) {
                    list.remove(childPosition);
                }
            }
        }
    }

    /**
     * Footer positions return marker strings instead of list items: the one at items.size() gives
     * less_tags, and any later one gives recommend_tag.
     */
    public final Object getItemAt(final int groupPosition) {
        Object item;
        if (this.isFooterPosition(groupPosition)) {
            if (this.isLessTagsPosition(groupPosition)) {
                item = "less_tags";
            }
            else {
                item = "recommend_tag";
            }
        }
        else {
            item = this.items.get(groupPosition);
        }
        return item;
    }

    /**
     * Interest tags and chat rooms use the hash of their order key, footers the hash of their
     * marker string, and forums id * 10000; for example, forum 42 gives 420000.
     */
    public final long getGroupId(final int groupPosition) {
        long groupId;
        if (this.isInterestPosition(groupPosition)) {
            groupId = ((ForumListItem) this.getItemAt(groupPosition)).getOrderKey().hashCode();
        }
        else if (this.isChatRoomPosition(groupPosition)) {
            groupId = ((ForumListItem) this.getItemAt(groupPosition)).getOrderKey().hashCode();
        }
        else if (this.isFooterPosition(groupPosition)) {
            groupId = this.getItemAt(groupPosition).hashCode();
        }
        else {
            groupId = 10000L * ((TapatalkForum) this.getItemAt(groupPosition)).getId();
        }
        return groupId;
    }

    /**
     * An out-of-range position returns null and changes nothing. Removing a forum also drops its
     * cached subforum list, so a forum added later with the same id rebuilds it.
     */
    public final ForumListItem removeItem(final int groupPosition) {
        ForumListItem listItem;
        if (groupPosition >= 0 && groupPosition < this.items.size()) {
            listItem = this.items.remove(groupPosition);
            if (listItem instanceof TapatalkForum) {
                final int id = ((TapatalkForum)listItem).getId();
                this.subforumCache.remove(id);
            }
        }
        else {
            listItem = null;
        }
        return listItem;
    }
}
