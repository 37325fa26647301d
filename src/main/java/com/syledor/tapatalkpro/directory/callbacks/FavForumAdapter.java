/*
 * Adapts a FollowingDataSource to an expandable RecyclerView whose groups can be reordered by
 * dragging. Each data-source item is a group, and the item's subforums are its children. Group
 * view types come from the data source's position checks: 1 interest, 2 less-tags, 3 chat room,
 * and 0 otherwise. A child takes its group's type, or 4 for a right-to-left name. activateGroupOf
 * puts one group into move mode through activeGroupPosition, and only that group may start a drag.
 * resetActiveGroup ends move mode and re-expands groups afterwards. Both view holder classes read
 * activeGroupPosition directly, so any tap or long press while a group is active only ends move
 * mode. Which groups open is decided by shouldExpandGroup from the per-item collapse preferences.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.h6ah4i.android.widget.advrecyclerview.adapter.ItemIdComposer;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoaderUtil;

import java.util.ArrayList;

public final class FavForumAdapter extends AbstractExpandableItemAdapter implements
        ExpandableDraggableItemAdapter {

    /**
     * Group in move mode, or -1 for none. It is package-visible because FavForumViewHolder and
     * SubforumViewHolder read it to turn a click into resetActiveGroup.
     */
    int activeGroupPosition = -1;
    /**
     * Tracks which groups are expanded and converts flat adapter positions into packed group/child
     * positions for groupPositionOf and childPositionOf.
     */
    RecyclerViewExpandableItemManager expandableManager;
    /**
     * Owns the group list and each group's children. Every group position used in this adapter is
     * an index into it.
     */
    FollowingDataSource dataSource;
    private Activity activity;
    private LayoutInflater inflater;
    private boolean changed = false;
    private OnChildClickListener childClickListener;
    private OnChildLongClickListener childLongClickListener;
    private OnGroupClickListener groupClickListener;
    private OnGroupLongClickListener groupLongClickListener;
    private OnGroupMovedListener moveListener;
    private int reserved = 0;

    public FavForumAdapter(Activity a, FollowingDataSource source, RecyclerViewExpandableItemManager m) {
        activity = a;
        inflater = LayoutInflater.from(activity);
        expandableManager = m;
        dataSource = source;
        // The expandable and drag managers key rows by stable ids, which getGroupId and getChildId
        // supply.
        setHasStableIds(true);
    }

    /**
     * Decides whether a group should be open. Types 2 and 3 never open. Other types open only when
     * isExpandableGroup accepts the group and the collapse preference for its key is unset.
     * Interest rows use key -1; forum rows use their forum id.
     */
    final boolean shouldExpandGroup(int position) {
        int type = getGroupItemViewType(position);
        boolean should;
        if (type == 1){
            should = isExpandableGroup(position) && !PrefsUtil.isCollapsed(activity, -1);
        }else if (type == 2 || type == 3){
            should = false;
        } else {
            // Type 0 items are cast to TapatalkForum. Any other item class at such a position
            // throws ClassCastException here.
            TapatalkForum forum = (TapatalkForum) dataSource.getItemAt(position);
            should = isExpandableGroup(position) && !PrefsUtil.isCollapsed(activity, forum.getId());
        }
        return should;
    }

    /**
     * Puts the group holding v into move mode. It collapses every expanded group of type 0 or 3,
     * then rebinds all rows so the active row shows its floating borders and move icon. It returns
     * the group position. If v has no adapter position it returns -1, and no group becomes active.
     */
    public final int activateGroupOf(View v) {
        // The group is resolved before any collapse changes the flat layout of the list.
        int position = groupPositionOf(v);
        for (int i = 0; i < dataSource.getItemCount(); i++) {
            int type = getGroupItemViewType(i);
            if (type != 1 && type != 2 && expandableManager.isGroupExpanded(i)) {
                expandableManager.collapseGroup(i);
            }
        }
        activeGroupPosition = position;
        // A full rebind is needed because both the newly active row and any previously active row
        // change their appearance.
        notifyDataSetChanged();

        return activeGroupPosition;
    }

    /**
     * Removes a group and returns the removed item. When v is given, the group holding v replaces
     * the position argument.
     */
    public final ForumListItem removeGroupItem(int position, View v) {
        if (v != null) {
            position = groupPositionOf(v);
        }
        ForumListItem item = dataSource.removeItem(position);

        // The manager is told only after the data source has shrunk, so its group count matches
        // getGroupCount when it removes the group row and its children.
        expandableManager.notifyGroupItemRemoved(position);

        return item;
    }

    /**
     * Ends move mode. It clears activeGroupPosition and rebinds one row so its floating views
     * hide. The re-expansion pass is posted to the calling thread's looper, so it runs only after
     * this method and the current click or move callback have returned.
     */
    public final void resetActiveGroup(int position) {
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                for (int i = 0; i < dataSource.getItemCount(); i++) {
                    int type = getGroupItemViewType(i);
                    // Interest and less-tags rows are left in whatever state they are in.
                    if (type == 1 || type == 2)
                        continue;
                    if (shouldExpandGroup(i)) {
                        expandableManager.expandGroup(i);
                    }
                }
            }
        });
        // Example: resetActiveGroup(-1) with group 4 active notifies group 4. onMoveGroupItem
        // instead passes the drop position, where the active group now sits.
        position = position == -1 ? activeGroupPosition : position;
        activeGroupPosition = -1;
        expandableManager.notifyGroupItemChanged(position);
    }

    public final void setMoveListener(OnGroupMovedListener l) {
        moveListener = l;
    }

    public final void setChildClickListener(OnChildClickListener l) {
        childClickListener = l;
    }

    public final void setChildLongClickListener(OnChildLongClickListener l) {
        childLongClickListener = l;
    }

    public final void setGroupClickListener(OnGroupClickListener l) {
        groupClickListener = l;
    }

    public final void setGroupLongClickListener(OnGroupLongClickListener l) {
        groupLongClickListener = l;
    }

    public final void markChanged(boolean b) {
        changed = true;
    }

    public final boolean hasActiveGroup() {
        return (activeGroupPosition != -1);
    }

    /**
     * Maps any view inside a group row to its group index. It finds the enclosing holder, takes
     * the holder's flat adapter position, and unpacks the group from the manager's packed
     * expandable position. It returns -1 when no holder is found or the holder has no adapter
     * position, for example while the row is being removed.
     */
    public final int groupPositionOf(View v) {
        int groupPosition = -1;

        RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(v);

        if (vh != null) {
            int position = vh.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                final long expandablePosition = expandableManager.getExpandablePosition(position);
                groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
            }
        }
        return groupPosition;
    }

    public final ArrayList<ForumListItem> getItems() {
        return dataSource.getItems();
    }

    /**
     * Only type 0 groups with at least one child can expand. Interest, less-tags and chat-room
     * rows never do.
     */
    public final boolean isExpandableGroup(int i) {
        int type = getGroupItemViewType(i);
        return !((type == 1) || (type == 3) || (type == 2)
                || dataSource.getChildCount(i) <= 0);
    }

    /**
     * Same lookup as groupPositionOf, but it unpacks the child index. It returns -1
     * (RecyclerView.NO_POSITION) when the view has no holder or no adapter position.
     */
    public final int childPositionOf(View v) {
        int position = -1;

        RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(v);

        if (vh != null) {
            position = vh.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                final long expandablePosition = expandableManager.getExpandablePosition(position);
                position = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
            }
        }
        return position;
    }

    public final Object getGroupItem(int i) {
        return dataSource.getItemAt(i);
    }

    /**
     * Rebinds all rows, then expands every group that shouldExpandGroup accepts. No group is
     * collapsed here.
     */
    public final void refreshExpandedGroups() {
        notifyDataSetChanged();
        for (int i = 0; i < dataSource.getItemCount(); i++) {
            if (shouldExpandGroup(i)) {
                expandableManager.expandGroup(i);
            }
        }
    }

    @Override
    public int getChildCount(int groupPosition) {
        return dataSource.getChildCount(groupPosition);
    }

    /**
     * The drag-drop library takes group and child ids of 28 bits, so the data source's ids are
     * folded into that range.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return dataSource.getChildId(groupPosition, childPosition) % (ItemIdComposer.MAX_CHILD_ID + 1);
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // A child starts with its group's type. Only children of type 0 groups are checked for a
        // right-to-left name.
        int viewType = getGroupItemViewType(groupPosition);
        if (viewType == 0) {
            try {
                Subforum subforum = (Subforum) dataSource.getChild(groupPosition, childPosition);
                // names starting with a Hebrew or Arabic character get the right-to-left type
                if (subforum.getName().charAt(0) >= '\u0590' && subforum.getName().charAt(0) <= '\u06FF') {
                    viewType = 4;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return viewType;
    }

    @Override
    public int getGroupCount() {
        return dataSource.getItemCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are folded into the library's group-id range in the same way child ids are
        // folded above.
        return dataSource.getGroupId(groupPosition) % (ItemIdComposer.MAX_GROUP_ID + 1);
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // The order of the checks sets the priority: a position the data source reports as both
        // interest and chat room gets type 1.
        int viewType;
        if (dataSource.isInterestPosition(groupPosition)) {
            viewType = 1;
        } else if (dataSource.isLessTagsPosition(groupPosition)){
            viewType = 2;
        } else if (dataSource.isChatRoomPosition(groupPosition)) {
            viewType = 3;
        } else {
            viewType = 0;
        }
        return viewType;
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition,
                                      int viewType) {
        // Children are always SubforumViewHolder, because onCreateChildViewHolder builds no other
        // kind.
        final SubforumViewHolder h = (SubforumViewHolder) holder;
        // The name is bound only when the group should be open and the child is a forum child
        // (type 0 or 4). Other children are left unbound.
        if (shouldExpandGroup(groupPosition) && (viewType == 0 || viewType == 4)) {
            Subforum forum = (Subforum) dataSource.getChild(groupPosition, childPosition);
            h.nameText.setText(forum.getName());
        }
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        int defaultIconRes = R.drawable.forum_defaulticon;
        FavForumViewHolder fh;
        if (viewType == 1 || viewType == 0 || viewType == 3) {
            fh = (FavForumViewHolder) holder;
            Object item = dataSource.getItemAt(groupPosition);
            if (item instanceof InterestTag) {
                InterestTag interestTag = (InterestTag) dataSource.getItemAt(groupPosition);
                fh.titleText.setText(interestTag.getTagDisplay());
                fh.proBoardIcon.setVisibility(View.GONE);
                // A tag's image URL comes first. Without a URL, its bundled drawable is used, and
                // if getDrawableId returns 0 the generic tag icon is used.
                if (!StringUtil.isEmpty(interestTag.getImgUrl())) {
                    ImageLoaderUtil.loadImage(activity, interestTag.getImgUrl(), fh.forumLogo, R.drawable.default_tag_icon);
                } else {
                    int resId = interestTag.getDrawableId(activity);
                    if (resId != 0) {
                        fh.forumLogo.setImageResource(resId);
                    } else {
                        fh.forumLogo.setImageResource(R.drawable.default_tag_icon);
                    }
                }
            } else if (item instanceof TapatalkForum) {
                TapatalkForum forum = (TapatalkForum) dataSource.getItemAt(groupPosition);
                fh.titleText.setText(forum.getName());
                // Dark themes swap the default resource passed to ImageLoaderUtil.
                if (!ThemeSettings.isLightTheme(activity)) {
                    defaultIconRes = R.drawable.forum_defaulticon_dark;
                }
                ImageLoaderUtil.loadImage(activity, forum.getIconUrl(), fh.forumLogo, defaultIconRes);
                // Only an item type exactly equal to "proboards" shows the ProBoards badge. Every
                // other forum hides it, which clears the badge on a recycled holder.
                if (!StringUtil.isEmpty(forum.getType()) && forum.getType().equals("proboards")) {
                    fh.proBoardIcon.setVisibility(View.VISIBLE);
                } else {
                    fh.proBoardIcon.setVisibility(View.GONE);
                }
                fh.titleText.setCompoundDrawablePadding(10);

            } else if (item instanceof ChatRoomListBean) {
                ChatRoomListBean chatRoomListBean = (ChatRoomListBean) dataSource.getItemAt(groupPosition);
                fh.titleText.setText(chatRoomListBean.getRoomName());
                if (!ThemeSettings.isLightTheme(activity)) {
                    defaultIconRes = R.drawable.forum_defaulticon_dark;
                }
                ImageLoaderUtil.loadImage(activity, chatRoomListBean.getRoomLogo(), fh.forumLogo, defaultIconRes);
                // Chat rooms hide the ProBoards, forum and blog badges and show the chat-room
                // badge.
                fh.proBoardIcon.setVisibility(View.GONE);
                fh.forumIcon.setVisibility(View.GONE);
                fh.blogIcon.setVisibility(View.GONE);
                fh.chatroomIcon.setVisibility(View.VISIBLE);
            }
            // The active group shows its floating top and bottom views and a move icon in place of
            // the more icon. Every other group resets both, because holders are recycled between
            // positions.
            if (groupPosition == activeGroupPosition) {
                fh.floatingTopView.setVisibility(View.VISIBLE);
                fh.floatingBottomView.setVisibility(View.VISIBLE);
                fh.moreButton.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.cardview_moveicon, R.drawable.cardview_moveicon_dark));
            } else {
                fh.floatingTopView.setVisibility(View.GONE);
                fh.floatingBottomView.setVisibility(View.GONE);
                fh.moreButton.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.cardview_moreicon_s, R.drawable.cardview_moreicon_s_dark));
            }
        } else if (viewType == 2){
            fh = (FavForumViewHolder) holder;
            fh.titleText.setText(activity.getString(R.string.forum_list_no_account_action));
            fh.forumLogo.setImageResource(R.drawable.fav_forum_add_more);
            // The add-more row shows no more or move icon and never shows the move-mode borders.
            fh.moreButton.setImageDrawable(null);
            fh.floatingTopView.setVisibility(View.GONE);
            fh.floatingBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Returning false stops touches from toggling groups. Groups open and close only through
     * explicit expandGroup and collapseGroup calls.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y,
                                                   boolean expand) {
        return false;
    }

    @Override
    public boolean onCheckChildCanStartDrag(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int x, int y) {
        // Children can never be dragged.
        return false;
    }

    /**
     * A drag may start only on the active group. Touching another group while one is active ends
     * move mode and refuses the drag. With no active group, nothing can be dragged.
     */
    @Override
    public boolean onCheckGroupCanStartDrag(RecyclerView.ViewHolder holder, int groupPosition, int x, int y) {
        boolean option = false;
        if (activeGroupPosition != -1) {
            if (groupPosition != activeGroupPosition) {
                resetActiveGroup(-1);
            } else {
                option = true;
            }
        }
        return option;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Every child type, including the right-to-left type 4, inflates this same layout.
        final View v = inflater.inflate(R.layout.subscribe_forum_item, parent, false);
        return new SubforumViewHolder(v, this, childClickListener, childLongClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        FavForumViewHolder vh = null;
        View v;
        if (viewType == 1 || viewType == 0 || viewType == 3) {
            v = inflater.inflate(R.layout.fav_forum_item, parent, false);
            vh = new FavForumViewHolder(v, this, groupClickListener, groupLongClickListener);
            // Themed icons and backgrounds are set once at creation. Binding only toggles
            // visibility and swaps the more/move icon.
            vh.moreButton.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.cardview_moreicon_s, R.drawable.cardview_moreicon_s_dark));
            vh.floatingTopView.setBackgroundResource(ThemeUtil.getDrawableId(activity, R.drawable.list_item_floating_top, R.drawable.list_item_floating_top_dark));
            vh.floatingBottomView.setBackgroundResource(ThemeUtil.getDrawableId(activity, R.drawable.list_item_floating_bottom, R.drawable.list_item_floating_bottom_dark));
        } else if (viewType == 2) {
            // The add-more row uses the same layout but skips the themed setup.
            v = inflater.inflate(R.layout.fav_forum_item, parent, false);
            vh = new FavForumViewHolder(v, this, groupClickListener, groupLongClickListener);
        }
        return vh;
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        // Returning null leaves children on the library's default range. They never start a drag
        // anyway.
        return null;
    }

    /**
     * Trailing non-draggable rows are kept out of the range. Example: 10 items with
     * getFooterCount() of 2 allow positions 0 to 7. When the count is 0, the library's default
     * range applies.
     */
    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(RecyclerView.ViewHolder holder, int groupPosition) {
        if (dataSource.getFooterCount() == 0) {
            return null;
        } else {
            int maxPosition = dataSource.getItemCount() - dataSource.getFooterCount();
            return new ItemDraggableRange(0, maxPosition - 1);
        }
    }

    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
    }

    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
        dataSource.moveItem(fromGroupPosition, toGroupPosition);
        resetActiveGroup(toGroupPosition);
        if (moveListener != null) {
            moveListener.onGroupMoved();
        }
    }

    /**
     * Drag hooks the drag-drop library asks for: a moved group may drop anywhere in its range,
     * children never move.
     */
    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        return true;
    }

    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition) {
        return false;
    }

    @Override
    public void onGroupDragStarted(int groupPosition) {
    }

    @Override
    public void onChildDragStarted(int groupPosition, int childPosition) {
    }

    @Override
    public void onGroupDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {
    }

    @Override
    public void onChildDragFinished(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition, boolean result) {
    }
}
