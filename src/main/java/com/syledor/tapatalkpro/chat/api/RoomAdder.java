/*
 * Sends an add-room request to a signed endpoint, optionally carrying a room ID, and reports the
 * parsed response to a ChatResultCallback.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

public final class RoomAdder {

    private Context context;

    public RoomAdder(Context context){
        this.context = context;
    }

    public final void addRoom(String fid,
                              String roomId,
                              final ChatResultCallback callback){
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/firebase/add_room");

        // the fid argument is not sent, the forum id used here is always null
        String forumId = null;
        // Because forumId is always null, only the else-if branch runs. A roomId of "r1" appends
        // "&room_id=r1", and an empty or null roomId appends nothing.
        if(!StringUtil.isEmpty(forumId)){
            if(!StringUtil.isEmpty(forumId)){
                url += "&fid=" + forumId;
            }
            if(!StringUtil.isEmpty(roomId)){
                url += "&room_id=" + roomId;
            }
        } else if(!StringUtil.isEmpty(roomId)){
            url += "&room_id=" + roomId;
        }

        new HttpTask(context).request(url, new BackgroundTask() {

            @Override
            public void onResult(Object response) {
                ApiResponse res = ApiResponse.parse(response);
                // Reports null when parsing fails or the response has no data object. The callback
                // is called without a null check, so it must not be null.
                if(res == null || res.getData() == null){
                    callback.onResponse(null);
                    return;
                }
                callback.onResponse(res);
            }

        });
    }

}
