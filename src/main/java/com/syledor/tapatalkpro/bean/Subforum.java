/*
 * Holds one subforum's data and also drives its list UI: a static method builds or reuses the row
 * view, and instance methods show a long-press dialog that subscribes or unsubscribes. The
 * dialog's choice calls subscribedForum or unsubsribedForum, each of which sends the request
 * through SubforumSubscribeAction, then sets the local subscribe flag and tells the
 * DataChangeListener to redraw or drop the row. The instance methods act on their subforum
 * argument, not on this.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeAction;
import com.syledor.tapatalkpro.adapter.subscription.BaseForumListAdapter;
import com.syledor.tools.DataChangeListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A subforum (board) of a forum. Serializable: it travels in Intents ("subforum").
 */
public class Subforum implements Serializable {

    /**
     * Fixed stream version; changing it breaks deserializing earlier copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id that TapatalkForum.getSubscrebeSubForumNameBySFid matches with equals.
     */
    private String subforumId;
    private String tapatalkForumId;
    private String name;
    private String description;
    private String parentId;
    private String logoUrl;
    private String url;
    private boolean newPost;
    private boolean subOnly;
    private boolean subscribe;
    private boolean muteStatus;
    /**
     * Starts as an empty list rather than null, so getImageList returns non-null unless
     * setImageList was given null.
     */
    private ArrayList<String> imageList = new ArrayList<String>();

    /**
     * The row of a subforum in a forum page's list. place is 0 for the first row, 1 for a middle
     * row and 2 for the last one, which has no divider below it.
     */
    public static View getForumView(int place, Subforum subforum, View convertView, ViewGroup parent,
                                    ForumStatus forumStatus, Activity activity, BaseForumListAdapter adapter,
                                    boolean showForumName) {
        // convertView is reused only if it holds a subforum_name view, meaning it came from this
        // row layout; any other recycled view is replaced by a fresh inflation, attached later by
        // the list rather than here.
        View view = convertView != null && convertView.findViewById(R.id.subforum_name) != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.subforum_itemview, parent, false);
        ((TextView) view.findViewById(R.id.subforum_name)).setText(subforum.getName());
        TextView description = (TextView) view.findViewById(R.id.subforum_des);
        description.setText(subforum.getDescription());
        // A null or empty description hides its TextView so the row collapses; e.g. a description
        // of "" gives GONE.
        description.setVisibility(subforum.getDescription() == null || subforum.getDescription().length() == 0
                ? View.GONE : View.VISIBLE);
        TextView forumName = (TextView) view.findViewById(R.id.subforum_item_forum_name_tv);
        forumName.setVisibility(showForumName ? View.VISIBLE : View.GONE);
        // forumStatus is read only when showForumName is true, because && short-circuits, so a
        // null forumStatus causes no error while the name is hidden.
        if (showForumName && forumStatus.tapatalkForum != null) {
            forumName.setText(forumStatus.tapatalkForum.getName());
        }
        // Only place 2 hides the divider; 0, 1 and any other value keep it.
        view.findViewById(R.id.subforum_bottom_divider).setVisibility(place == 2 ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Offers to subscribe to the subforum or to unsubscribe from it. With inForum false the list is
     * the user's subscriptions, so an unsubscribed row leaves it.
     */
    public void getLongPressDialog(final Activity activity, final ForumStatus forumStatus, final Subforum subforum,
                                   final DataChangeListener adapter, final boolean inForum) {
        // The single menu item follows the current state: a subscribed subforum offers
        // unsubscribe, any other offers subscribe.
        String item = activity.getString(subforum.isSubscribe() ? R.string.ForumMenuAdapter_topic_menu_unsubscribe
                : R.string.forumnavigateactivity_menu_subscribe);
        new AlertDialog.Builder(activity).setTitle(subforum.getName())
                .setItems(new String[]{item}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is not checked since the list has one item; the subscribe state is
                        // read again at click time rather than taken from when the dialog was
                        // built.
                        if (subforum.isSubscribe()) {
                            // !inForum becomes removeRow, so in the subscriptions list the row is
                            // removed, while inside a forum it is only redrawn.
                            unsubsribedForum(activity, forumStatus, subforum, !inForum, adapter);
                        } else {
                            subscribedForum(activity, forumStatus, subforum, adapter);
                        }
                    }
                }).show();
    }

    /** Subscribes to the subforum on the forum and shows it subscribed. */
    public void subscribedForum(Activity activity, ForumStatus forumStatus, Subforum subforum, DataChangeListener adapter) {
        new SubforumSubscribeAction(activity).subscribe(forumStatus, subforum);
        // The flag is set only after subscribe returns without throwing, and the redraw comes last
        // so the listener sees the new state.
        subforum.setSubscribe(true);
        adapter.onDataChanged();
    }

    /** Unsubscribes from the subforum on the forum; with removeRow its row leaves the list. */
    public void unsubsribedForum(Activity activity, ForumStatus forumStatus, Subforum subforum, boolean removeRow,
                                 DataChangeListener adapter) {
        new SubforumSubscribeAction(activity).unsubscribe(forumStatus, subforum);
        subforum.setSubscribe(false);
        // Exactly one listener call follows: removeItem when removeRow is true, otherwise
        // onDataChanged.
        if (removeRow) {
            adapter.removeItem(subforum);
        } else {
            adapter.onDataChanged();
        }
    }

    public String getSubforumId() {
        return subforumId;
    }

    public void setSubforumId(String subforumId) {
        this.subforumId = subforumId;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isNewPost() {
        return newPost;
    }

    public void setNewPost(boolean newPost) {
        this.newPost = newPost;
    }

    public boolean isSubOnly() {
        return subOnly;
    }

    public void setSubOnly(boolean subOnly) {
        this.subOnly = subOnly;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this subforum's data.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }
}
