/*
 * Shows a room's photo messages as a three-column grid, read from the local message store rather
 * than the network. loadPhotos reads every image message (type 2) of the thread at once, sorts
 * them newest first and restarts paging. loadMore then turns the next PAGE_SIZE of those messages
 * into ChatItems and keeps a "loading" string as the last entry while more remain. The adapter,
 * item decoration and scroll listener are each handed this fragment, so they share its fields
 * rather than holding copies.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The media tab of a chat room: a three-column grid of the room's photos, newest first, paged
 * from the stored image messages. A "loading" entry ends the list while more pages remain.
 */
public class ChatGalleryFragment extends BaseFragment {
    /**
     * Number of photos added per page, so the first page shows at most 30.
     */
    static final int PAGE_SIZE = 30;

    /**
     * Holds ChatItems, followed by the String "loading" while pages remain, so entries are not all
     * of one type.
     */
    List<Object> items = new ArrayList<>();
    Activity context;
    DisplayImageOptions options;
    BThread thread;
    int spacing;
    GridLayoutManager layoutManager;
    int firstVisiblePosition;
    boolean isLastPage;
    boolean isLoading;
    GalleryAdapter adapter;
    private TapaTalkToChatBean chatBean;
    private List<BMessage> photos = new ArrayList<>();

    public static ChatGalleryFragment newInstance(BThread thread) {
        ChatGalleryFragment fragment = new ChatGalleryFragment();
        fragment.thread = thread;
        return fragment;
    }

    public void setChatBean(TapaTalkToChatBean chatBean) {
        this.chatBean = chatBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The thread is set by newInstance. When the fragment is recreated that field is lost, so
        // the thread is restored from the saved state instead.
        if (thread == null && savedInstanceState != null) {
            thread = (BThread) savedInstanceState.getSerializable("bthread");
        }
        // 4dp converted to pixels for the spacing drawn by the item decoration.
        spacing = StringUtil.dpToPx(context, 4.0F);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        RecyclerView recyclerView = new RecyclerView(context);
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GalleryItemDecoration(this));
        adapter = new GalleryAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new GalleryScrollListener(this));
        loadPhotos();
        return recyclerView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The room's pictures may have arrived since the tab was built.
        if (isVisibleToUser && adapter != null) {
            loadPhotos();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreateView can restore the thread after recreation; BThread has to be
        // Serializable for this.
        outState.putSerializable("bthread", thread);
    }

    private void loadPhotos() {
        // Matches messages whose ThreadId equals the thread's local id and whose Type is 2, the
        // image message type.
        photos = DaoCore.fetchEntitiesWithProperties(BMessage.class,
                new Property[] { BMessageDao.Properties.ThreadId, BMessageDao.Properties.Type },
                thread.getId(), Integer.valueOf(2));
        Collections.sort(photos, new Comparator<BMessage>() {
            @Override
            public int compare(BMessage a, BMessage b) {
                // Comparing b to a sorts by descending date, so the newest photo comes first.
                return b.getDate().compareTo(a.getDate());
            }
        });
        // Emptying items restarts paging from the first photo, because loadMore takes the size of
        // items as its start index.
        items.clear();
        isLastPage = false;
        loadMore();
    }

    /** Adds the next page of photos, with a "loading" entry after it while more remain. */
    void loadMore() {
        // Removing the placeholder first makes items.size() count only photos, which is then the
        // index of the next photo. Example: 30 shown photos plus "loading" gives shown = 30. With
        // 45 photos, end = min(60, 45) = 45, so indexes 30-44 are added, isLastPage becomes true
        // and no placeholder is put back.
        items.remove("loading");
        int shown = items.size();
        int end = Math.min(shown + PAGE_SIZE, photos.size());
        for (int i = shown; i < end; i++) {
            items.add(ChatItem.fromMessage(photos.get(i), ChatManager.getInstance().getCurrentUser().getId(),
                    thread.getId(), null));
        }
        isLastPage = end >= photos.size();
        if (!isLastPage) {
            items.add("loading");
        }
        isLoading = false;
        adapter.notifyDataSetChanged();
    }
}
