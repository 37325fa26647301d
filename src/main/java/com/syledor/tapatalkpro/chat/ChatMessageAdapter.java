/*
 * Backs the chat RecyclerView with a list of ChatItem rows. It picks a layout and holder for each
 * row from the item's view type and hands binding to the holder's bind(position), while the bind
 * helpers here fill single views from a ChatItem. onClick routes taps by view ID to like toggling,
 * profiles, the gallery or the resend dialog. The list is filled by convertMessages or setItems
 * and changes through updateMessage. Resends run through resendMessage and the callback classes,
 * which end in markSendPending or markSendFailed to set the row's delivery status, save the
 * message and refresh the row.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.LikeUserAction;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.chat.api.ChatLikeRequest;
import com.syledor.tapatalkpro.chat.api.BanResultCallback;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.link.LinkUtil;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.FileTypeUtils;
import com.syledor.tapatalkpro.util.MimeTypes;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.url.ForumUrls;
import com.syledor.tools.url.UrlBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChatMessageAdapter extends RecyclerView.Adapter {

	/**
	 * Default box for image thumbnails, set once in the constructor. createImageTag falls back to
	 * these values and scales any other size to thumbWidth.
	 */
	private int thumbWidth;
	private int thumbHeight;
	Activity activity;
	private LayoutInflater inflater;
	BThread thread;
	List<ChatItem> messages;
	ChatUserStatus userStatus;
	boolean showNickname;
	int bubbleWidth;
	DisplayImageOptions imageOptions;
	private long userId = 0;
	private SimpleDateFormat dateFormat = null;
	ChatMessageAdapter(Activity activity, BThread thread, List<ChatItem> messages, long userId, ChatUserStatus status) {
		this.activity = activity;
		this.thread = thread;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int widthHeight[] = StringUtil.getScreenSize(this.activity);
		int width = widthHeight[0];
		int height = widthHeight[1];
		// Thumbnails take two thirds of the screen width less one horizontal margin: a 1080-pixel
		// width with a 48-pixel margin gives 720 - 48 = 672. The height is a third of the screen
		// height.
		thumbWidth = (width * 2) / 3 - (int) this.activity.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
		thumbHeight = height / 3;
		// Tablets show usernames and user icons, phones display names and avatars (see bindAvatar
		// and bindNickname).
		this.showNickname = StringUtil.isTablet();

		this.imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.considerExifParams(true).build();
		this.messages = messages;
		// A null list becomes an empty one, so getItemCount and the bounds checks work from the
		// first call.
		if (this.messages == null)
			this.messages = new ArrayList<ChatItem>();
		// Same formula as thumbWidth, from a second screen-size query.
		bubbleWidth = (StringUtil.getScreenSize(this.activity)[0] * 2) / 3 - (int) this.activity.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
		this.userId = userId;
		this.userStatus = status;
	}

	public ChatItem getItem(int position) {
		return messages.get(position);
	}
	
	public List<ChatItem> getItems() {
		return messages;
	}
	
	/**
	 * Builds ChatItems from msgs without touching the adapter's own list. A message with no date
	 * is skipped. A message whose non-empty entity ID was already seen is dropped, while empty IDs
	 * are never treated as duplicates. The result is reversed, so the last message in msgs becomes
	 * the first item.
	 */
	public List<ChatItem> convertMessages(List<BMessage> msgs) {
		Long myId = this.userId;
		Long threadId = thread.getId();
		SimpleDateFormat df = this.dateFormat;
		List<ChatItem> items = new ArrayList<ChatItem>();
		
		List<String> ids = new ArrayList<String>();
		for (BMessage msg : msgs) {
			ChatItem item = ChatItem.fromMessage(msg, myId, threadId, df);
			// The item is built before this check, but a message with no date never reaches the
			// result.
			if (msg.getDate() == null) {
				continue;
			}
			
			if (StringUtil.isEmpty(msg.getEntityID())
			|| !ids.contains(msg.getEntityID())) {
				ids.add(msg.getEntityID());
				items.add(item);
				
				if (item.getViewType() == 3) {
					String[] thumbArr = null;
					
					if (item.getText() != null) {
						thumbArr = item.getText().split(",");
					}
					
					if (thumbArr != null) {
						String thumb = thumbArr[0];
						
						if (thumb != null && (thumb.startsWith("http") || thumb.startsWith("https"))) {
							continue;
						}
					}
					String localThumb = item.getText();
					continue;
				}
				
				if (item.getViewType() == 2) {
					if (!StringUtil.isEmpty(item.getText())) {
						String[] thumbs = item.getText().split(",");
						String thumb = thumbs[0];
						boolean isRemote = thumb != null && thumb.startsWith("http");
						continue;
					}
					String localMsg = "file:///" + item.getImagePath();
				}
			}
		}

        Collections.reverse(items);
        return items;
	}
	
    /**
     * Merges a sent or updated message into the list. It returns false when fromMessage gives
     * null, or when there is no entity ID and the delivery status is not 1. It also returns false
     * when a row with the same local ID exists; that row then takes the new entity ID, status,
     * date text and read state. Otherwise the item is appended with read state 0, and true is
     * returned.
     */
    public boolean updateMessage(BMessage msg) {
        ChatItem item = ChatItem.fromMessage(msg, userId, thread.getId(), dateFormat);

        if (item == null)
            return false;
        
        // Status 1 is the value showResendDialog sets before resending, so only such items may
        // lack a server entity ID.
        if (item.getEntityId() == null && item.getDeliveryStatus() != 1)
            return false;
        
        ChatItem dummy = null;
        
        Iterator<ChatItem> iter = messages.iterator();
        while (iter.hasNext()) {
        	ChatItem pending = iter.next();
        	
        	// Non-matching rows of message type 12 are remembered; only the last one seen is kept.
        	// It is removed only when no row matches and the new item is appended.
        	if (pending.getLocalId() != item.getLocalId()) {
        		if (pending.getMessageType() == 12)
        			dummy = pending;
                continue;
            }
        	
        	pending.setEntityId(item.getEntityId());
            pending.setDeliveryStatus(item.getDeliveryStatus());
            pending.setDateText(item.getDateText());
            pending.setReadState(item.getReadState());
            
            // An in-place update returns false; only an appended row returns true.
            notifyDataSetChanged();
            
            return false;
        }
        
        if (dummy != null)
        	messages.remove(dummy);
        
        item.setReadState(0);
        messages.add(item);
        notifyDataSetChanged();
        
        return true;
    }
	
	/**
	 * Adopts the given list itself, not a copy, so later changes made here show in the caller's
	 * list too.
	 */
	public void setItems(List<ChatItem> items) {
		this.messages = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	@Override
	public int getItemViewType(int position) {
		ChatItem item = getItem(position);
		return item.getViewType();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ChatViewHolder vh = (ChatViewHolder) holder;
		vh.bind(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// View types 0 and 1 are sent and received text, 2 and 3 sent and received images, 6 a
		// system message and 7 the loading-more placeholder. Any other type returns null.
		switch (viewType) {
			case 0:
				return new MyTextViewHolder(this, inflater.inflate(R.layout.layout_chat_sent_text_msg, parent, false));
			case 1:
				return new ReceivedTextViewHolder(this, inflater.inflate(R.layout.layout_chat_received_text_msg, parent, false));
			case 2:
				return new MyImageViewHolder(this, inflater.inflate(R.layout.layout_chat_sent_image_msg, parent, false));
			case 3:
				return new ReceivedImageViewHolder(this, inflater.inflate(R.layout.layout_chat_received_image_msg, parent, false));
			case 6:
				return new ChatMessageViewHolder(this, inflater.inflate(R.layout.layout_chat_system_msg, parent, false));
			case 7:
				return new PlaceholderViewHolder(this, inflater.inflate(R.layout.recycler_loading_more, parent, false));
		}

		return null;
	}
	
	ImageTag createImageTag(String imagePath, String imageUrl) {
		ImageTag tag;
		
		if (imagePath == null) {
			tag = new ImageTag(null, imageUrl, thumbWidth, thumbHeight);
		} else {
			// The image size may be appended to the path as "?w=..&h=.."
			String regex = "\\?w=(\\d+)&h=(\\d+)$";
	        Pattern pattern = Pattern.compile(regex);
	        Matcher matcher = pattern.matcher(imagePath);
	        int width = thumbWidth;
	        int height = thumbHeight;
	        
	        if (matcher.find()) {
	            try {
					width = Integer.parseInt(matcher.group(1));
					// A size of 0 falls back to the default.
					width = width == 0 ? thumbWidth : width;
				} catch (Exception e) {
					width = thumbWidth;
				}
				
	            try {
					height = Integer.parseInt(matcher.group(2));
			        height = height == 0 ? thumbHeight : height;
				} catch (Exception e) {
					height = thumbHeight;
				}
			}
			
			// Scales to the default width and keeps the aspect ratio; the float division keeps the
			// ratio from truncating to 0 when height is smaller than width.
			if (width != thumbWidth) {
				height = (int) ((float) height / width * thumbWidth);
				width = thumbWidth;
			}
			
			// Only local file paths lose the size suffix; other paths keep it in the tag.
			if (imagePath.startsWith("file"))
				imagePath = imagePath.replaceAll(regex, "");
			
			tag = new ImageTag(imagePath, imageUrl, width, height);
		}
		
		return tag;
	}

	/**
	 * Shows bitmap in imageView, preferring a locally cached GIF of tag.path, then may replace the
	 * picture with tag.url through loadRemoteImage.
	 */
	static void bindImage(ImageView imageView, Bitmap bitmap, ImageTag tag) {
		// Clears the old picture first, so a recycled view doesn't keep another row's image while
		// this one loads.
		imageView.setImageDrawable(null);
		File file = TapatalkApp.getInstance().imageCache.getFile(tag.path);
		if (file != null) {
			String fileType = FileTypeUtils.getFileType(file.getPath());
			if (MimeTypes.GIF.equals(fileType)) {
				try {
					// A cached GIF plays as an animated drawable built from the file, so the
					// passed bitmap goes unused and is recycled. If building fails, the bitmap is
					// shown instead.
					imageView.setImageDrawable(TapatalkApp.getInstance().gifBuilder.from(file).build());
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				} catch (Exception e) {
					if (bitmap != null && !bitmap.isRecycled()) {
						imageView.setImageBitmap(bitmap);
					}
				}
			} else {
				// For non-GIF or uncached images the bitmap shows now and may be replaced when the
				// remote load completes.
				imageView.setImageBitmap(bitmap);
				loadRemoteImage(imageView, tag);
			}
		} else {
			imageView.setImageBitmap(bitmap);
			loadRemoteImage(imageView, tag);
		}
	}

	/**
	 * Loads tag.url into the view through ImageDownloader. AvatarImageListener sets the result
	 * only while the view's ImageTag still has that url.
	 */
	private static void loadRemoteImage(ImageView imageView, ImageTag tag) {
		File file = ImageDownloader.getInstance().getDiskCache().get(tag.url);
		// Load when already cached, or on network type 1 if the remote url differs from the local path
		if (file != null && file.exists()
				|| NetworkUtil.getNetworkType(TapatalkApp.getInstance()) == 1 && tag.url != null && !tag.url.equals(tag.path)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true).build();
			ImageDownloader.getInstance().displayImage(tag.url, imageView, options, new AvatarImageListener());
		}
	}

	/**
	 * Positions outside the list are ignored. On removal, RemoveItemCallback drops the row at this
	 * same index.
	 */
	void deleteMessage(View view, int position) {
		if (getItemCount() != 0 && position >= 0 && position < getItemCount()) {
			ChatItem item = getItem(position);
			DeleteMessageDialog dialog = new DeleteMessageDialog(activity, thread, item.getMessage());
			dialog.setOnRemoveListener(new RemoveItemCallback(this, position));
			dialog.show();
		}
	}

	void bindAvatar(ImageView avatarView, ChatItem item) {
		String avatarUrl = showNickname ? item.getUserIcon() : item.getAvatar();
		ImageLoaderUtil.loadImage(activity, avatarUrl, avatarView,
				ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar_trans
				: R.drawable.default_avatar_dark);
	}

	void bindDate(TextView dateView, int position, ChatItem item) {
		// previousTime is 0 for the first row. The date shows on row 0 or when the gap to the
		// previous row is over five minutes, but never on system messages (type 6).
		long previousTime = position - 1 >= 0 && position - 1 < getItemCount() ? getItem(position - 1).getTime() : 0L;
		ChatManager.getInstance();
		// Only the first message of a new time section shows its date
		if (!ChatManager.isGapOverFiveMinutes(item.getTime(), previousTime) && position != 0 || item.getViewType() == 6) {
			dateView.setVisibility(View.GONE);
		} else {
			dateView.setVisibility(View.VISIBLE);
			// Item times are in milliseconds; the formatter takes whole seconds as an int.
			dateView.setText(StringUtil.formatChatTime(activity, (int) (item.getTime() / 1000L)));
		}
	}

	void bindNickname(TextView nameView, ChatItem item) {
		// Tablets prefer the username and fall back to the display name when it is empty; phones
		// use the display name.
		nameView.setText(showNickname
				? StringUtil.isEmpty(item.getUsername()) ? item.getDisplayName() : item.getUsername()
				: item.getDisplayName());
	}

	void bindRoleIcon(ChatItem item, ImageView roleView) {
		// Role 0 hides the badge, 1 shows the moderator logo and any other value the admin logo.
		if (item.getRole() != 0) {
			roleView.setVisibility(View.VISIBLE);
			if (item.getRole() == 1) {
				roleView.setImageResource(R.drawable.moderator_logo);
			} else {
				roleView.setImageResource(R.drawable.chat_admin_logo);
			}
		} else {
			roleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Received rows (ChatItemViewHolder) show the like icon, filled when the current user is in
	 * the item's like list, while sent rows (MyChatViewHolder) get no icon. When a holder's like
	 * views are all present and its avatar list is non-empty, the like list layout is hidden;
	 * other holders keep their layout visibility.
	 */
	void bindLikeList(ChatItem item, ChatViewHolder holder) {
		TextView likeCountView = null;
		View likeListLayout;
		ImageView moreIcon;
		ArrayList<ImageView> likerAvatars;
		if (holder instanceof ChatItemViewHolder) {
			ChatItemViewHolder likeHolder = (ChatItemViewHolder) holder;
			likeHolder.likeIcon.setVisibility(View.VISIBLE);
			likeHolder.likeIcon.setImageResource(R.drawable.post_like);
			likeListLayout = likeHolder.likeListLayout;
			moreIcon = likeHolder.extraUserIcon;
			likeCountView = likeHolder.userCountView;
			likerAvatars = likeHolder.userIcons;
			if (ChatManager.isCurrentUserInList(activity, item.getLikeList())) {
				likeHolder.likeIcon.setImageResource(R.drawable.post_liked);
			} else {
				likeHolder.likeIcon.setImageResource(R.drawable.post_like);
			}
		} else if (holder instanceof MyChatViewHolder) {
			MyChatViewHolder listHolder = (MyChatViewHolder) holder;
			likeListLayout = listHolder.likeListLayout;
			likerAvatars = listHolder.myUserIcons;
			moreIcon = listHolder.myUserIcon7;
			likeCountView = listHolder.myUserNumber;
		} else {
			moreIcon = null;
			likerAvatars = null;
			likeListLayout = null;
		}
		if (likerAvatars != null && likerAvatars.size() != 0 && likeListLayout != null && moreIcon != null && likeCountView != null) {
			StringUtil.isTablet();
			likeListLayout.setVisibility(View.GONE);
		}
	}

	void bindText(TextView textView, ChatItem item) {
		String text = "";
		if (StringUtil.isNotEmpty(item.getText())) {
			// Newlines become <br/> because Html.fromHtml treats plain line breaks as spaces.
			text = item.getText().replaceAll("\n", "<br/>");
		}
		// The linkified text is built once and cached on the item
		if (item.getSpannedText() == null) {
			// The text goes through BBcodeUtil.parseAllEmoji, then Html.fromHtml with
			// EmojiImageGetter, and LinkUtil adds links last.
			item.setSpannedText(LinkUtil.linkify(new SpannableString(Html.fromHtml(BBcodeUtil.parseAllEmoji(text),
					new EmojiImageGetter(activity), null)), activity, "", 0));
		}
		textView.setText(item.getSpannedText());
		LinkUtil.setMovementMethod(textView);
	}
	
	/**
	 * Text rows open the list of users who liked the message, given as its comma-separated like
	 * list; image rows open the gallery at the item's entity ID. Other view types do nothing.
	 */
	private void handleItemAction(ChatItem item) {
		switch (item.getViewType()) {
		case 0:
		case 1:
			String likerAuids = item.getLikeList();
			
			Intent intent = new Intent(activity, FollowListActivity.class);
			
			intent.putExtra("follow_list_type", FollowListType.CHAT_TEXT_LIKER_LIST);
			intent.putExtra("tag_liker_auids", likerAuids);
			activity.startActivity(intent);
			break;
		case 2:
		case 3:
			ChatGalleryLauncher.launch(activity, thread, item.getEntityId());
		}
	}

	/**
	 * Routes a tap by the tapped view's ID for the row at position, and returns at once for
	 * positions outside the list.
	 */
	void onClick(View v, int position) {
		if (getItemCount() == 0 || (position < 0 || position >= getItemCount()))
			return;

		ChatItem item = getItem(position);
        switch (v.getId()) {
        case R.id.like_icon:
            StringUtil.isTablet();
            ImageView likeImage = (ImageView) v;
            boolean isLiked = false;
            BMessage msgEntity = DaoCore.fetchOrCreateEntityWithEntityID(BMessage.class,
                    item.getEntityId());

            // Message type 2 is tracked as a channel like, every other type as a message like.
            if (item.getMessageType() == 2) {
                TapatalkTracker.getInstance();
                TapatalkTracker.trackEvent("chat_like", "channel", "message", TapatalkTracker.TrackerType.ALL);
            } else {
                TapatalkTracker.getInstance();
                TapatalkTracker.trackEvent("chat_msg_like", TapatalkTracker.TrackerType.ALL);
            }


            // The like list changes before any request is sent. A user not yet in it is appended
            // as ",id", or set alone when the list is empty. A user already in it makes this tap
            // an unlike.
            if (!StringUtil.isEmpty(item.getLikeList())) {
                if (!ChatManager.isCurrentUserInList(
                        activity, item.getLikeList())) {
                    item.setLikeList(item.getLikeList() + ","
                            + ChatManager.getInstance().getCurrentUser().getEntityID());
                } else {
                    isLiked = true;
                }

            } else if (StringUtil.isEmpty(item.getLikeList())) {
                item.setLikeList(ChatManager
                        .getInstance().getCurrentUser().getEntityID());
            }
            ChatLikeRequest request = new ChatLikeRequest(activity);
            if (isLiked) {
                likeImage.setImageResource(R.drawable.post_like);
                String like = item.getLikeList();
                // This userId is the chat user's entity ID string; it shadows the adapter's
                // numeric field of the same name.
                String userId = ChatManager.getInstance().getCurrentUser()
                        .getEntityID();
                if (!StringUtil.isEmpty(like)
                        && !StringUtil.isEmpty(userId)) {
                    // Removes the ID together with its leading comma, or from the start of the
                    // list, matching whole IDs only. For example, "a,b,c" minus "b" becomes "a,c".
                    // Removing the first ID
                    // "a" from "a,b" leaves ",b".
                    like = like.replaceAll("(,|^)" + userId + "(?=,|$)", "");
                } else {
                    like = "";
                }
                item.setLikeList(like);
                String roomId = thread.getEntityID();
                String messageId = item.getEntityId();
                // room_id and message_id are appended with "&", each only when non-empty. Both
                // requests pass a null callback, so the local like state stays as set here
                // whatever the server replies.
                String unlikeUrl = UrlBuilder.buildSignedUrl(activity, "https://search.chatapp.example/api/firebase/unlike_message");
                if (!StringUtil.isEmpty(roomId)) {
                    unlikeUrl = unlikeUrl + "&room_id=" + roomId;
                }
                request.unlike(!StringUtil.isEmpty(messageId) ? unlikeUrl + "&message_id=" + messageId : unlikeUrl,
                        (BanResultCallback) null);

            } else {
                likeImage.setImageResource(R.drawable.post_liked);
                request.like(ForumUrls.getLikeMessageUrl(activity, thread.getEntityID(), item.getEntityId()),
                        (BanResultCallback) null);
                // Only logged-in users also send a user-level like to the message's sender.
                if(LoginChecker.isLoggedIn(activity)){
                    LikeUserAction.likeUser(activity, msgEntity.getSender().getEntityID(), msgEntity.getSender().getName(), null);
                }
            }

            // Saves the new like list on the stored BMessage, then rebinds the row so bindLikeList
            // shows the new icon state.
            msgEntity.setLikeList(item.getLikeList());
            DaoCore.updateEntity(msgEntity);
            notifyItemChanged(position);
            ForumUtils.onChatLikeChanged();
            break;
        case R.id.avatar:
            StringUtil.isTablet();
    		ForumStatus status = null;

    		if ((activity instanceof SlidingMenuActivity)) {
    			status = ((SlidingMenuActivity) activity).forumStatus;
    		}

    		// With no user ID, no profile opens.
    		if (!StringUtil.isEmpty(item.getUserId())) {
    			Intent profileIntent = new Intent(activity, ProfilesActivity.class);
    			profileIntent.putExtra("iconusername", item.getUsername());
    			profileIntent.putExtra("userid", item.getUserId());
    			// The forum ID is known only inside a forum (a SlidingMenuActivity host).
    			profileIntent.putExtra("usericon", item.getUserIcon());
    			if (status != null) {
    				profileIntent.putExtra("tapatalk_forum_id", String.valueOf(status.getId()));
    			}
    			activity.startActivity(profileIntent);
    		}
    		break;
        case R.id.send_failed:
            showResendDialog(item);
            break;
        case R.id.image:
            // The gallery opens for received image rows (type 3) or items with delivery status 0. Other image
            // taps do nothing.
            if (getItemViewType(position) == 3
                    || item.getDeliveryStatus() == 0) {
                
            	TapatalkTracker.getInstance();
                TapatalkTracker.trackEvent("chat_click_gallery_item", "channel", "message", TapatalkTracker.TrackerType.ALL);
                
                boolean isTablet = StringUtil.isTablet();
                
                // The gallery gets one-element lists: the full image URL under "data" and the
                // thumbnail URL under "chat_thumbnail_list".
                String imageRemoteUrl = item.getImageUrl();
                ArrayList<String> mList = new ArrayList<String>();
                mList.add(imageRemoteUrl);

                ArrayList<String>images_thumb_list=new ArrayList<String>();
                images_thumb_list.add(item.getThumbnailUrl());

                final Intent imageIntent;
                if (isTablet) {
                    imageIntent = new Intent(activity, SyledorGalleryActivity.class);
                } else {
                    imageIntent = new Intent(activity, SyledorGalleryActivity.class);
                }
                imageIntent.putExtra("is_from_chat", true);
                imageIntent.putExtra("chat_thumbnail_list", images_thumb_list);
                imageIntent.putExtra("data", mList);
                activity.startActivity(imageIntent);                
                break;
            }
            break;
        case R.id.chat_friend_likelist_layout:
        case R.id.chat_my_likelist_layout:
			// Like-list taps go to handleItemAction, which picks the liker list or the gallery by
			// view type.
			handleItemAction(item);
            break;
        }
    }

	/**
	 * Asks before resending. Yes looks for the item's row from the end by local ID, sets delivery
	 * status 1 and refreshes that row, then resends. When chat is logged in the resend runs at
	 * once; otherwise chat login starts, resending on onStarted and marking the send failed on
	 * onFinished. No only closes the dialog.
	 */
	private void showResendDialog(final ChatItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int count = getItemCount();
				
				for (int i = count - 1; i >= 0; i--) {
					ChatItem pendingItem = getItem(i);
					if (pendingItem.getLocalId() != item.getLocalId())
						continue;
					
					// The status is set only when the row is still in the list; the resend below
					// runs either way.
					item.setDeliveryStatus(1);
					notifyItemChanged(i);
					break;
				}
				
				if (ChatManager.getInstance().isLoggedIn()) {
					resendMessage(item);
				} else {
					ChatStateListener loginListener = new ChatStateListener() {
						
						@Override
						public void onStarted() {
							resendMessage(item);					
						}
						
						@Override
						public void onFinished() {
							markSendFailed(item.getMessage(), item);
						}
					};
					
					ChatManager.getInstance().initChat(activity, false, loginListener);
				}
			}
		});
		
		builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		builder.setTitle(activity.getString(R.string.chat_resendmessage));

		final AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Sets delivery status 0 on target and its stored message, saves it and refreshes the row.
	 * This happens only when a row with the same local ID exists; the search runs from the end,
	 * where updateMessage appends. With no match nothing changes and nothing is saved.
	 */
	void markSendPending(final BMessage message, ChatItem target) {
		int count = getItemCount();
		
		for (int i = count - 1; i >= 0; i--) {
			ChatItem item = getItem(i);
			if (item.getLocalId() != target.getLocalId()) {
				continue;
			}
			
			target.setDeliveryStatus(0);
			message.setDelivered(0);
			DaoCore.updateEntity(message);
			notifyItemChanged(i);
			break;
		}
	}
	
	/**
	 * Same search as markSendPending, but sets delivery status 2, the value resendMessage also
	 * uses for failures.
	 */
	public void markSendFailed(final BMessage message, ChatItem target) {
		int count = getItemCount();
		
		for (int i = count - 1; i >= 0; i--) {
			ChatItem item = getItem(i);
			if (item.getLocalId() != target.getLocalId()) {
				continue;
			}
			
			target.setDeliveryStatus(2);
			message.setDelivered(2);
			DaoCore.updateEntity(message);
			notifyItemChanged(i);
			break;
		}
	}

	/**
	 * Image rows (type 2) are sent again through MediaSender or ChatManager; other rows go through
	 * the network service. Each outcome reaches markSendPending or markSendFailed.
	 */
	void resendMessage(final ChatItem item) {
    	if (item.getViewType() == 2) {
    		boolean markRead = false;
        	// Members start with markRead true; the flag is inverted before sendMessage.
        	if ((userStatus != null) && userStatus.equals(ChatUserStatus.MEMBER)) {
        		markRead = true;
            }
        	
        	final BMessage message = item.getMessage();
        	
        	// An empty thumbnail or text sends the image again from its local path through
        	// MediaSender, with the size suffix removed as in createImageTag. If prepare fails,
        	// the send is marked failed.
        	if (StringUtil.isEmpty(message.getImageThumbnail()) || StringUtil.isEmpty(message.getText())) {
        		String imagePath = item.getImagePath().replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
        		Uri data = Uri.parse(imagePath);
        		MediaSender sender = new MediaSender(activity, thread, userStatus);
        		if (sender.prepare(data, imagePath)) {
        			sender.send(message, new ResendCallback(
        					this, item));
        		} else {
        			markSendFailed(message, item);
        		}
        	} else {
        		// The inversion makes members pass false and everyone else true.
        		markRead = !markRead;
            	ChatManager.getInstance().sendMessage(markRead, thread, message, new MessageSendCallback(
            			this, item, message));
        	}
    	} else {
            // Offline text resends fail at once: status 2 is saved while any storage error is
            // ignored, the list is refreshed and a toast is shown.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                item.setDeliveryStatus(2);
                try {
					DaoCore.updateEntity(item.getMessage());
				} catch (Exception e) {}
                notifyDataSetChanged();
                Toast.makeText(activity, activity.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
            } else {
                BMessage message = null;
                
                try {
					message = item.getMessage();
				} catch (Exception e) {}
                
                // A null message is marked failed in memory only, with no save or refresh.
                if (message == null) {
                	item.setDeliveryStatus(2);
                } else {
	                // The send returns a promise. Done marks the row status 0 through
	                // ResendDoneCallback; failure marks it status 2 through ResendFailCallback.
	                ChatManager.getInstance().getNetworkService().sendMessage(message)
	                .then(new ResendDoneCallback(this, item), new ResendFailCallback(this, message, item));
                }
            }
    	}
    }
}
