/*
 * Builds Android notifications for push messages from state kept in its own fields. A show method
 * stores title, text, ticker, sub text, count and callback, then either builds at once or starts
 * an image load. The nested listeners then write largeIcon or bigPicture back into the tool, build
 * the builder and pass it to callback.onBuilt. The picture path chains two loads, icon then big
 * picture. All builders apply the same sound, vibration and LED rules read from settings. Each
 * show call overwrites the fields that pending listeners read.
 */
package com.syledor.tapatalkpro.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.byo.BrandColor;
import com.syledor.tapatalkpro.settings.LedSettings;
import com.syledor.tapatalkpro.settings.NotificationSettings;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.ScalingLogic;

import java.util.ArrayList;

public final class NotificationTool {
    Context context;
    /**
     * Only compared with "blog", which gets no sound. It is null when the one-argument constructor
     * is used.
     */
    private String group;

    public NotificationTool(Context mContent, String group) {
        this.context = mContent;
        this.group = group;
    }

    public NotificationTool(Context mContent) {
        this.context = mContent;
    }

    /**
     * Reads the "event" extra and returns null wherever StringUtil.isEmpty treats it as empty, so
     * callers need to test only for null.
     */
    static public String getEvent(Intent intent) {
        String event = intent.getStringExtra("event");
        if (StringUtil.isEmpty(event))
            return null;
        return event;
    }

    /**
     * The fields below are package-visible so the static listener classes can read and write them.
     * They carry state from a show call to the asynchronous build.
     */
    NotificationBuilderCallback callback;
    String picUrl;
    private String iconUrl;
    private String title, text, ticker, subText;
    /**
     * Both are filled by the listeners: largeIcon is scaled from the icon load and bigPicture is
     * kept as loaded. Neither is cleared between calls.
     */
    Bitmap bigPicture, largeIcon;
    private int count;
    private ArrayList<String> inboxLines;
    /**
     * Holds the latest builder, set by showNotificationWithIcon or a listener just before it goes
     * to the callback.
     */
    NotificationCompat.Builder builder = null;


    private void applyVibrate(NotificationCompat.Builder builder) {
        // Mode 1 gives the one-element pattern {500}. Every other mode gives {500, 500}.
        int index = NotificationSettings.getVibrateMode(context);
        if (index == 1) {
            long pattern[] = {500};
            builder.setVibrate(pattern);
        } else {
            long pattern[] = {500, 500};
            builder.setVibrate(pattern);
        }
    }

    void loadBigPicture(String bigUrl) {

        try {
            // Any exception from starting the load is swallowed, and then the callback never
            // fires.
            ImageLoaderUtil.loadImage(bigUrl, new BigPictureLoadListener(this));
        } catch (Exception e) {

        }
    }

    /**
     * Builds the standard notification from the stored fields and returns null if any step throws.
     * When text is empty, the title moves into text and the title becomes a fixed label. The swap
     * writes the fields, so later builds on this instance keep it.
     */
    final NotificationCompat.Builder buildNotification() {
        NotificationCompat.Builder notificationBuilder = null;
        try {
            if (StringUtil.isEmpty(text)) {
                StringUtil.init();
                text = title;
                title = "Sample Board";
            }
            NotificationCompat.Builder tempNotificationBuilder = new NotificationCompat.Builder(
                    context, PushInitializer.CHANNEL_ID).setContentTitle(title).setContentText(text)
                    .setTicker(ticker).setAutoCancel(true);
            StringUtil.init();
            tempNotificationBuilder.setSmallIcon(R.drawable.byo_push_icon);

            StringUtil.init();
            if (largeIcon != null)
                tempNotificationBuilder.setLargeIcon(largeIcon);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StringUtil.init();
                tempNotificationBuilder.setColor(BrandColor.getColor());
            }
            // BigTextStyle and sub text are applied only above API 15 (ICE_CREAM_SANDWICH_MR1).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                bigStyle.setBigContentTitle(title);
                bigStyle.bigText(text);
                tempNotificationBuilder.setStyle(bigStyle);
                if (!StringUtil.isEmpty(subText))
                    tempNotificationBuilder.setSubText(subText);
            }

