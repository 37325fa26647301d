/*
 * Applies loaded chat data to a ChatFragment on the main thread; background tasks hand their
 * results over by posting messages. What 0 rebuilds the list from threadMessages, adding tip items
 * or starting history loads by thread type. What 1 replaces the items with an already converted
 * page and restores the scroll position. What 2 merges olderMessages with newerMessages, or
 * restarts loading when reloadPending is set. The fragment is held weakly, and messages are
 * dropped once it is gone or detached. Fragment fields such as loadingMore, pageIndex,
 * scrollPosition and prependedToEnd carry state between these cases.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ChatMessageHandler extends Handler {
    // we use WeakReference to prevent memory leak here
    WeakReference<ChatFragment> activityRef;

    ChatMessageHandler(ChatFragment chatFragment) {
        // The handler is bound to the main looper, so handleMessage may touch views whichever
        // thread sends to it.
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<ChatFragment>(chatFragment);
    }

    @Override
    public final void handleMessage(Message message) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isDetached()) {
            return;
        }
        ChatFragment ref = activityRef.get();
        switch (message.what) {
            case 0: {
                ref.loadingView.setVisibility(View.GONE);
                // An empty thread gets tip items instead of a history load.
                if (ref.threadMessages.size() == 0) {
                    // The pm tip is only added when the thread has no call message and a chat bean
                    // with a forum status exists. It goes at the top.
                    if (!ChatManager.hasCallMessage(ref.thread) && ref.showHeader && ref.chatBean != null && ref.chatBean.getForumStatus() != null) {
                        ref.firstTipMessage = ref.createPmTipMessage();
                        if (ref.firstTipMessage != null) {
                            ref.threadMessages.add(0, ref.firstTipMessage);
                        }
                    }
                    // The forum tip is only for one-to-one threads with no media message, whose
                    // partner id is known and differs from the current user's. It goes at the end.
                    if (!ChatManager.hasMediaMessage(ref.thread) && "1to1".equals(ref.thread.getType()) && !StringUtil.isEmpty(ref.getCurrentUser().getEntityID()) && !StringUtil.isEmpty(ref.chatManager.getOtherEntityId(ref.thread.getEntityID())) && !ref.getCurrentUser().getEntityID().equals(ref.chatManager.getOtherEntityId(ref.thread.getEntityID())) && ref.showHeader) {
                        ref.secondTipMessage = ref.createForumNameTipMessage();
                        if (ref.secondTipMessage != null) {
                            ref.threadMessages.add(ref.secondTipMessage);
                        }
                    }
                } else {
                    long earlistTime;
                    ref.chatManager.loadMessages(ref.thread, 0L);
                    if ("group".equals(ref.thread.getType()) || "invitegroup".equals(ref.thread.getType())) {
                        // Groups with fewer than 10 messages fetch more at once, before the last
                        // item's date. For example, 7 messages ask for those before the 7th's
                        // date. loadingMore blocks a second request until case 1 clears it.
                        if (ref.threadMessages.size() < 10) {
                            ref.pageIndex = 0;
                            earlistTime = 0;
                            if (ref.threadMessages.size() > 0) {
                                BMessage earlistMessage = ref.threadMessages.get(ref.threadMessages.size() - 1);
                                if (earlistMessage != null && earlistMessage.getDate() != null) {
                                    earlistTime = earlistMessage.getDate().getTime();
                                }
                            }
                            if (!ref.loadingMore) {
                                ref.loadingMore = true;
                                ref.loadMessagesBefore(earlistTime);
                            }
                        } else if (StringUtil.isActivityAvailable(ref.hostActivity)) {
                            ref.prependedToEnd = true;
                            ref.loadMessagesBefore(0L);
                        }
                    } else if ("1to1".equals(ref.thread.getType())) {
                        String m = String.valueOf(UserSession.getInstance().getAuid());
                        boolean showOwnerHeader = false;
                        for (BMessage mm : ref.threadMessages) {
                            // Checks whether any message was sent by the signed-in user's auid.
                            if (mm.getSender() == null || !mm.getSender().getEntityID().equals(m)) {
                                continue;
                            }
                            showOwnerHeader = true;
                        }
                        // The leave tip goes on top unless the user has sent a message or the
                        // creator id is "1".
                        if (!(showOwnerHeader || "1".equals(ref.thread.getCreatorEntityId()))) {
                            ref.thirdTipMessage = ref.createLeaveTipMessage();
                            ref.threadMessages.add(0, ref.thirdTipMessage);
                        }
                    }
                }
                if (ref.messageRecyclerView.getAdapter() == null) {
                    ref.messageRecyclerView.setAdapter(ref.messageAdapter);
                    ref.messageRecyclerView.setVisibility(View.VISIBLE);
                }
                ref.messageItems = ref.messageAdapter.convertMessages(ref.threadMessages);
                ref.messageAdapter.setItems(ref.messageItems);
                int itemCount;
                // Without an anchor the target is the item count. With an anchor it is the
                // anchor's index plus one, so an anchor at index 4 gives 5 and the view scrolls to
                // 4. An anchor that is not found keeps the count.
                if (StringUtil.isEmpty(ref.anchorMessageId)) {
                    itemCount = ref.messageAdapter.getItemCount();
                } else {
                    itemCount = ref.messageAdapter.getItemCount();
                    if (ref.messageItems != null) {
                        for (int i = 0; i < ref.messageItems.size(); i++) {
                            if (!ref.anchorMessageId.equals(ref.messageItems.get(i).getEntityId())) {
                                continue;
                            }
                            itemCount = i + 1;
                            break;
                        }
                    }
                }
                // This is kept for case 1, which adds it to the page size when prependedToEnd is
                // set.
                ref.scrollPosition = itemCount;
                if (!ref.scrolledOnce) {
                    if (ref.hostActivity instanceof SlidingMenuActivity) {
                        ref.messageAdapter.getItemCount();
                    }
                }
                ref.messageRecyclerView.scrollToPosition(itemCount - 1);
                ref.markRoomRead();
                break;
            }
            // What 1 carries the stored page, already converted, with the older items above.
            case 1: {
                List<ChatItem> old = (List<ChatItem>) message.obj;
                // A view-type 7 item at the top is removed before the new page is applied.
                if (ref.messageAdapter != null && ref.messageAdapter.getItems() != null && ref.messageAdapter.getItems().size() > 0 && ref.messageAdapter.getItems().get(0).getViewType() == 7) {
                    ref.messageAdapter.getItems().remove(0);
                    ref.messageAdapter.notifyDataSetChanged();
                }
                if (old.size() > 0) {
                    // A room with nothing stored gets its first page here, so the list is shown now.
                    if (ref.messageRecyclerView.getAdapter() == null) {
                        ref.loadingView.setVisibility(View.GONE);
                        ref.messageRecyclerView.setAdapter(ref.messageAdapter);
                        ref.messageRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // Every page is read from the newest stored message on (loadPageMessages), so
                    // it replaces the current items instead of adding to them.
                    ref.messageItems.clear();
                    ref.messageItems.addAll(0, old);
                    // pageIndex counts the pages shown; case 0 resets it to 0 for small groups.
                    ref.pageIndex = ref.pageIndex + 1;
                    ref.messageAdapter.notifyDataSetChanged();
                    if (ref.scrollOnPrepend) {
                        if (!ref.prependedToEnd) {
                            // This lands on the last item of the new page; for example, a 20-item
                            // page scrolls to index 19.
                            ref.layoutManager.scrollToPositionWithOffset(old.size() - 1, 0);
                        } else {
                            ref.prependedToEnd = false;
                            // For example, a 20-item page with scrollPosition 35 scrolls to index
                            // 54.
                            ref.layoutManager.scrollToPositionWithOffset(old.size() + ref.scrollPosition - 1, 0);
                        }
                    } else {
                        long lastPos = 0;
                        if (StringUtil.isEmpty(ref.anchorMessageId)) {
                            lastPos = ref.messageAdapter.getItemCount();
                        } else {
                            lastPos = ref.messageAdapter.getItemCount();
                            // The view scrolls to the anchor message when it is in the list.
                            if (ref.messageItems != null) {
                                for (int i = 0; i < ref.messageItems.size(); i++) {
                                    if (!ref.anchorMessageId.equals(ref.messageItems.get(i).getEntityId())) {
                                        continue;
                                    }
                                    lastPos = i + 1;
                                    break;
                                }
                            }
                        }
                        // lastPos is the count, or the anchor index plus one, so subtracting one
                        // gives the last item or the anchor.
                        ref.layoutManager.scrollToPosition((int) lastPos - 1);
                    }
                }
                // This is cleared even for an empty page, so later loads may request again.
                ref.loadingMore = false;
                break;
            }
            case 2:
                // When a reload is pending the merge is skipped and the switch falls into default,
                // which does nothing.
                if (ref.reloadPending) {
                    ref.loadMessageHistory();
                } else {
                    ref.loadingView.setVisibility(View.GONE);
                    ref.messageRecyclerView.setAdapter(ref.messageAdapter);
                    ref.messageRecyclerView.setVisibility(View.VISIBLE);
                    // preSize is counted before the newer messages are appended. For example, 10
                    // older and 5 newer give 15 items after reversing, and the view goes to index
                    // 9.
                    int preSize = ref.olderMessages.size();
                    ref.olderMessages.addAll(ref.newerMessages);
                    ref.threadMessages = new ArrayList<BMessage>(ref.olderMessages);
                    Collections.reverse(ref.threadMessages);
                    ref.messageItems = ref.messageAdapter.convertMessages(ref.threadMessages);
                    ref.messageAdapter.setItems(ref.messageItems);
                    ref.messageRecyclerView.scrollToPosition(preSize - 1);
                    ref.markRoomRead();
                    break;
                }
            default:
                break;
        }
    }
}
