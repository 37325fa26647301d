package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.bean.MyPhotoBean;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The files the user attached to forum posts (the app server's list of the account's
 * attachments), with their size; a tap opens the file.
 */
public class AttachmentFragment extends BaseTapatalkFragment {
    private final ArrayList<MyPhotoBean> attachments = new ArrayList<MyPhotoBean>();
    private ListView listView;
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachments.get(position).getUrl())));
            }
        });
        return listView;
    }

    /**
     * Loads the list the first time the page is shown.
     */
    public final void onPageShown() {
        if (loaded || getActivity() == null)
            return;
        loaded = true;
        String url = UrlBuilder.buildSignedUrl(getActivity(), "https://search.forumapp.example/api/user/attachments");
        new HttpTask(getActivity()).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                if (!(result instanceof JSONObject) || getActivity() == null)
                    return;
                JSONObject data = ((JSONObject) result).optJSONObject("data");
                JSONArray list = data == null ? new JSONArray() : data.optJSONArray("attachments");
                ArrayList<String> rows = new ArrayList<String>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    MyPhotoBean attachment = new MyPhotoBean();
                    attachment.setUrl(item.optString("url"));
                    attachment.setTitle(item.optString("title"));
                    attachment.setFilesSize(item.optInt("size"));
                    attachment.setFid(item.optString("fid"));
                    attachment.setTid(item.optString("tid"));
                    attachments.add(attachment);
                    rows.add(attachment.getTitle() + " (" + attachment.getFilesSize() + " B)");
                }
                listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
            }
        });
    }
}
