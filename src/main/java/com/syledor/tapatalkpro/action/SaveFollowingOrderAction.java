package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;

/**
 * Sends the user's order of the following list (forums, tags, chat rooms) to the server.
 */
public final class SaveFollowingOrderAction {
    private Context context;

    public SaveFollowingOrderAction(Context context) {
        this.context = context;
    }

    public final void save(ArrayList<ForumListItem> items) {
        ArrayList<String> keys = new ArrayList<String>();
        for (ForumListItem item : items) {
            keys.add(item.getOrderKey());
        }
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/following/order");
        new HttpTask(context).request(url + "&order=" + StringUtil.encode(StringUtil.join(keys)), null);
    }
}
