/*
 * Handles the tell-friends card's close button. It captures a card type, the holder's position and
 * an extra at click time, then shows a yes/no dismiss dialog. On yes, it runs the same type switch
 * as FeedCardAdapter.showDialog, and on no it does nothing.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.util.CacheUtil;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;

final class TellFriendsListener implements View.OnClickListener {
    final FeedCardAdapter adapter;
    final TellFriendsViewHolder holder;

    TellFriendsListener(FeedCardAdapter adapter, TellFriendsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") View v) {
        // Fixed card type. The positive handler's switch picks its branch from this value.
        final String dialogType = "tell_friends_card";
        // Captured when the dialog opens. The branches that remove by position use this value,
        // which reflects the row's place at that moment.
        final int dialogPosition = holder.getAdapterPosition();
        // No forum id is attached for this card.
        final String dialogExtra = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setTitle(R.string.dismiss);
        // On yes, the matching branch writes a close time to preferences, for some types clears
        // cached data, and removes the card through adapter.listener.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                switch (dialogType) {
                    // Welcome: removed by item key when a listener exists, and the close time is
                    // written either way.
                    case "feedcard_welcome":
                        if (adapter.listener != null)
                            adapter.listener.removeItem("feedcard_welcome");
                        PrefsUtil.getPrefs(adapter.activity).edit().putLong("feed_welcomecard_close_time", System.currentTimeMillis()).apply();
                        break;
                    // The three account prompts share the confirm_profile_info list key. Each
                    // turns off its own show flag and stores its own close time in one editor
                    // apply.
                    case "registration":
                    case "confirm_email":
                    case "confirm_profile":
                        if (adapter.listener != null)
                            adapter.listener.removeItem("confirm_profile_info");
                        SharedPreferences.Editor editor = PrefsUtil.getPrefs(adapter.activity).edit();
                        if ("registration".equals(dialogType)) {
                            editor.putBoolean("show_feed_signup_card", false);
                            editor.putLong("signup_card_close_time", System.currentTimeMillis());
                        } else if ("confirm_email".equals(dialogType)) {
                            editor.putBoolean("show_feed_confirm_email_card", false);
                            editor.putLong("confirm_email_card_close_time", System.currentTimeMillis());
                        } else {
                            editor.putBoolean("show_feed_confirm_profile_card", false);
                            editor.putLong("confirm_profile_card_close_time", System.currentTimeMillis());
                        }
                        editor.apply();
                        break;
                    // Tell-friends: the close time goes under show_tell_friends_card, and the card
                    // is removed by its key rather than the captured position.
                    case "tell_friends_card":
                        if (adapter.listener != null) {
                            PrefsUtil.getPrefs(adapter.activity).edit().putLong("show_tell_friends_card", System.currentTimeMillis()).apply();
                            adapter.listener.removeItem("tell_friends_card");
                        }
                        break;
                    // Trending: clears the cached trending data as well, then removes at the
                    // captured position.
                    case "trend_tags":
                        if (adapter.listener != null) {
                            PrefsUtil.getPrefs(adapter.activity).edit().putLong("show_feed_google_trending_card", System.currentTimeMillis()).apply();
                            CacheUtil.clearCache(adapter.activity, CacheUtil.getCacheKey(adapter.activity, "feedlist_google_trending_data_cache_key641"));
                            adapter.listener.removeItemAt(dialogPosition);
                        }
                        break;
                    // Subforum recommendations: the extra is appended to the key and used for the
                    // per-forum cache key.
                    case "recommend_sub_forums":
                        if (adapter.listener != null) {
                            PrefsUtil.getPrefs(adapter.activity).edit().putLong("show_forum_feed_recommend_subforum_card" + dialogExtra, System.currentTimeMillis()).apply();
                            CacheUtil.clearCache(adapter.activity, CacheUtil.getForumCacheKey(adapter.activity, "feedlist_recommend_subforum_data_cache_key641", dialogExtra));
                            adapter.listener.removeItemAt(dialogPosition);
                        }
                        break;
                    // People: an empty extra selects the global key and cache, and a non-empty one
                    // the forum-suffixed pair.
                    case "people":
                        if (adapter.listener != null) {
                            PrefsUtil.getPrefs(adapter.activity).edit().putLong(StringUtil.isEmpty(dialogExtra) ? "show_feed_recommend_user_card" : "show_feed_recommend_user_card" + dialogExtra, System.currentTimeMillis()).apply();
                            CacheUtil.clearCache(adapter.activity, StringUtil.isEmpty(dialogExtra) ? CacheUtil.getCacheKey(adapter.activity, "feedlist_recommend_user_data_cache_key641") : CacheUtil.getForumCacheKey(adapter.activity, "feedlist_recommend_user_data_cache_key641", dialogExtra));
                            adapter.listener.removeItemAt(dialogPosition);
                        }
                        break;
                    // Recommended forums: stores the global close time, clears the global cache
                    // and removes by position.
                    case "recommend_forums":
                        if (adapter.listener != null) {
                            PrefsUtil.getPrefs(adapter.activity).edit().putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply();
                            CacheUtil.clearCache(adapter.activity, CacheUtil.getCacheKey(adapter.activity, "feedlist_recommend_forum_data_cache_key641"));
                            adapter.listener.removeItemAt(dialogPosition);
                        }
                        break;
                    // Chat room: the extra is appended to the key and used for the per-forum cache
                    // key.
                    case "chat_room":
                        if (adapter.listener != null) {
                            PrefsUtil.getPrefs(adapter.activity).edit().putLong("show_forum_feed_chatroom_card" + dialogExtra, System.currentTimeMillis()).apply();
                            CacheUtil.clearCache(adapter.activity, CacheUtil.getForumCacheKey(adapter.activity, "feedlist_chatroom_data_cache_key641", dialogExtra));
                            adapter.listener.removeItemAt(dialogPosition);
                        }
                        break;
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            // No does nothing beyond the dialog closing itself.
            @Override
            public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
            }
        });
        // A new dialog is built on every click, and nothing is kept between clicks.
        builder.create().show();
    }
}