            // Sound is set only when the group is not "blog" and count is 0 or 1, so a count of 2
            // or more arrives without the sound.
            if (!"blog".equals(group) && count <= 1)
                tempNotificationBuilder.setSound(getSoundUri());

            applyVibrate(tempNotificationBuilder);
            // For LEDs, mode 0 sets color 0. Otherwise a stored LED color of -1 makes the mode
            // value itself the color, and any other stored color is used as is, each with 1000 ms
            // on and 1000 ms off. For example, mode 2 with color -1 passes 2 as the ARGB value.
            if (NotificationSettings.getLedMode(context) == 0)
                tempNotificationBuilder.setLights(0, 1000, 1000);
            else {
                if (LedSettings.getLedColor(context) == -1)
                    tempNotificationBuilder.setLights(
                            NotificationSettings.getLedMode(context), 1000,
                            1000);
                else
                    tempNotificationBuilder.setLights(
                            LedSettings.getLedColor(context), 1000, 1000);
            }
            notificationBuilder = tempNotificationBuilder;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return notificationBuilder;
    }

    /**
     * Returns the stored ringtone URI, which defaults to the system notification sound setting. It
     * returns null when the ringer is silent or quiet mode is on, and the builders pass that null
     * to setSound as it is.
     */
    private Uri getSoundUri() {
        context.getResources();
        String tapatalkRingtone = PrefsUtil.getPrefs(context).getString("tapatalk_ringtone",
                        "content://settings/system/notification_sound");
        Uri soundUri = null;

        if (tapatalkRingtone == null)
            soundUri = null;
        else
            soundUri = Uri.parse(tapatalkRingtone);

        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        boolean is_quiet = am.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
        if (is_quiet || NotificationSettings.isQuietMode(context))
            soundUri = null;
        return soundUri;
    }

    /**
     * Uses BigPictureStyle only above API 15 with a non-empty picUrl, and otherwise delegates to
     * buildNotification. Unlike that method it sets no ticker, and its sound depends only on
     * group, not count. Returns null if a step throws.
     */
    public final NotificationCompat.Builder buildBigPictureNotification() {
        NotificationCompat.Builder notificationBuilder = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && !StringUtil.isEmpty(picUrl)) {

            try {
                NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
                bigStyle.setBigContentTitle(title);
                bigStyle.setSummaryText(subText);
                // bigPicture holds whatever BigPictureLoadListener stored. It is the previous value if
                // this is called before a picture loads.
                bigStyle.bigPicture(bigPicture);
                if (StringUtil.isEmpty(text)) {
                    StringUtil.init();
                    text = title;
                    title = "Sample Board";
                }
                NotificationCompat.Builder tempNotificationBuilder = new NotificationCompat.Builder(
                        context, PushInitializer.CHANNEL_ID);
                StringUtil.init();
                tempNotificationBuilder.setSmallIcon(R.drawable.byo_push_icon)
                        .setContentTitle(title)
                        .setContentText(text).setAutoCancel(true)
                        .setStyle(bigStyle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StringUtil.init();
                    tempNotificationBuilder.setColor(BrandColor.getColor());
                }
                if (largeIcon != null)
                    tempNotificationBuilder.setLargeIcon(largeIcon);
                if (!"blog".equals(group))
                    tempNotificationBuilder.setSound(getSoundUri());

                applyVibrate(tempNotificationBuilder);
                if (NotificationSettings.getLedMode(context) == 0)
                    tempNotificationBuilder.setLights(0, 1000, 1000);
                else {
                    if (LedSettings.getLedColor(context) == -1)
                        tempNotificationBuilder.setLights(
                                NotificationSettings.getLedMode(context), 1000,
                                1000);
                    else
                        tempNotificationBuilder.setLights(
                                LedSettings.getLedColor(context), 1000, 1000);
                }
                notificationBuilder = tempNotificationBuilder;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            notificationBuilder = buildNotification();
        }
        return notificationBuilder;
    }

    /**
     * Builds an inbox-style notification with one line per entry and returns null on any
     * exception, including a null line list. subText is replaced by a fixed label right after it
     * is stored. The empty-text check reads the text field left by an earlier call.
     */
    public final NotificationCompat.Builder buildInboxNotification(String title,
                                                                   String subText, ArrayList<String> inboxLines) {
        this.title = title;
        this.subText = subText;
        this.inboxLines = inboxLines;
        NotificationCompat.Builder tempNotificationBuilder = null;

        try {
            StringUtil.initInbox();
            this.subText = "Sample Board";
            if (StringUtil.isEmpty(text)) {
                text = this.title;
                this.title = "Sample Board";
            }
            tempNotificationBuilder = new NotificationCompat.Builder(context, PushInitializer.CHANNEL_ID)
                    .setContentTitle(this.title).setTicker(this.title)
                    .setContentText(this.subText).setAutoCancel(true);
            StringUtil.init();
            tempNotificationBuilder.setSmallIcon(R.drawable.byo_push_icon);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StringUtil.init();
                tempNotificationBuilder.setColor(BrandColor.getColor());
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.setBigContentTitle(this.title);
                inboxStyle.setSummaryText(this.subText);
                for (int i = 0; i < inboxLines.size(); i++) {
                    inboxStyle.addLine(inboxLines.get(i));
                }
                tempNotificationBuilder.setStyle(inboxStyle);
            }

            // Sound is set only when sound mode is 0 and there is exactly one line, so a list of
            // two or more lines gets no sound from this step.
            if (NotificationSettings.getSoundMode(context) == 0
                    && inboxLines.size() == 1)
                tempNotificationBuilder.setSound(getSoundUri());
            applyVibrate(tempNotificationBuilder);

            if (NotificationSettings.getLedMode(context) == 0)
                tempNotificationBuilder.setLights(0, 1000, 1000);
            else {

                if (LedSettings.getLedColor(context) == -1)
                    tempNotificationBuilder.setLights(
                            NotificationSettings.getLedMode(context), 1000,
                            1000);
                else
                    tempNotificationBuilder.setLights(
                            LedSettings.getLedColor(context), 1000, 1000);
            }
        } catch (Exception ex) {
            tempNotificationBuilder = null;
        }
        return tempNotificationBuilder;
    }

    /**
     * Posts through the system NotificationManager. Posting again with the same id replaces the
     * shown notification.
     */
    public final void postNotification(int notficationId, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notficationId, notification);
    }

    public final void showNotificationWithCount(String iconUrl, String title, String text,
                                                String subText, int count, NotificationBuilderCallback callback, Intent intent) {
        // The title is also used as the ticker.
        showNotificationWithIcon(iconUrl, title, title, text, subText, count,
                callback, intent);
    }

    public final void showNotification(String iconUrl, String title, String text,
                                       String subText, NotificationBuilderCallback callback, Intent intent) {
        // Count 0 meets the count rule for sound in buildNotification.
        showNotificationWithIcon(iconUrl, title, title, text, subText, 0, callback, intent);
    }

    /**
     * callback must be non-null. With no icon URL the builder is made and delivered synchronously.
     * Otherwise delivery happens from IconNotificationLoadListener. If loadImage throws, the exception is
     * swallowed and onBuilt is never called.
     */
    public final void showNotificationWithIcon(final String iconUrl, final String title, final String ticker, final String text,
                                               final String subText, final int count, final NotificationBuilderCallback callback,
                                               final Intent intent) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.text = text;

        this.ticker = ticker;
        this.subText = subText;
        this.callback = callback;
        this.count = count;
        if (StringUtil.isEmpty(iconUrl)) {
            builder = buildNotification();
            this.callback.onBuilt(builder);
        } else {
            try {
                ImageLoaderUtil.loadImage(iconUrl, new IconNotificationLoadListener(this, intent, iconUrl, title, ticker,
                        text, subText, count, callback));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Starts the two-step picture chain. With no icon URL it goes straight to the big picture
     * load. Otherwise the icon loads first, and PictureIconLoadListener goes on to picUrl whether
     * that load succeeds or fails. count and ticker keep the values from earlier calls.
     */
    public final void showNotificationWithPicture(String iconUrl, String picUrl, String title, String text,
                                            String subText, NotificationBuilderCallback callback) {
        this.iconUrl = iconUrl;
        this.picUrl = picUrl;
        this.title = title;
        this.text = text;

        this.subText = subText;
        this.callback = callback;
        if (StringUtil.isEmpty(iconUrl)) {
            loadBigPicture(picUrl);
        } else {
            try {
                ImageLoaderUtil.loadImage(iconUrl, new PictureIconLoadListener(this));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Keeps its own copy of the call's arguments so that a failed load can restart
     * showNotificationWithIcon with another icon URL.
     */
    static final class IconNotificationLoadListener extends SimpleImageLoadingListener {

        final Intent intent;
        final String iconUrl, title, ticker, content, subText;
        final int count;
        final NotificationBuilderCallback callback;
        final NotificationTool tool;

        IconNotificationLoadListener(NotificationTool tool, Intent intent, String iconUrl, String title, String ticker,
                           String content, String subText, int count, NotificationBuilderCallback callback) {
            this.tool = tool;
            this.intent = intent;
            this.iconUrl = iconUrl;
            this.title = title;
            this.ticker = ticker;
            this.content = content;
            this.subText = subText;
            this.count = count;
            this.callback = callback;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The builder is built before the icon is scaled, so the new icon is applied here with
            // setLargeIcon rather than through the largeIcon field inside buildNotification.
            tool.builder = tool.buildNotification();
            // Scaled with ScalingLogic.FIT, using the platform notification large icon height for
            // both width and height.
            tool.largeIcon = ImageLoaderUtil.scaleBitmap(loadedImage,
                    (int) tool.context.getResources().getDimension(
                            android.R.dimen.notification_large_icon_height),
                    (int) tool.context.getResources().getDimension(
                            android.R.dimen.notification_large_icon_height),
                    ScalingLogic.FIT);
            tool.builder.setLargeIcon(tool.largeIcon);
            tool.callback.onBuilt(tool.builder);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            StringUtil.init();
            if (intent != null) {
                try {
                    String localForumIcon = intent.getStringExtra("local_forum_icon_url");
                    // Retries once with the intent's "local_forum_icon_url" unless it equals the
                    // failed URL when case is ignored, which stops repeated retries on the same
                    // address. An empty local URL leads to the synchronous build in
                    // showNotificationWithIcon.
                    if (!iconUrl.equalsIgnoreCase(localForumIcon)) {
                        tool.showNotificationWithIcon(localForumIcon, title, ticker, content, subText, count,
                                callback, intent);
                        return;
                    }
                } catch (Exception ex) {
                    // fall back to the plain notification below
                }
            }
            // Reached with no intent, a matching local URL or an exception. The notification is
            // built without an icon from this load.
            tool.builder = tool.buildNotification();
            tool.callback.onBuilt(tool.builder);
        }

    }

    /**
     * First step of the picture chain. It stores the scaled icon, then loads the big picture
     * whether or not the icon loaded.
     */
    static final class PictureIconLoadListener extends SimpleImageLoadingListener {
        final NotificationTool tool;
        PictureIconLoadListener(NotificationTool tool) {
            this.tool = tool;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // The icon is scaled to the same square size as in IconNotificationLoadListener.
            tool.largeIcon = ImageLoaderUtil.scaleBitmap(
                    loadedImage,
                    (int) tool.context.getResources()
                            .getDimension(android.R.dimen.notification_large_icon_height),
                    (int) tool.context.getResources()
                            .getDimension(android.R.dimen.notification_large_icon_height),
                    ScalingLogic.FIT);
            tool.loadBigPicture(tool.picUrl);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            // An icon failure does not stop the chain, and largeIcon keeps whatever it held
            // before.
            tool.loadBigPicture(tool.picUrl);
        }

    }

    /**
     * Last step of the picture chain. It reports to the callback both ways: the big-picture
     * notification on success, the plain one on failure.
     */
    static final class BigPictureLoadListener  extends SimpleImageLoadingListener {
        final NotificationTool tool;
        BigPictureLoadListener(NotificationTool tool) {
            this.tool = tool;
        }
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // bigPicture must be set before buildBigPictureNotification reads it.
            tool.bigPicture = loadedImage;
            tool.builder = tool.buildBigPictureNotification();
            tool.callback.onBuilt(tool.builder);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                FailReason failReason) {
            tool.builder = tool.buildNotification();
            tool.callback.onBuilt(tool.builder);
        }

    }

    public enum NotificationGroupType
    {
        EVERY,
        SITE,
        SINGLE
    }
}
