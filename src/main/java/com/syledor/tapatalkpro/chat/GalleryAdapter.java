/*
 * Feeds a three-column photo grid straight from host.items, so list changes made elsewhere show up
 * after a notify call. ChatItem entries get view type 0 and a photo holder, and every other entry
 * gets type 1 and a TapaTalkLoading view. Binding a photo picks an image URL, loads a square
 * thumbnail sized to a third of the screen, and sets up two actions: a tap opens the single-item
 * view, and a long press opens an action dialog. The dialog offers share, report, delete and ban,
 * depending on the thread role and the poster's id.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.syledor.tapatalkpro.chat.api.BanDialogHelper;
import com.syledor.tapatalkpro.chat.api.DeleteMessageCallback;
import com.syledor.tapatalkpro.chat.api.DeleteMessageHelper;
import com.syledor.tapatalkpro.chat.api.ReportCallback;
import com.syledor.tapatalkpro.chat.api.ReportHelper;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.syledor.tools.url.ForumUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over the host fragment's shared item list; entries that are ChatItem render
 * as photos, anything else as a loading footer row.
 */
final class GalleryAdapter extends RecyclerView.Adapter {

    final ChatGalleryFragment host;

    GalleryAdapter(ChatGalleryFragment host) {
        this.host = host;
    }

    /**
     * Returns whatever object sits at that index in the shared list, so the caller must cast it
     * after checking its type.
     */
    private Object getItem(int i) {
        return host.items.get(i);
    }

