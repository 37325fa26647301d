package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.util.CacheUtil;

import java.util.ArrayList;

/**
 * The user's feed settings kept on the device: the followed interest tags and the feed switches
 * of each forum account and subforum.
 */
public class SettingsStore {

    public static void saveInterestTags(Context context, ArrayList<InterestTag> tags) {
        InterestTagStore.save(context, tags);
    }

    public static void saveAccountSwitches(Context context, ArrayList<FeedSettingSwitchBean> switches) {
        CacheUtil.saveList(context, CacheUtil.getCacheKey(context, "feed_account_switches"), switches);
    }

    public static void saveSubforumSwitches(Context context, ArrayList<FeedSettingSwitchBean> switches) {
        CacheUtil.saveList(context, CacheUtil.getCacheKey(context, "feed_subforum_switches"), switches);
    }
}
