/*
 * Decides which home-screen tabs a forum shows and what each is called. The constructor keeps the
 * context and forum status. loadTabs walks the rebranding configuration's tab list and picks a
 * label for each entry. It drops entries that isTabAvailable rejects based on login state, site
 * type and forum flags, and appends the rest to the list that getTabs creates on first use.
 * createDefaultTabs and getTabTitle are static and need no instance. The constructor accepts a
 * null status, but loadTabs and isTabAvailable dereference it and the forum it holds.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.content.Context;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class CustomizationTabProvider {
    private ForumStatus forumStatus;
    private Context context;
    /**
     * Created lazily by getTabs and only ever appended to; loadTabs never clears it, so entries
     * from an earlier call stay in place.
     */
    private ArrayList<CustomizationTabBean> tabs;
    private TapatalkForum tapatalkForum;

    public CustomizationTabProvider(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
        if (this.forumStatus != null) {
            tapatalkForum = this.forumStatus.tapatalkForum;
        }
    }

    /**
     * Maps a known menu id to its localized title; for example, 1013 gives the home_page_unread
     * string. Any other id gives an empty string, which getTabDisplayName returns as is.
     */
    public static String getTabTitle(Context context, int tabId) {
        String tabTitle;
        switch (tabId) {
            case 1201:
                tabTitle = context.getString(R.string.home_page_blogs);
                break;
            case 1014:
                tabTitle = context.getString(R.string.home_page_participated);
                break;
            case 1019:
                tabTitle = context.getString(R.string.home_page_subscribed);
                break;
            case 1013:
                tabTitle = context.getString(R.string.home_page_unread);
                break;
            case 1016:
                tabTitle = context.getString(R.string.home_page_timeline);
                break;
            case 1091:
                tabTitle = context.getString(R.string.home_tab_chat);
                break;
            case 1028:
                tabTitle = context.getString(R.string.whosonline);
                break;
            case 2002:
                tabTitle = context.getString(R.string.tag_home);
                break;
            case 7003:
                tabTitle = context.getString(R.string.home_page_browse);
                break;
            default:
                tabTitle = "";
                break;
        }
        return tabTitle;
    }

    /**
     * Finds a name for a tab whose own display name was empty. It takes the display name of the
     * first configured tab with this menu id, so an earlier entry with the same id and a name
     * wins. If none has a name, it falls back to getTabTitle; for example, id 1019 gives the
     * home_page_subscribed string.
     */
    private String getTabDisplayName(int tabId) {
        StringUtil.checkState();
        String tabName = "";
        if (forumStatus.getRebrandingConfig() != null) {
            List<RebrandingTab> tabList = forumStatus.getRebrandingConfig().getTabList();
            for (RebrandingTab rebrandingTab : tabList) {
                if (rebrandingTab.getMenuId() == tabId) {
                    tabName = rebrandingTab.getDisplayName();
                    break;
                }
            }
        }
        if (StringUtil.isEmpty(tabName)) {
            tabName = getTabTitle(context, tabId);
        }
        return tabName;
    }

    /**
     * Order index runs 1 to 7; only Browse (7003) is created with the flag set to true.
     */
    public static ArrayList<RebrandingTab> createDefaultTabs() {
        // A new list is built on every call, so callers may reorder or edit it without affecting
        // later calls.
        ArrayList<RebrandingTab> tabs = new ArrayList<>();
        tabs.add(new RebrandingTab("blog", "Blog", "", 1, false, 1201));
        tabs.add(new RebrandingTab("browse", "Browse", "", 2, true, 7003));
        tabs.add(new RebrandingTab("trending", "Trending", "", 3, false, 2002));
        tabs.add(new RebrandingTab("timeline", "Timeline", "", 4, false, 1016));
        tabs.add(new RebrandingTab("unread", "Unread", "", 5, false, 1013));
        tabs.add(new RebrandingTab("subscribed", "Subscribed", "", 6, false, 1019));
        tabs.add(new RebrandingTab("participated", "Participated", "", 7, false, 1014));
        return tabs;
    }

    private boolean isLoggedIn() {
        return forumStatus.isLogin();
    }

    private boolean isUnreadAvailable() {
        return forumStatus.isLogin() && forumStatus.isCanUnread();
    }

    /**
     * Only entries of the rebranding tab list are considered, in their configured order; with no
     * rebranding config or an empty list, nothing is added. Each bean's tab type is copied from
     * the entry's name.
     */
    public final void loadTabs() {
        CustomizationTabBean customizationTab;
        StringUtil.checkState();
        StringUtil.checkState();
        if (forumStatus.getRebrandingConfig() != null) {
            ArrayList<RebrandingTab> tabList = forumStatus.getRebrandingConfig().getTabList();
            if (!StringUtil.isEmpty(tabList))
                for (RebrandingTab tab : tabList) {
                    String name = tab.getDisplayName();
                    int menuId = tab.getMenuId();
                    if (!StringUtil.isEmpty(name)) {
                        customizationTab = new CustomizationTabBean(menuId, name, true);
                    } else {
                        customizationTab = new CustomizationTabBean(menuId, getTabDisplayName(menuId), true);
                    }
                    customizationTab.setTabType(tab.getName());
                    // The bean is built first and discarded when unavailable, so a hidden tab
                    // never reaches the list.
                    if (!isTabAvailable(menuId)) {
                        customizationTab = null;
                    }
                    if (customizationTab != null) {
                        getTabs().add(customizationTab);
                    }
                }
        }
    }

    /**
     * Ids not listed below default to available, while 1021, 1027, 1035, 1020, 1026, 1029 and 0
     * are always unavailable. For example, a guest on a forum that allows guests but not guest
     * search gets no 1016 tab.
     */
    public final boolean isTabAvailable(int tabId) {
        boolean isAvailable = false;
        switch (tabId) {
            case 1021:
            case 1027:
                break;
            case 1035:
            case 1020:
            case 1026:
            case 1029:
            case 0:
                break;
            case 1201:
                // 1201 needs a site type other than 1 and a non-empty CMS URL.
                if (!(tapatalkForum.getSiteType() == 1 || StringUtil.isEmpty(forumStatus.getCmsUrl(context)))) {
                    isAvailable = true;
                    break;
                } else {
                    break;
                }
            case 7003: {
                FunctionConfig mFunctionConfig = FunctionConfig.getFunctionConfig(context);
                // && binds before ||, so the open test passes when the function config ignores the
                // open flag or the forum is open. In addition, the site must not be a blog, and
                // guests must be allowed or the user logged in.
                if ((tapatalkForum.getSiteType() != TapatalkForum.SITE_TYPE_BLOG
                        && (mFunctionConfig != null && mFunctionConfig.isIgnoreForumIsOpen() || forumStatus.isOpen()))
                        && (forumStatus.isGuestOkay() || isLoggedIn())) {
                    isAvailable = true;
                    break;
                } else {
                    break;
                }
            }
            case 1013:
                isAvailable = isUnreadAvailable();
                break;
            case 2002:
                if (tapatalkForum.getSiteType() != TapatalkForum.SITE_TYPE_BLOG) {
                    isAvailable = true;
                    break;
                }
                break;
            case 1014:
                if (isLoggedIn()) {
                    isAvailable = true;
                    break;
                }
                break;
            case 1016:
                if (isLoggedIn()) {
                    isAvailable = forumStatus.isCanSearch() || (isUnreadAvailable() && isLoggedIn());
                    break;
                } else {
                    isAvailable = forumStatus.isGuestOkay() && forumStatus.isGuestSearch();
                    break;
                }
            case 1019:
                isAvailable = isLoggedIn();
                break;
            // 1028 needs a non-blog site and a logged-in user; guests get false.
            case 1028:
                if (tapatalkForum.getSiteType() != TapatalkForum.SITE_TYPE_BLOG) {
                    if (isLoggedIn()) {
                        isAvailable = true;
                        break;
                    } else {
                        StringUtil.checkState();
                        break;
                    }
                }
                break;
            case 1091:
                if (tapatalkForum.isHasGroupChat()) {
                    isAvailable = true;
                    break;
                }
                break;
            default:
                isAvailable = true;
                break;
        }
        return isAvailable;
    }

    /**
     * Never returns null; loadTabs adds through here, so the list exists before its first add.
     */
    public final ArrayList<CustomizationTabBean> getTabs() {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        return tabs;
    }
}
