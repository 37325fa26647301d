package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.profile.ImageViewFullScreenActivity;
import com.syledor.tapatalkpro.bean.MyPhotoBean;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The photos the user shared in forums and chats (the app server's list of the account's photos);
 * a tap shows the photo full screen.
 */
public class PhotoFragment extends BaseTapatalkFragment {
    private final ArrayList<MyPhotoBean> photos = new ArrayList<MyPhotoBean>();
    private ListView listView;
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ImageViewFullScreenActivity.class);
                intent.putExtra("tag_string_avatar", photos.get(position).getUrl());
                startActivity(intent);
            }
        });
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onPageShown();
    }

    /**
     * Loads the list the first time the page is shown.
     */
    public final void onPageShown() {
        if (loaded || getActivity() == null)
            return;
        loaded = true;
        String url = UrlBuilder.buildSignedUrl(getActivity(), "https://search.forumapp.example/api/user/photos");
        new HttpTask(getActivity()).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                if (!(result instanceof JSONObject) || getActivity() == null)
                    return;
                JSONObject data = ((JSONObject) result).optJSONObject("data");
                JSONArray list = data == null ? new JSONArray() : data.optJSONArray("photos");
                ArrayList<String> titles = new ArrayList<String>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    MyPhotoBean photo = new MyPhotoBean();
                    photo.setPhotoId(item.optString("photo_id"));
                    photo.setUrl(item.optString("url"));
                    photo.setThumbUrl(item.optString("thumb_url"));
                    photo.setType(item.optString("type"));
                    photo.setTitle(item.optString("title"));
                    photos.add(photo);
                    titles.add(photo.getTitle());
                }
                listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
            }
        });
    }
}
