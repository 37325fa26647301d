/*
 * Shows one stored photo message of a room, found by the "message_id" extra, followed by a row for
 * each user id in its comma-separated like list. items holds the BMessage at index 0 and UserBean
 * rows after it. The adapter is handed this activity and works from items and the flags
 * showFollow, liked and lightTheme. saveImage copies the picture to the public Pictures folder,
 * using the image loader's disk-cache file first and the local path second. removeOwnLike edits
 * both the rows and the stored like list.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.imagedownload.ImageDownloader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * One photo of a chat room (extras "bthread" and "message_id"): the photo with its sender, time,
 * share and like controls, followed by the users who liked it.
 */
public class ChatGalleryItemActivity extends ActionBarHost {
    ArrayList<Object> items = new ArrayList<>();
    Activity context;
    BThread thread;
    boolean showFollow;
    boolean following;
    boolean liked;
    boolean lightTheme;
    DisplayImageOptions imageOptions;
    ChatGalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        lightTheme = ThemeSettings.isLightTheme(this);
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        thread = (BThread) getIntent().getSerializableExtra("bthread");
        BMessage message = DaoCore.fetchEntityWithEntityID(BMessage.class, getIntent().getStringExtra("message_id"));

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatGalleryAdapter(this);
        list.setAdapter(adapter);
        setContentView(list);

        // If no message is stored under that id, items stays empty and the list shows nothing.
        if (message != null) {
            String me = String.valueOf(UserSession.getInstance().getAuid());
            // The follow control is offered only for photos sent by someone else. The session's
            // auid, as a string, is compared with the sender's entity id.
            showFollow = message.getSender() != null && !me.equals(message.getSender().getEntityID());
            liked = ChatManager.isCurrentUserInList(this, message.getLikeList());
            items.add(message);
            addLikers(message.getLikeList());
        }
        adapter.notifyDataSetChanged();
    }

    private void addLikers(String likeList) {
        if (StringUtil.isEmpty(likeList)) {
            return;
        }
        // Empty pieces, such as those from "5,,7" or a leading or trailing comma, are skipped.
        for (String id : likeList.split(",")) {
            if (StringUtil.isEmpty(id)) {
                continue;
            }
            // A liker who is not in the local store still gets a row, carrying only the parsed id
            // and no name or avatar.
            BUser user = DaoCore.fetchEntityWithEntityID(BUser.class, id);
            UserBean bean = new UserBean();
            bean.setAuid(StringUtil.parseId(id));
            if (user != null) {
                bean.setTapaUsername(user.getName());
                bean.setTapaAvatarUrl(user.getPictureThumbnail());
            }
            items.add(bean);
        }
    }

    /** Lets the photo keep its own proportions at full width. */
    void setScrollImage(ImageView photo, String url) {
        photo.setAdjustViewBounds(true);
        // The URL is kept as the view's tag, so code that later handles the view can tell which
        // image it shows.
        photo.setTag(url);
    }

    /** Copies the photo (downloaded or local) into the public pictures folder. */
    void saveImage(String url, String localPath) {
        File source = ImageDownloader.getInstance().getDiskCache().get(url);
        if ((source == null || !source.exists()) && !StringUtil.isEmpty(localPath)) {
            source = new File(localPath.replaceFirst("^file://+", "/"));
        }
        if (source == null || !source.exists()) {
            Toast.makeText(this, R.string.network_error_param, Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists, and its result is not checked.
        dir.mkdirs();
        // The copy is named after the source file, so saving the same photo again overwrites the
        // earlier copy.
        File target = new File(dir, "chat_" + source.getName() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            Toast.makeText(this, target.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // out is null when opening the target itself failed, and then there is nothing to
            // delete. Otherwise the partly written copy is closed and deleted, so a failed save
            // leaves no broken file.
            if (out != null) {
                closeQuietly(out);
                target.delete();
            }
            Toast.makeText(this, R.string.network_error_param, Toast.LENGTH_SHORT).show();
        } finally {
            // These calls run again after the success path or the catch, which is harmless because
            // closeQuietly ignores any exception from a second close.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Takes the current user out of the liker rows and of the message's like list; true when a
     * liker row was removed.
     */
    boolean removeOwnLike() {
        int me = UserSession.getInstance().getAuid();
        boolean removed = false;
        // Walks backwards, so removing an element does not shift the ones still to be checked.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof UserBean && ((UserBean) items.get(i)).getAuid() == me) {
                items.remove(i);
                removed = true;
            }
        }
        if (!items.isEmpty() && items.get(0) instanceof BMessage) {
            BMessage message = (BMessage) items.get(0);
            if (message.getLikeList() != null) {
                // Removes the user's id together with the comma before it, and only as a whole id.
                // With me = 7, "3,7,9" becomes "3,9" and "3,17" stays unchanged, while "7,9"
                // becomes ",9", whose empty piece addLikers skips.
                message.setLikeList(message.getLikeList().replaceAll("(,|^)" + me + "(?=,|$)", ""));
                // Stores the edited list, so the removed like is still gone when the photo is
                // opened again.
                DaoCore.updateEntity(message);
            }
        }
        return removed;
    }
}
