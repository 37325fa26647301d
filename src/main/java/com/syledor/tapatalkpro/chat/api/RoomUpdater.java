/*
 * Sends room update requests. hideRoom builds its own URL and ignores the response, while
 * updateRoom takes a prebuilt URL and reports a boolean result.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.ForumUrls;

public final class RoomUpdater {

    private Context context;

    public RoomUpdater(Context context){
        this.context = context;
    }

    /**
     * With a null context, no request is made. The hide value is boxed to an Integer for the URL
     * builder.
     */
    public final void hideRoom(String roomId, int hide, final ChatDataCallback callback){
        if(null == context){
            return;
        }
        // Update type 7 sets the room's hide value.
        String url = ForumUrls.getUpdateRoomUrl(context, roomId, 7, Integer.valueOf(hide));
        new HttpTask(context).request(url, new BackgroundTask() {

            @Override
            public void onResult(Object result) {
                // no callback is passed on for this request
            }

        });
    }


    /**
     * Success means the response parsed and isSuccess() returned true. With a null callback, the
     * response is not parsed.
     */
    public final void updateRoom(String url, final ChatDataCallback callback){
        new HttpTask(context).request(url, new BackgroundTask() {

            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    ApiResponse response = ApiResponse.parse(result);
                    callback.onResult(response != null && response.isSuccess());
                }
            }

        });
    }

}
