/*
 * A card view holder that lists recommended users in a vertical RecyclerView, with a title, a
 * select-all button and a more-actions icon. setUsers stores a copy of the list in the users field
 * and, on its first call, attaches a PersonAdapter built with this holder. Later calls only
 * refresh that adapter. Taps on the select-all button and more icon are not handled here; callers
 * reach those views through the getters.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;

import java.util.ArrayList;

public final class UserRecommendHolder extends RecyclerView.ViewHolder {
    Context context;
    PersonAdapter adapter;
    ArrayList<UserBean> users;
    private RecyclerView recyclerView;
    private TextView title;
    private TextView selectAllButton;
    private ImageView moreIcon;
    private View blankView;
    /**
     * Read once in the constructor from ThemeSettings.
     */
    boolean darkMode;

    public UserRecommendHolder(Activity context, View itemView) {
        super(itemView);
        this.context = context;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        title = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_title);
        selectAllButton = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreIcon = (ImageView) itemView.findViewById(R.id.layout_recommend_card_view_moreaction_icon);
        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
        blankView.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        darkMode = ThemeSettings.isDarkTheme(context);

        selectAllButton.setVisibility(View.VISIBLE);
        moreIcon.setVisibility(View.VISIBLE);
        // cardview_moreicon is used when darkMode is true, and the _dark variant otherwise.
        moreIcon.setImageResource(darkMode ? R.drawable.cardview_moreicon : R.drawable.cardview_moreicon_dark);
    }

    public TextView getSelectAllButton() {
        return selectAllButton;
    }

    /**
     * A forum id of "global" gives the uppercased opinion-leaders title. Any other id, including
     * null, gives the "top users in" title built from the forum name.
     */
    public void bindTitle(FeedRecommendDataModel model) {
        if(!"global".equals(model.getForumID())){
            title.setText(context.getString(R.string.top_users_in, model.getForumName()));
        }else {
            title.setText(context.getString(R.string.opinion_leaders_to_follow).toUpperCase());
        }
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter until
     * setUsers is called again. The field is set before the adapter is created or notified, so
     * both see the new users.
     */
    public void setUsers(ArrayList<UserBean> users) {
        this.users = new ArrayList<UserBean>(users);
        if(null == adapter) {
            adapter = new PersonAdapter(this, (byte) 0);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    public ImageView getMoreIcon() {
        return moreIcon;
    }
}
