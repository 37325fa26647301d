/*
 * Supplies the rows of a feed card's more-actions list, where each row is a plain string key.
 * Callers set the feed type, user name, tag name, blog id and reply users, then call buildActions
 * or addReplyUserItems to append keys to one shared list. The adapter's count and items come from
 * that list. getView maps each key to a label and to a light and dark icon pair, and ThemeUtil
 * picks the variant. Every setter must run before building and rendering, because both steps read
 * these fields.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;

import java.util.ArrayList;

public final class MoreActionAdapter extends BaseAdapter {

	/**
	 * Ordered action keys, one per row; an index here is the adapter position. Nothing in this
	 * class clears the list, so each build call appends to what is already there.
	 */
	private ArrayList<String> actions = new ArrayList<String>();
	private Activity activity;
	/**
	 * Consulted only for blog feeds, to decide whether the feed settings entry is offered.
	 */
	private FollowChecker settings = new FollowChecker();
	private String feedType = "";
	private String userName = "";
	private String tagName = "";
	private String blogId = "";
	private String sourceName = "";
	/**
	 * Null until it is set or first read; getReplyUsers substitutes an empty list, and getView
	 * reads its first three entries by index.
	 */
	private ArrayList<TopicReplyInfoBean> replyUsers;

	public MoreActionAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Chooses one ignore entry, and reply users take priority over feed type: a tag_blog feed with
	 * one reply user gets "ignore", with none it gets "ignore_this_blog", and any other feed with
	 * none gets "ignore_this_post".
	 */
	private void addIgnoreItem() {
		if (getReplyUsers().size() > 0) {
			actions.add("ignore");
		} else if ("tag_blog".equals(feedType)) {
			actions.add("ignore_this_blog");
		} else {
			actions.add("ignore_this_post");
		}
	}

	public String getAction(int position) {
		return actions.get(position);
	}

	/**
	 * Lazily creates and keeps an empty list, so callers never get null, even after
	 * setReplyUsers(null).
	 */
	public ArrayList<TopicReplyInfoBean> getReplyUsers() {
		if (replyUsers == null)
			replyUsers = new ArrayList<TopicReplyInfoBean>();
		return replyUsers;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public void setReplyUsers(ArrayList<TopicReplyInfoBean> replyUsers) {
		this.replyUsers = replyUsers;
	}

	/**
	 * Appends the action keys for the current feedType, so set feedType, and blogId for blog
	 * feeds, first. The four follows_* types get only unfollow and ignore, with no share entry;
	 * every other type starts with share. Example: subscribe_topic with no reply users yields
	 * share, ignore_this_post, unsubscribe_topic.
	 */
	public void buildActions() {
		if ("follows_subforum_feed".equals(feedType)
				|| "follows_forum_feed".equals(feedType)
				|| "follows_like_chat_photo".equals(feedType)
				|| "follows_chat_photo".equals(feedType)) {
			actions.add("unfollow_user");
			actions.add("ignore");
			return;
		}

		actions.add("share");
		if ("subscribe_forum".equals(feedType)) {
			addIgnoreItem();
			StringUtil.prepare();
		} else if ("subscribe_topic".equals(feedType)) {
			addIgnoreItem();
			actions.add("unsubscribe_topic");
		} else if (("follows_feed".equals(feedType))
				|| (("follows_feed_crossed".equals(feedType)))) {
			addIgnoreItem();
			actions.add("unfollow_user");
		} else if ("blog".equals(feedType)) {
			actions.add("ignore_this_blog");
			// blogId must hold a decimal integer here, because parseInt throws
			// NumberFormatException on the empty default or on any other non-numeric text.
			if (settings.isFollowing(activity, Integer.parseInt(blogId))) {
				actions.add("feed_setttings");
			}
		} else if ("tag".equals(feedType) || "tag_blog".equals(feedType)) {
			addIgnoreItem();
		} else if ("like_post".equals(feedType)
				|| "like_blog".equals(feedType)
				|| "thank_post".equals(feedType)) {
			actions.add("unfollow_user");
			// The outer branch has already limited feedType to three values, so each of them gets
			// exactly one ignore entry here.
			if (("like_post".equals(feedType)) || ("thank_post".equals(feedType))) 
				actions.add("ignore_this_post");
			else if ("like_blog".equals(feedType))
				actions.add("ignore_this_blog");
		} else {
			addIgnoreItem();
			StringUtil.prepare();
		}
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * Appends ignore_this_post, then one entry per reply user up to three. With two users the
	 * result is ignore_this_post, ignore_reply_user1, ignore_reply_user2. getView later indexes
	 * the reply list for these keys, so the list must not shrink after this call.
	 */
	public void addReplyUserItems() {
		actions.add("ignore_this_post");
		if (getReplyUsers().size() > 0) {
			actions.add("ignore_reply_user1");
		}

		if (getReplyUsers().size() > 1) {
			actions.add("ignore_reply_user2");
		}

		if (getReplyUsers().size() > 2) {
			actions.add("ignore_reply_user3");
		}
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		return getAction(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionViewHolder holder;
		// Inflate a view and attach a holder only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.feedcard_moreaction_dialogitem_layout, parent,
					false);
			holder = new ActionViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ActionViewHolder) convertView.getTag();
		}
		int lightIconId =0;
		int darkIconId = 0; 
		String itemName = "";
		String iconStr = actions.get(position);
		// A switch on a null String throws NullPointerException, so a null key becomes empty and
		// matches no case.
		iconStr = iconStr == null ? "" : iconStr;

		// An unmatched key leaves the name empty and both icon ids at 0.
		switch (iconStr) {
		case "share":
			itemName = activity.getString(R.string.share);
			lightIconId = R.drawable.carddialog_share;
			darkIconId = R.drawable.carddialog_share_dark;
			break;
		case "unfollow_user":
			// userName is read at render time, so its setter must run before the list is shown.
			itemName = activity
					.getString(R.string.feedcard_dialog_unfollow)
					+ " " + userName;
			lightIconId = R.drawable.bubble_unfollow;
			darkIconId = R.drawable.bubble_unfollow_dark;
			break;
		case "unfollow_tag":
			itemName = activity
					.getString(R.string.feedcard_dialog_unfollow);
			lightIconId = R.drawable.bubble_unfollow;
			darkIconId = R.drawable.bubble_unfollow_dark;
			break;
		case "hide_tag":
			itemName = activity.getString(R.string.hide)
					+ " " + tagName;
			lightIconId = R.drawable.carddialog_hide;
			darkIconId = R.drawable.carddialog_hide_dark;
			break;
		case "ignore_tags":
			itemName = activity
					.getString(R.string.feedcard_dialog_ignore_tags);
			lightIconId = R.drawable.longpress_dislikeicon;
			darkIconId = R.drawable.longpress_dislikeicon_dark;
			break;
		case "unsubscribe_topic":
			itemName = activity
					.getString(R.string.feedcard_dialog_unfollow);
			lightIconId = R.drawable.bubble_unsubscribe;
			darkIconId = R.drawable.bubble_unsubscribe_dark;
			break;
		case "unsubscribe_subforum":
			itemName = activity
					.getString(R.string.feedcard_dialog_unfollow_subforum);
			lightIconId = R.drawable.bubble_unsubscribe;
			darkIconId = R.drawable.bubble_unsubscribe_dark;
			break;
		case "feed_setttings":
			itemName = activity
					.getString(R.string.favforum_dialog_feed_settings);
			lightIconId =R.drawable.ic_menu_feed_settings; 
			darkIconId  = R.drawable.ic_menu_feed_settings_dark;
			break;
		case "ignore_discussion":
			itemName = activity
					.getString(R.string.feedcard_dialog_ignore_discussion);
			lightIconId =R.drawable.longpress_dislikeicon;
			darkIconId =  R.drawable.longpress_dislikeicon_dark;
			break;
		case "unsubscribe_blog":
			itemName = activity
					.getString(R.string.feedcard_dialog_disable_blog);
			lightIconId = R.drawable.bubble_unfollow;
			darkIconId = R.drawable.bubble_unfollow_dark;
			break;
		case "ignore_this_blog":
			itemName = activity
					.getString(R.string.feedcard_dialog_ignore_this_blog);
			lightIconId = R.drawable.longpress_dislikeicon;
			darkIconId = R.drawable.longpress_dislikeicon_dark;
			break;
		case "ignore_this_post":
			itemName = activity
					.getString(R.string.feedcard_dialog_ignore_this_post);
			lightIconId = R.drawable.longpress_dislikeicon;
			darkIconId = R.drawable.longpress_dislikeicon_dark;
			break;
		case "unsubscribe_tags":
			itemName = activity
					.getString(R.string.feedcard_dialog_unfollow)
					+ " " + tagName;
			lightIconId = R.drawable.bubble_unsubscribe;
			darkIconId = R.drawable.bubble_unsubscribe_dark;
			break;
		case "ignore_reply_user1":
			// Index 0 exists because addReplyUserItems adds this key only when the reply list has
			// at least one entry; the user2 and user3 keys follow the same rule for indexes 1 and
			// 2.
			itemName = activity.getString(R.string.ignore) + " "
					+ getReplyUsers().get(0).getDisplayName();
			lightIconId = R.drawable.bubble_unfollow;
			darkIconId = R.drawable.bubble_unfollow_dark;
			break;
		case "ignore_reply_user2":
			itemName = activity.getString(R.string.ignore) + " "
					+ getReplyUsers().get(1).getDisplayName();
			lightIconId = R.drawable.bubble_unfollow;
			darkIconId = R.drawable.bubble_unfollow_dark;
			break;
		case "ignore_reply_user3":
			itemName = activity.getString(R.string.ignore) + " "
					+ getReplyUsers().get(2).getDisplayName();
			lightIconId = R.drawable.bubble_unfollow;
			darkIconId = R.drawable.bubble_unfollow_dark;
			break;
		case "ignore":
			itemName = activity.getString(R.string.ignore);
			lightIconId = R.drawable.longpress_dislikeicon;
			darkIconId = R.drawable.longpress_dislikeicon_dark;
			break;
		}

		holder.titleText.setText(itemName);
		// Pick the icon variant matching the current theme
		holder.iconView.setImageResource(ThemeUtil.getDrawableId(activity,lightIconId,darkIconId));
		return convertView;
	}
}
