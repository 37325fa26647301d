/*
 * Turns the server's followed-forum reply into TapatalkForum objects, one for each readable entry
 * of forums. Each forum is merged with its matching account entry and with the copy the device
 * already holds through FollowChecker. findAccount searches accounts by fid, and parseSubforums
 * turns an account's sub_forums into Subforum objects. Sign-in fields come from the local copy
 * unless force is set, and otherwise from the server account. The hide, e-mail and subforum values
 * come from the account whenever one matches.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.follow.FollowChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds the followed forums from the user-info reply: each forum of "forums" with the user's
 * account on it from "accounts" (matched by fid).
 */
public final class ForumListParser {
    private Context context;

    public ForumListParser(Context context) {
        this.context = context;
    }

    /**
     * With force the server's account replaces the one stored on the device; otherwise a forum
     * the device already holds keeps its local sign-in. With noOrder the forums keep the server's
     * order.
     */
    public ArrayList<TapatalkForum> parse(JSONArray forums, JSONArray accounts, boolean force, boolean noOrder) {
        ArrayList<TapatalkForum> list = new ArrayList<TapatalkForum>();
        FollowChecker followChecker = new FollowChecker();
        for (int i = 0; i < forums.length(); i++) {
            TapatalkForum forum = TapatalkForum.getForum(forums.optJSONObject(i));
            // Entries that cannot be read or carry id 0 are skipped, so they take no place in the
            // list or in the noOrder numbering.
            if (forum == null || forum.getId() == 0) {
                continue;
            }
            JSONObject account = findAccount(accounts, forum.getId());
            TapatalkForum local = followChecker.getForum(context, String.valueOf(forum.getId()));
            // Without force, a local copy wins even when the server has an account for the forum,
            // so a sign-in made on the device is not overwritten.
            if (local != null && !force) {
                forum.setUserId(local.getUserId());
                forum.setUserName(local.getUserName());
                forum.setDisplayName(local.getDisplayName());
                forum.setPassword(local.getPassword());
            } else if (account != null) {
                forum.setUserId(account.optString("uid", ""));
                forum.setUserName(account.optString("username", ""));
                // display_name falls back to the username just set, so an account with only
                // "username":"bob" shows as bob.
                forum.setDisplayName(account.optString("display_name", forum.getUserName()));
                // The stored password is kept only when the server's username equals the local
                // one; a different account gets no password.
                if (local != null && forum.getUserName().equals(local.getUserName())) {
                    forum.setPassword(local.getPassword());
                }
            }
            // These values are applied from the account even when the local sign-in was kept.
            if (account != null) {
                forum.setHide(account.optInt("hide", 0) == 1);
                forum.setUseAuEmail(account.optInt("use_au_email", 0) == 1);
                forum.setSubscribeSubForums(parseSubforums(forum, account.optJSONArray("sub_forums")));
            }
            if (noOrder) {
                // Taking list.size() before the add numbers the kept forums 0, 1, 2 in server
                // order.
                forum.setListOrder(list.size());
            }
            list.add(forum);
        }
        return list;
    }

    /**
     * The first account with a matching fid wins. It returns null when none matches, including
     * when the accounts array is empty.
     */
    private static JSONObject findAccount(JSONArray accounts, int forumId) {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account != null && account.optInt("fid", 0) == forumId) {
                return account;
            }
        }
        return null;
    }

    private static ArrayList<Subforum> parseSubforums(TapatalkForum forum, JSONArray subforums) {
        ArrayList<Subforum> list = new ArrayList<Subforum>();
        // A missing sub_forums array gives an empty list.
        for (int i = 0; subforums != null && i < subforums.length(); i++) {
            JSONObject json = subforums.optJSONObject(i);
            Subforum subforum = new Subforum();
            subforum.setSubforumId(json.optString("sfid", ""));
            subforum.setName(json.optString("name", ""));
            subforum.setTapatalkForumId(String.valueOf(forum.getId()));
            subforum.setSubOnly("1".equals(json.optString("sub_only")));
            // Every subforum listed under the account is one the user subscribes to, so each is
            // marked subscribed.
            subforum.setSubscribe(true);
            list.add(subforum);
        }
        return list;
    }
}
