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
import java.util.Collections;
import java.util.List;

/**
 * Delivers load results to the chat fragment on the main looper, so the posting tasks can run off
 * the UI thread.
 */
final class ChatMessageHandler extends Handler {
    // we use WeakReference to prevent memory leak here
    WeakReference<ChatFragment> activityRef;

    ChatMessageHandler(ChatFragment chatFragment) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<ChatFragment>(chatFragment);
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages that arrive after the fragment was collected or detached are dropped, since the
        // views may be gone.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isDetached()) {
            return;
        }
        ChatFragment ref = activityRef.get();
        switch (message.what) {
            // What 0 means stored messages for the thread were reloaded into the fragment's list.
            case 0: {
                ref.loadingView.setVisibility(View.GONE);
                // An empty thread shows introduction headers instead of history: a forum header
                // first, then a partner header for a one-to-one chat with someone other than
                // yourself.
                if (ref.messages.size() == 0) {
                    if (!ChatManager.hasCallMessage(ref.thread) && ref.showForumHeader && ref.forum != null && ref.forum.getForumStatus() != null) {
                        ref.forumHeader = ref.createForumHeader();
                        if (ref.forumHeader != null) {
                            ref.messages.add(0, ref.forumHeader);
                        }
                    }
                    if (!ChatManager.hasMediaMessage(ref.thread) && "1to1".equals(ref.thread.getType()) && !StringUtil.isEmpty(ref.entityId) && !StringUtil.isEmpty(ref.otherEntityId) && !ref.entityId.equals(ref.otherEntityId) && ref.showPartnerHeader) {
                        ref.partnerHeader = ref.createPartnerHeader();
                        if (ref.partnerHeader != null) {
                            ref.messages.add(ref.partnerHeader);
                        }
                    }
                } else {
                    long earlistTime;
                    ref.chatManager.loadMessages(ref.thread, 0L);
                    if ("group".equals(ref.thread.getType()) || "invitegroup".equals(ref.thread.getType())) {
                        // Fewer than 10 group messages starts a fresh history fetch from the
                        // earliest timestamp, or 0 when the date is missing; loadingMore keeps a
                        // second fetch from starting.
                        if (ref.messages.size() < 10) {
                            ref.pageCount = 0;
                            earlistTime = 0;
                            if (ref.messages.size() > 0) {
                                BMessage earlistMessage = ref.messages.get(ref.messages.size() - 1);
                                if (earlistMessage != null && earlistMessage.getDate() != null) {
                                    earlistTime = earlistMessage.getDate().getTime();
                                }
                            }
                            if (!ref.loadingMore) {
                                ref.loadingMore = true;
                                ref.loadMoreHistory(earlistTime);
                            }
                        } else if (StringUtil.isActivityAvailable(ref.activity)) {
                            // prependedToEnd makes the next what 1 result keep the view on the
                            // current scroll position.
                            ref.prependedToEnd = true;
                            ref.loadOldMessages();
                        }
                    } else if ("1to1".equals(ref.thread.getType())) {
                        String m = String.valueOf(UserSession.getInstance().getUserId());
                        // showOwnerHeader becomes true once any message was sent by the signed-in
                        // user.
                        for (BMessage mm : ref.messages) {
                            if (mm.getSender() == null || !mm.getSender().getEntityID().equals(m)) {
                                continue;
                            }
                            ref.showOwnerHeader = true;
                        }
                        // The owner header is shown only when the user has sent nothing and the
                        // creator id is not "1".
                        if (!(ref.showOwnerHeader || "1".equals(ref.thread.getCreatorEntityId()))) {
                            ref.ownerHeader = ref.createOwnerHeader();
                            ref.messages.add(0, ref.ownerHeader);
                        }
                    }
                }
                if (ref.recyclerView.getAdapter() == null) {
                    ref.recyclerView.setAdapter(ref.adapter);
                    ref.recyclerView.setVisibility(View.VISIBLE);
                }
                ref.items = ref.adapter.convertMessages(ref.messages);
                ref.adapter.setItems(ref.items);
                int itemCount;
                // Scrolls to the end by default, or to the message with scrollToMessageId; for a
                // match at index 4 itemCount becomes 5 and the view scrolls to 4.
                if (StringUtil.isEmpty(ref.scrollToMessageId)) {
                    itemCount = ref.adapter.getItemCount();
                } else {
                    itemCount = ref.adapter.getItemCount();
                    if (ref.items != null) {
                        for (int i = 0; i < ref.items.size(); i++) {
                            if (!ref.scrollToMessageId.equals(ref.items.get(i).getMessageId())) {
                                continue;
                            }
                            itemCount = i + 1;
                            break;
                        }
                    }
                }
                ref.scrollPosition = itemCount;
                if (!ref.scrolledOnce) {
                    if (ref.activity instanceof SlidingMenuActivity) {
                        ref.adapter.getItemCount();
                    }
                }
                ref.recyclerView.scrollToPosition(itemCount - 1);
                ref.readMessages();
                break;
            }
            // What 1 carries older items, already converted, to prepend above the current list.
            case 1: {
                List<ChatItem> old = (List<ChatItem>) message.obj;
                // Item type 7 at the top is removed before prepending.
                if (ref.adapter != null && ref.adapter.getItems() != null && ref.adapter.getItems().size() > 0 && ref.adapter.getItems().get(0).getItemType() == 7) {
                    ref.adapter.getItems().remove(0);
                    ref.adapter.notifyDataSetChanged();
                }
                if (old.size() > 0) {
                    // The first page replaces the current items instead of adding to them.
                    if (ref.pageCount == 0) {
                        ref.items.clear();
                    }
                    ref.items.addAll(0, old);
                    ref.pageCount = ref.pageCount + 1;
                    ref.adapter.notifyDataSetChanged();
                    if (ref.scrollOnPrepend) {
                        if (!ref.prependedToEnd) {
                            // With scrollOnPrepend the view stays near the join: 20 prepended
                            // items scroll to 19, or to 19 plus scrollPosition after
                            // prependedToEnd.
                            ref.layoutManager.scrollToPositionWithOffset(old.size() - 1, 0);
                        } else {
                            ref.prependedToEnd = false;
                            ref.layoutManager.scrollToPositionWithOffset(old.size() + ref.scrollPosition - 1, 0);
                        }
                    } else {
                        long lastPos = 0;
                        if (StringUtil.isEmpty(ref.scrollToMessageId)) {
                            lastPos = ref.adapter.getItemCount();
                        } else {
                            lastPos = ref.adapter.getItemCount();
                            // This loop never changes lastPos, so the view always scrolls to the
                            // last item.
                            if (ref.items != null) {
                                for (int i = 0; i < ref.items.size(); i++) {
                                    if (!ref.scrollToMessageId.equals(ref.items.get(i).getMessageId())) {
                                        continue;
                                    }
                                    break;
                                }
                            }
                        }
                        ref.layoutManager.scrollToPosition((int) lastPos - 1);
                    }
                }
                // Cleared even when nothing came back, so a later load can run.
                ref.loadingMore = false;
                break;
            }
            // What 2 appends incoming messages to the buffer and shows it reversed, unless a
            // pending reload takes over.
            case 2:
                if (ref.reloadPending) {
                    ref.reloadChat(false);
                } else {
                    ref.loadingView.setVisibility(View.GONE);
                    ref.recyclerView.setAdapter(ref.adapter);
                    ref.recyclerView.setVisibility(View.VISIBLE);
                    int preSize = ref.messageBuffer.size();
                    ref.messageBuffer.addAll(ref.incomingMessages);
                    ref.messages = ref.messageBuffer;
                    Collections.reverse(ref.messages);
                    ref.items = ref.adapter.convertMessages(ref.messages);
                    ref.adapter.setItems(ref.items);
                    // Scrolls to the last item that was in the buffer before the append; with an
                    // empty buffer this is -1.
                    ref.recyclerView.scrollToPosition(preSize - 1);
                    ref.readMessages(true);
                    break;
                }
            default:
                break;
        }
    }
}