    @Override
    public final int getItemCount() {
        return host.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // These two codes must match the branch in onCreateViewHolder and the type-1 check in
        // GalleryScrollListener, which treats a visible type-1 row as the cue to load more.
        return getItem(i) instanceof ChatItem ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;

        // Here i is the view type from getItemViewType, not an adapter position.
        if (i == 0) {
            final View view = LayoutInflater.from(host.context)
                    .inflate(R.layout.layout_chat_gallery_image, viewGroup, false);
            holder = new GalleryPhotoHolder(host, view);
        } else {
            TapaTalkLoading load = new TapaTalkLoading(host.context);
            holder = new GalleryLoadingHolder(host, load);
        }

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == 0) {
            final ChatItem item = (ChatItem) getItem(i);
            GalleryPhotoHolder holder = (GalleryPhotoHolder) viewHolder;
            Point size = StringUtil.getDisplaySize(host.context);
            // Holders are recycled, so the badge is hidden again on every bind, whatever an
            // earlier item set.
            holder.badge.setVisibility(View.GONE);
            // Stays empty when the item has no image URL and its text does not start with "http".
            String url = "";

            if (!StringUtil.isEmpty(item.getImageUrl())) {
                url = item.getImageUrl();
            } else {
                final String[] urlArray = item.getText().split(",");

                if (urlArray[0] != null && urlArray[0].startsWith("http")) {
                    url = urlArray[0];
                }
            }
            // Stores on the photo view the URL this bind asked for.
            holder.photo.setTag(url);
            // NonViewAware makes the loader decode to a fixed size without drawing into a view,
            // and the listener receives the result. The size is the screen width minus four 4dp
            // gaps, divided by three. For example, at 1080 px wide with 4dp as 12 px, the side is
            // (1080 - 48) / 3 = 344 px.
            ImageDownloader.getInstance().displayImage(url, new NonViewAware(url, new ImageSize((size.x - StringUtil.dpToPx(host.context, 4.0F) * 4) / 3, (size.x - StringUtil.dpToPx(host.context, 4.0F) * 4) / 3), ViewScaleType.CROP), host.options, new GalleryImageLoadListener(holder));

            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    TapatalkTracker.init();
                    TapatalkTracker.trackEvent("chat_click_gallery_item", "channel", "gallery", TrackerType.ALL);
                    // Hands over only the message entity id, so the launched screen finds the item
                    // by that id.
                    ChatGalleryLauncher.launch(host.context, host.thread, item.getEntityId());
                }
            });

            holder.photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    final Dialog dialog = new Dialog(host.context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.chat_dialog_list);
                    ListView listView = (ListView) dialog.findViewById(R.id.chat_dialoglist);
                    listView.setSelector(R.color.transparent);

                    if (ThemeSettings.isLightTheme(host.context)) {
                        listView.setDivider(host.context.getResources().getDrawable(R.drawable.gray_drawable));
                    } else {
                        listView.setDivider(host.context.getResources().getDrawable(R.drawable.dark_drawable));
                    }

                    listView.setDividerHeight(host.context.getResources().getDimensionPixelOffset(R.dimen.divider_height));
                    dialog.setCancelable(true);

                    final List<String> list = new ArrayList<>();
                    list.add(host.context.getString(R.string.share));
                    list.add(host.context.getString(R.string.report_dialog_title));

                    // A nonzero role on the thread adds the moderation actions delete and ban.
                    if (host.thread.getRole().intValue() != 0) {
                        list.add(host.context.getString(R.string.delete_reason_dialog_title));
                        list.add(host.context.getString(R.string.ban));
                    }

                    // For poster id "1", ban, delete and report are removed by matching their
                    // label text, leaving only share.
                    if (item.getUserId().equals("1")) {
                        list.remove(host.context.getString(R.string.ban));
                        list.remove(host.context.getString(R.string.delete_reason_dialog_title));
                        list.remove(host.context.getString(R.string.report_dialog_title));
                    }

                    // Looked up before the dialog opens so the delete branch can remove the stored
                    // message with DaoCore.deleteEntity.
                    final BMessage message = DaoCore.fetchEntityWithEntityID(BMessage.class, item.getEntityId());
                    // The labels are shown in list order, and the click handler matches on label
                    // text, not on position.
                    listView.setAdapter(new ArrayAdapter<String>(host.context, R.layout.tapatalk_simple_list_item_1, list));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The dialog closes before any action runs, including the ones that
                            // start another screen or dialog.
                            dialog.dismiss();

                            // Each branch compares the chosen label with a freshly loaded resource
                            // string, so the first branch whose text matches wins.
                            if (host.context.getString(R.string.share).equals(list.get(position))) {
                                final Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // Shares the message text as plain text, not the resolved image
                                // URL.
                                intent.putExtra(Intent.EXTRA_TEXT, item.getText());
                                host.context.startActivity(Intent.createChooser(intent, host.context.getString(R.string.share)));
                            } else if (host.context.getString(R.string.report_dialog_title).equals(list.get(position))) {
                                new ReportHelper(host.context).report(ForumUrls.getFlagMessageUrl(host.context, host.thread.getEntityID(), item.getEntityId()), new ReportCallback() {
                                    @Override
                                    public final void onReported() {
                                        Toast.makeText(host.context, host.context.getResources().getString(R.string.reported), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else if (host.context.getString(R.string.delete_reason_dialog_title).equals(list.get(position))) {
                                // The item leaves the grid and the local store before the server
                                // call. Only a success shows a toast, and nothing is put back when
                                // the call fails.
                                host.items.remove(item);
                                // A full refresh is used because the removed item's position is
                                // not kept here.
                                notifyDataSetChanged();

                                // The fragment's simple class name is passed as a tag along with
                                // the message id.
                                ForumUtils.removeLocalMessage(item.getEntityId(), ChatGalleryFragment.class.getSimpleName());
                                DaoCore.deleteEntity(message);

                                new DeleteMessageHelper(host.context).deleteMessage(ForumUrls.getDeleteMessageUrl(host.context, host.thread.getEntityID(), item.getEntityId()), new DeleteMessageCallback() {
                                    @Override
                                    public final void onDeleted(boolean isSuccess) {
                                        if (isSuccess) {
                                            Toast.makeText(host.context, host.context.getResources().getString(R.string.profiles_delete), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else if (host.context.getString(R.string.ban).equals(list.get(position))) {
                                // The poster is fetched or created locally by id before the ban
                                // dialog opens, so the dialog always gets a user object.
                                new BanDialogHelper(host.context).showBanDialog(host.thread, DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, item.getUserId()), null);
                            }
                        }
                    });

                    dialog.show();
                    // Returning true consumes the long click, so the click handler does not
                    // also run after the dialog opens.
                    return true;
                }
            });
        }
    }
}
