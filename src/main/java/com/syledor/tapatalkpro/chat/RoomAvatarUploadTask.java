/*
 * Uploads the photo picked on the chat room settings screen as the room avatar, off the main
 * thread. The constructor builds an AvatarUploadTask from the host's activity and photo URI.
 * doInBackground sends it with the room thread's entity ID. onPostExecute parses the reply string,
 * stores its URL on the host, dismisses the progress dialog and calls changeLogo.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syledor.tapatalkpro.bean.UploadResponse;
import com.syledor.tapatalkpro.util.UploadHelper;
import com.syledor.tools.upload.AvatarUploadTask;

final class RoomAvatarUploadTask extends AsyncTask {
    final ChatRoomSettingFragment host;
    private AvatarUploadTask loader;
    private ProgressDialog progressDialog;

    public RoomAvatarUploadTask(ChatRoomSettingFragment host, ProgressDialog progressDialog) {
        super();
        this.host = host;
        this.progressDialog = progressDialog;
        loader = new AvatarUploadTask(host.activity, host.photoUri);
        loader.setType(0);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return new UploadHelper(host.activity).upload(loader, host.thread.getEntityID(), null, null);
    }

    @Override
    protected final void onPostExecute(Object result) {
        UploadResponse response = AvatarUploadTask.parseResponse((String) result);
        // logoUrl must be set before changeLogo, which runs next.
        host.logoUrl = response.getUrl();
        progressDialog.dismiss();
        host.changeLogo();

    }


}
