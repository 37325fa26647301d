/*
 * Sends one photo into the current room in steps that share the kept uri and path. getPath turns a
 * picker or camera result into a file path, prepare keeps it and checks the file exists,
 * buildMessage stores a pending local message, and send uploads the file on a background thread
 * before handing the message to ChatManager.sendMessage. prepare must run before buildMessage and
 * send, which read what it kept. setThread swaps the room that all later steps use.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UploadResponse;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ImageCachePath;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.photo_selector.PhotoSelector;
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.UploadHelper;
import com.syledor.tools.upload.AvatarUploadTask;

import java.io.File;
import java.util.Date;

/**
 * Sends a photo into a chat room: picks it (request 1000) or takes it (request 1001), stores a
 * pending image message (type 2) with the local path, uploads the file and then sends the message
 * with the uploaded url as "thumbnail,original" links.
 */
final class MediaSender {
    private final Activity activity;
    private BThread thread;
    private final ChatUserStatus userStatus;
    /**
     * Set only by prepare; when it is null, send builds a file uri from imagePath instead.
     */
    private Uri imageUri;
    private String imagePath;

    MediaSender(Activity activity, BThread thread, ChatUserStatus userStatus) {
        this.activity = activity;
        this.thread = thread;
        this.userStatus = userStatus;
    }

    void setThread(BThread thread) {
        this.thread = thread;
    }

    void showPicker(Fragment fragment) {
        Intent intent = new Intent(activity, PhotoSelectorActivity.class);
        intent.putExtra(PhotoSelector.EXTRA_SELECT_MODE, PhotoSelector.MODE_SINGLE);
        intent.putExtra(PhotoSelector.EXTRA_SELECT_COUNT, 1);
        fragment.startActivityForResult(intent, 1000);
    }

    /** Where a camera capture for request 1001 is written. */
    String getPhotoPath() {
        return ImageCachePath.getTempPhotoPath(activity);
    }

    /** Lets the media scanner list a captured photo. */
    void savePhoto() {
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(getPhotoPath()))));
    }

    /** The file path behind a file or media content uri, or null. */
    String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already holds the path; any other uri is looked up in the media store's data
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null, and the cursor is closed whether or not a row was read.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Keeps the image to send; false when there is no readable file. */
    boolean prepare(Uri uri, String path) {
        // Both values are kept even when the method returns false.
        this.imageUri = uri;
        this.imagePath = path;
        return !StringUtil.isEmpty(path) && new File(path.replaceFirst("^file://", "")).exists();
    }

    /** Stores the pending image message (delivered 1) for the prepared file. */
    BMessage buildMessage() {
        BMessage msg = new BMessage();
        // The push key is generated on the device, so the message has its id before anything is
        // uploaded.
        msg.setEntityID(FirebaseRefs.threadRef(thread.getEntityID(), thread.getType())
                .child("messages").push().getKey());
        msg.setType(2);
        msg.setThreadId(thread.getId());
        msg.setThreadEntryId(thread.getEntityID());
        msg.setSender(ChatManager.getInstance().getCurrentUser());
        msg.setSenderName(UserSession.getInstance().getUsername());
        msg.setResourcesPath(imagePath);
        // Only the local file path is stored now; the uploaded url is added in send.
        msg.setDelivered(1);
        msg.setDate(new Date());
        msg.setIsRead(true);
        return DaoCore.createEntity(msg);
    }

    /** Uploads the prepared file, then sends the message; the listener hears the outcome. */
    void send(final BMessage msg, final MessageSendListener listener) {
        final Uri uri = imageUri != null ? imageUri : Uri.fromFile(new File(imagePath));
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                AvatarUploadTask task = new AvatarUploadTask(activity, uri);
                // Runs off the main thread; the result is the raw upload answer, or null.
                return new UploadHelper(activity).upload(task, thread.getEntityID(), null, null);
            }

            @Override
            protected void onPostExecute(String result) {
                UploadResponse response = result == null ? null : AvatarUploadTask.parseResponse(result);
                // A missing answer or an empty url reports failure with a null error; the stored
                // message keeps its local path and gets no text.
                if (response == null || StringUtil.isEmpty(response.getUrl())) {
                    listener.onFailure(msg, null);
                    return;
                }
                // The same url fills both halves, so an upload answering "u" gives the text "u,u"
                // and the thumbnail "u".
                msg.setText(response.getUrl() + "," + response.getUrl());
                msg.setImageThumbnail(response.getUrl());
                DaoCore.updateEntity(msg);
                // forceSend is true when the user's status is unknown or anything but MEMBER, or
                // the thread is not the active one; only a member in the active thread sends with
                // false.
                boolean forceSend = userStatus == null || !userStatus.equals(ChatUserStatus.MEMBER)
                        || !ChatManager.isActiveThread(thread.getEntityID());
                ChatManager.getInstance().sendMessage(forceSend, thread, msg, new ChatMessageListener() {
                    @Override
                    public void onMessageReceived(BMessage message) {
                        // The listener is called without a null check, so callers must pass one.
                        listener.onSuccess(msg);
                    }

                    @Override
                    public void onEventReceived(com.braunster.chatsdk.object.BError event) {
                        listener.onFailure(msg, event);
                    }
                });
            }
        }.execute();
    }
}
