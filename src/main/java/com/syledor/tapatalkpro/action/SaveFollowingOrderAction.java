package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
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

    /**
     * The order is sent as the forums' keys, then "|", then the other items' keys (chat rooms,
     * tags), each part comma-joined in list order.
     */
    public final void save(ArrayList<ForumListItem> items) {
        ArrayList<String> forums = new ArrayList<String>();
        ArrayList<String> others = new ArrayList<String>();
        for (ForumListItem item : items) {
            (item instanceof TapatalkForum ? forums : others).add(item.getOrderKey());
        }
        String order = StringUtil.join(forums) + "|" + StringUtil.join(others);
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/following/order");
        new HttpTask(context).request(url + "&order=" + StringUtil.encode(order), null);
    }
}
