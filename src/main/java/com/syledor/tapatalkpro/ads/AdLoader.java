package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.cache.TkForumAdDao;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Loads the app's ad configuration (which ad network fills which slot of which forum) from the
 * app server and stores it on the device, where ForumAdManager reads it. Forum id 0 holds the
 * slots of the global feed.
 */
public class AdLoader {
    private static final String AD_CONFIG_URL = "https://apis.forumapp.example/api/ads/config";
    private Context context;

    public AdLoader(Context context) {
        this.context = context;
    }

    /** The feed's ad slots. */
    public void load() {
        fetch(0, null, null, false);
    }

    /** The slots of a forum; subforumId names the list shown ("latest" for the topic tabs). */
    public void load(ForumStatus forumStatus, String subforumId) {
        fetch(forumStatus.getId(), subforumId, forumStatus, false);
    }

    /** The slots of a forum (0: the feed's), fetched and stored before this returns. */
    public void loadNow(int forumId) {
        fetch(forumId, null, null, true);
    }

    private void fetch(final int forumId, String subforumId, final ForumStatus forumStatus, boolean now) {
        String url = UrlBuilder.buildSignedUrl(context, AD_CONFIG_URL) + "&fid=" + forumId
                + (subforumId == null ? "" : "&sfid=" + subforumId);
        BackgroundTask task = new BackgroundTask() {
            @Override
            public Object doInBackground(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    return null;
                }
                TkForumAdDao dao = DaoManager.getForumAdDao();
                List<TkForumAd> old = dao.queryBuilder().where(TkForumAdDao.Properties.ForumId.eq((long) forumId)).list();
                dao.deleteInTx(old);
                JSONArray ads = response.getData().optJSONArray("ads");
                for (int i = 0; ads != null && i < ads.length(); i++) {
                    JSONObject json = ads.optJSONObject(i);
                    TkForumAd ad = new TkForumAd();
                    ad.setForumId((long) forumId);
                    ad.setType(json.optString("type", ""));
                    ad.setBody(json.optString("body", ""));
                    ad.setSize(json.optString("size", ""));
                    ad.setPlace(json.optString("place", ""));
                    ad.setLocation(json.optString("location", ""));
                    dao.insert(ad);
                }
                return result;
            }

            @Override
            public void onResult(Object result) {
                // the forum reads its slots again from the device on the next ad
                if (result != null && forumStatus != null) {
                    forumStatus.tapatalkForum.setForumAdList(null);
                }
            }
        };
        if (now) {
            new HttpTask(context).requestSync(url, task);
        } else {
            new HttpTask(context).request(url, task);
        }
    }
}
