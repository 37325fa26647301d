/*
 * Holds the views of one group row and routes the row's taps and long presses to the listeners
 * passed in by FavForumAdapter. The row and its more button are handled the same way. While the
 * adapter has an active group, any tap or long press just calls resetActiveGroup(-1). Otherwise
 * the group position and view type are resolved through the adapter and passed to the listener.
 * The adapter is held weakly, so a holder does not keep it alive, and every handler does nothing
 * once it is gone.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

import java.lang.ref.WeakReference;

final class FavForumViewHolder extends DraggableExpandableViewHolder {

    /**
     * Listeners are fixed when the holder is created. Setting new ones on the adapter affects only
     * holders created after that.
     */
    OnGroupClickListener groupClickListener = null;
    OnGroupLongClickListener groupLongClickListener = null;
    WeakReference<FavForumAdapter> adapterRef = null;
    View itemView;
    View itemLayout;
    /**
     * These fields are package-visible so FavForumAdapter can set them directly when creating and
     * binding.
     */
    View floatingTopView;
    View floatingBottomView;
    ImageView forumLogo;
    ImageView forumIcon;
    ImageView blogIcon;
    ImageView chatroomIcon;
    ImageView proBoardIcon;
    TextView titleText;
    ImageView moreButton;
    View dividerTop;
    View dividerBottom;

    public FavForumViewHolder(View v, FavForumAdapter adapter, OnGroupClickListener clickListener,
                              OnGroupLongClickListener longClickListener) {
        super(v);
        adapterRef = new WeakReference<FavForumAdapter>(adapter);
        groupClickListener = clickListener;
        groupLongClickListener = longClickListener;

        itemView = v;
        // Views are looked up once here, so binding does not repeat findViewById for each row.
        forumLogo = (ImageView) v.findViewById(R.id.favforum_forum_logo_iv);
        proBoardIcon = (ImageView) v.findViewById(R.id.favforum_pro_board_iv);
        titleText = (TextView) v.findViewById(R.id.favforum_forum_title_tv);
        itemLayout = v.findViewById(R.id.favforum_item_layout);
        moreButton = (ImageView) v.findViewById(R.id.favforum_more_iv);
        floatingTopView = (View) v.findViewById(R.id.favforum_floating_top_view);
        floatingBottomView = (View) v.findViewById(R.id.favforum_floating_bottom_view);
        forumIcon = (ImageView) v.findViewById(R.id.forum_icon);
        blogIcon = (ImageView) v.findViewById(R.id.blog_icon);
        chatroomIcon = (ImageView) v.findViewById(R.id.chatroom_icon);
        dividerTop = (View) v.findViewById(R.id.favforum_item_divider_top);
        dividerBottom = (View) v.findViewById(R.id.favforum_item_divider_bottom);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (groupClickListener != null && adapterRef != null && adapterRef.get() != null) {
                    // While move mode is on, the tap only ends it and the listener is not called.
                    if (adapterRef.get().activeGroupPosition != -1) {
                        adapterRef.get().resetActiveGroup(-1);
                    } else {
                        // The position is resolved at tap time rather than stored, because the
                        // holder may have been rebound to another group. A result of -1 (no
                        // adapter position) drops the tap.
                        int position = adapterRef.get().groupPositionOf(v);
                        if (position != -1) {
                            int type = adapterRef.get().getGroupItemViewType(position);
                            groupClickListener.onGroupClick(v, position, type);
                        }
                    }
                }
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                // Returning true consumes the long press. Ending move mode counts as consumed.
                // When no position is found, false is returned so the press is treated as
                // unhandled.
                boolean option = false;
                if (groupLongClickListener != null) {
                    if (adapterRef != null && adapterRef.get() != null) {
                        if (adapterRef.get().activeGroupPosition != -1) {
                            adapterRef.get().resetActiveGroup(-1);
                            option = true;
                        } else {
                            int position = adapterRef.get().groupPositionOf(v);
                            if (position == -1) {
                                return false;
                            } else {
                                int type = adapterRef.get().getGroupItemViewType(position);
                                option = groupLongClickListener.onGroupLongClick(v, position, type);
                            }
                        }
                    }
                }
                return option;
            }
        });
        // The more button repeats the row's tap handling and passes the button as the view.
        // groupPositionOf finds the enclosing row holder, so the button resolves to the same
        // group.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (groupClickListener != null && adapterRef != null && adapterRef.get() != null) {
                    if (adapterRef.get().activeGroupPosition != -1) {
                        adapterRef.get().resetActiveGroup(-1);
                    } else {
                        int position = adapterRef.get().groupPositionOf(view);
                        if (position != -1) {
                            int type = adapterRef.get().getGroupItemViewType(position);
                            groupClickListener.onGroupClick(view, position, type);
                        }
                    }
                }
            }
        });
        // The more button also repeats the row's long-press handling, with the same return rules.
        moreButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                boolean option = false;
                if (groupLongClickListener != null) {
                    if (adapterRef != null && adapterRef.get() != null) {
                        if (adapterRef.get().activeGroupPosition != -1) {
                            adapterRef.get().resetActiveGroup(-1);
                            option = true;
                        } else {
                            int position = adapterRef.get().groupPositionOf(view);
                            if (position == -1) {
                                return false;
                            } else {
                                int type = adapterRef.get().getGroupItemViewType(position);
                                option = groupLongClickListener.onGroupLongClick(view, position, type);
                            }
                        }
                    }
                }
                return option;
            }
        });
    }

}
