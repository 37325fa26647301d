/*
 * Shows one image from a post, message or attachment inside a frame, and drives its download,
 * sizing and tap handling. The constructors set the URL and call initView, which picks an image
 * loader from the hosting activity and inflates either a login-locked attachment card or an image
 * layout. initView also registers an ImageBean with the holder for the gallery and derives size
 * limits from the screen. autoLoad, or a tap on the download icon, reaches loadImage, which hands
 * the URL to the loader with PostImageLoadingListener and PostImageProgressListener.
 * adjustImageSize sizes the view for a bitmap and installs LayoutSizeListener, which shows the
 * bitmap and calls bindClick; package-visible fields such as sized and displayWidth carry state
 * between this layout and that listener.
 */
package com.syledor.tools.imagedownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.ImageBeanHolder;
import com.syledor.tapatalkpro.bean.MessageData;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.cache.SyledorImageCache;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginDialogHelper;
import com.syledor.tapatalkpro.link.LinkOpener;
import com.syledor.tapatalkpro.link.LinkParser;
import com.syledor.tapatalkpro.settings.AvatarSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.FileTypeUtils;
import com.syledor.tapatalkpro.util.ProfileNavigator;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.PercentWithTextPB;
import com.syledor.tapatalkpro.youtube.YoutubeFullscreenActivity;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.net.NetworkUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PostImageLayout extends FrameLayout implements OnRecycleListener {
	public  TapatalkImageView imageView;
	ImageView gifIcon;
	ImageView playVideoIcon;
	ImageView clickDownIcon;
	ImageView brokenIcon;
	PercentWithTextPB progressBar;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
	Activity activity;
	public String imageUrl;
	ImageBean imageBean;
	/**
	 * When true, loadImage shows the broken-image icon instead of requesting the image, and the
	 * progress-bar toggles below leave the bar as it is. This class only writes it in that branch
	 * of loadImage, where it is already true.
	 */
	boolean loaded;
	/**
	 * Set by LayoutSizeListener once the image view has been laid out near displayWidth.
	 */
	boolean sized=false;
	boolean displayed=false;
	/**
	 * Set when the user taps the download icon. After that, showLoadingOrRetry(false) loads
	 * straight away and updateProgressVisibility keeps the progress bar shown.
	 */
	boolean retryRequested=false;
	/**
	 * displayWidth is the width planned by adjustImageSize and checked by LayoutSizeListener. The
	 * margins come from dimension resources in initView and are subtracted from the available
	 * width.
	 */
	int displayWidth, marginLeft, marginRight;
	ForumStatus forumStatus;
	BBcodeUtil.BBElement bbElement;
	ImageBeanHolder imageHolder;
	private static final String TAG = PostImageLayout.class.getSimpleName();
	private Attachment attachment;
	/**
	 * initView sets both limits from the screen size. adjustImageSize later recomputes maxWidth
	 * from the parent's measured width, while maxHeight keeps its screen-based value.
	 */
	int maxWidth,maxHeight;
    /**
     * Only read when building the locked attachment card.
     */
    private boolean inlineMode = false;
    View imageLockView;
    View attachLockView;
    ImageView logoView;

	public PostImageLayout(final ForumStatus forumStatus,
			final ImageBeanHolder imageHolder, final BBcodeUtil.BBElement bbElement,
			Activity activity,Attachment attachment, boolean inlineMode) {
		super(activity);
		this.forumStatus = forumStatus;
		this.imageHolder = imageHolder;
		this.bbElement = bbElement;
		// For IMAGELINK elements the picture loaded is the element's video thumbnail, while
		// getValue stays the target that the attachment name opens.
		if ("IMAGELINK".equalsIgnoreCase(bbElement.getType())) {
            this.imageUrl = bbElement.getYoutubeThumbnail();
        }else{
            this.imageUrl = bbElement.getValue();
        }
		this.activity = activity;
		this.attachment=attachment;
		this.inlineMode = inlineMode;
		// initView must come last, because it reads forumStatus, attachment, inlineMode, bbElement
		// and imageUrl assigned above.
		initView();
	}

	/**
	 * Without a BBElement there is no description and no IMAGELINK handling, and inlineMode stays
	 * false.
	 */
	public PostImageLayout(ForumStatus forumStatus, 
			ImageBeanHolder imageHolder, String imageUrl, Activity activity,Attachment attachment) {
		super(activity);
		this.forumStatus = forumStatus;
		this.imageHolder=imageHolder;
		this.imageUrl = imageUrl;
		this.activity = activity;
		this.attachment=attachment;
		initView();
	}

	private ImageBean registerImageBean(ImageBean imageBean,
                                           ImageBeanHolder imageBeanHolder) {
		// If the cache lookup yields no file, getPath throws, the exception is printed and the
		// local path stays empty.
		String imageLocalPath = "";
		try {
			imageLocalPath = TapatalkApp.getInstance().imageCache.get(imageBean.url).getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageBean.setLocalIconUri(imageLocalPath);
		imageBean.owner = this;
		this.imageBean = imageBean;
        // The extension comes from this layout's imageUrl rather than from the bean's URL.
        String imageExtension=FileTypeUtils.getFileType(imageUrl);
		if (imageBeanHolder != null && imageBeanHolder.getImageBeansFinished()!=null) {
            // The position is the number of beans already finished, so the first registered image
            // gets 0 and the third gets 2; openGallery uses it as the start index. Without a
            // holder or finished list, the bean is not added and its position is left untouched.
            imageBean.position=imageBeanHolder.getImageBeansFinished().size();
			imageBean.extension=imageExtension;
			imageBeanHolder.addImageBeanToFinished(imageBean);
		}
		return imageBean;
	}

	/**
	 * Opens the gallery with all finished images of the holder.
	 */
	private void openGallery(ImageBeanHolder imageBeanHolder, ImageBean imageBean) {
		Intent intent = new Intent(activity, SyledorGalleryActivity.class);
		ArrayList<String> filePath = new ArrayList<String>();
		// Sorting the holder's shared list in place orders the gallery paths by ImageBean's
		// natural ordering. The start index sent below is still the position assigned at
		// registration.
		Collections.sort(imageBeanHolder.getImageBeansFinished());
		List<ImageBean> imageInPost = imageBeanHolder.getImageBeansFinished();
		for (int i = 0; i < imageInPost.size(); i++) {
			filePath.add(imageInPost.get(i).url);
		}
		intent.putExtra("data", filePath);
		intent.putExtra("tapatalk_forum_id", forumStatus.getId());
		intent.putExtra("position", imageBean.position);
        // Only PostData and MessageData holders supply an author name; for any other holder the
        // extra is left out.
        if(imageBeanHolder instanceof PostData)
            intent.putExtra("auther_name", ((PostData) imageBeanHolder).authorName);
        if(imageBeanHolder instanceof MessageData){
            intent.putExtra("auther_name", ((MessageData) imageBeanHolder).getAuthorName());
        }
		activity.startActivity(intent);
	}
	/**
	 * With true, it shows the bar (unless already loaded), hides the download icon and loads. With
	 * false and no retry requested, it hides the bar, shows the download icon wired to load on
	 * tap, and returns without loading. With false after a retry, it loads but leaves the bar and
	 * icon as they are.
	 */
	private void showLoadingOrRetry(boolean logictoshow) {
		if (logictoshow) {
            if(!loaded)
			    progressBar.setVisibility(View.VISIBLE);
			clickDownIcon.setVisibility(View.GONE);
		} else {
			if (!retryRequested) {
                if(!loaded)
				    progressBar.setVisibility(View.GONE);
				clickDownIcon.setVisibility(View.VISIBLE);
				clickDownIcon.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						retryRequested = true;
						progressBar.setVisibility(View.VISIBLE);
						loadImage();
					}

				});
				return;
			}
		}
		loadImage();
	}

	/**
	 * Sizes the image view for the bitmap and shows it once the layout has the expected width.
	 */
	boolean adjustImageSize(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The width available inside the parent, which must already be measured, minus this
		// layout's side margins.
		maxWidth = ((View) getParent()).getMeasuredWidth() - marginLeft - marginRight;
		// With maxWidth 1000, a 1200-pixel bitmap gets 1000. A 500-pixel one also gets 1000,
		// because 499 is at least 380. A 300-pixel one is doubled to 600.
		if (width > maxWidth) {
			displayWidth = maxWidth;
		} else if (width - 1 >= maxWidth * 0.38) {
			displayWidth = maxWidth;
		} else {
			displayWidth = width * 2;
		}
		// The height keeps the aspect ratio: a 300x200 bitmap shown at 600 wide gets 400.
		int displayHeight = (int) ((float) height / width * displayWidth);
		// Images that come out too tall are limited by height instead. With maxHeight 1500, a
		// 500x1000 bitmap planned at 1000x2000 becomes 750x1500.
		if (displayHeight > maxHeight) {
			displayHeight = maxHeight;
			displayWidth = (int) ((float) width / height * displayHeight);
		}
		// The listener is installed before the new size is applied, so the layout pass that
		// follows is reported to it.
		imageView.setOnLayoutChangeListener(new LayoutSizeListener(this, bitmap));
		// The params class matches the image view's parent. Any parent that is neither a
		// LinearLayout nor a FrameLayout gets RelativeLayout params.
		ViewGroup.MarginLayoutParams params = imageView.getParent() instanceof LinearLayout
				? new LinearLayout.LayoutParams(displayWidth, displayHeight)
				: imageView.getParent() instanceof FrameLayout ? new FrameLayout.LayoutParams(displayWidth, displayHeight)
				: new RelativeLayout.LayoutParams(displayWidth, displayHeight);
		imageView.setLayoutParams(params);
		// Always false; the image itself is shown later by LayoutSizeListener.
		return false;
	}

	private void initView() {
		if(this.getParent() instanceof LinearLayout){
			this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}else if(this.getParent() instanceof RelativeLayout){
			this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}else if(this.getParent() instanceof FrameLayout){
			this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(activity != null ){
            // Activities of these types supply their own loader and options; any other activity
            // gets the application-wide pair.
            if(activity instanceof ThreadActivity){
                imageLoader = ((ThreadActivity) activity).imageLoader;
                displayOptions = ((ThreadActivity) activity).displayOptions;
            }
            else if(activity instanceof SlidingMenuActivity){
                imageLoader = ((SlidingMenuActivity) activity).imageLoader;
                displayOptions = ((SlidingMenuActivity) activity).displayOptions;
            }
            else if(activity instanceof TkConversationActivity){
                imageLoader = ((TkConversationActivity) activity).imageLoader;
                displayOptions = ((TkConversationActivity) activity).displayOptions;
            }
            else if(activity instanceof PMContentActivity){
                imageLoader = ((PMContentActivity) activity).imageLoader;
                displayOptions = ((PMContentActivity) activity).displayOptions;
            }
            else if(activity instanceof BlogActivity){
                imageLoader = ((BlogActivity) activity).imageLoader;
                displayOptions = ((BlogActivity) activity).displayOptions;
            }
            else if(activity instanceof ForumMenuActivity){
                imageLoader = ((ForumMenuActivity) activity).imageLoader;
                displayOptions = ((ForumMenuActivity) activity).displayOptions;
            }
            else {
                imageLoader = TapatalkApp.getInstance().imageLoader;
                displayOptions = TapatalkApp.getInstance().displayOptions;
            }
            // An activity whose loader is not set falls back to the application-wide loader. The
            // options are replaced too, so both come from the same source.
            if (imageLoader == null){
                imageLoader = TapatalkApp.getInstance().imageLoader;
                displayOptions = TapatalkApp.getInstance().displayOptions;
            }
        }else{
            imageLoader = TapatalkApp.getInstance().imageLoader;
            displayOptions = TapatalkApp.getInstance().displayOptions;
        }

        // When not logged in, an attachment that may not be viewed appears as a card with name,
        // size and thumbnail, and a tap opens the login dialog. In this branch no ImageBean is
        // registered, and imageView, progressBar and the icon fields stay null.
        if(!forumStatus.isLogin() && attachment != null && !attachment.isViewable()){
            final Attachment attach = attachment;
            String attachName = attach.getName();
            String attachSize = attach.getSize() + "";
            String attachImage = attach.getUrl();
            // Inflating with this frame as root attaches the layout to it and returns the frame
            // itself, so the lookups below search the inflated children.
            View inlineView = inflater.inflate(R.layout.attachment_inline_layout, this);

            if(inlineMode && inlineView instanceof LinearLayout){
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params1.rightMargin = StringUtil.dpToPx(activity, 10.0F);
                inlineView.setLayoutParams(params1);
            }
            logoView = (ImageView) inlineView.findViewById(R.id.logo);
            TextView nameView = (TextView) inlineView.findViewById(R.id.attachment_name);
            TextView sizeView = (TextView) inlineView.findViewById(R.id.attachment_size);
            imageLockView = inlineView.findViewById(R.id.image_lock);
            attachLockView = inlineView.findViewById(R.id.attach_lock);
            nameView.setText(attachName);
            sizeView.setText(StringUtil.formatSize(attachSize));
            logoView.setImageResource(R.drawable.icon_image);
            // With a thumbnail URL, the loader fills the logo through AttachmentThumbnailListener;
            // without one, the attachment lock icon is shown.
            if(!StringUtil.isEmpty(attachImage)){
                imageLoader.displayImage(attachImage, logoView, displayOptions,
                        new AttachmentThumbnailListener(this));
            }else{
                attachLockView.setVisibility(View.VISIBLE);
            }
            inlineView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TapatalkTracker.getInstance().trackEvent("attachment_login");
                    LoginDialogHelper.getInstance(activity)
                            .showLogin(forumStatus);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = StringUtil.dpToPx(activity, 9.0F);
            inlineView.setLayoutParams(params);
        }else {

            View layout;

            // Attachments use a layout that adds name and size labels; other images use the bare
            // image layout.
            if(attachment != null){
                layout = inflater.inflate(R.layout.attach_image_layout, this);
                TextView attachmentName = (TextView) layout.findViewById(R.id.attachment_name);
                TextView attachmentSize = (TextView) layout.findViewById(R.id.attachment_size);
                // For IMAGELINK elements the name is underlined, the size is hidden, and a tap on
                // the name opens the element's link.
                if(bbElement != null && "IMAGELINK".equalsIgnoreCase(bbElement.getType())){
                    attachmentSize.setVisibility(View.GONE);
                    attachmentName.setText(Html.fromHtml("<u>"+attachment.getName()+"</u>"));
                    attachmentName.setOnClickListener(new OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            LinkOpener.open(activity, bbElement.getValue());
                        }

                    });
                }else {
                    attachmentName.setText(attachment.getName());
                    attachmentSize.setVisibility(View.VISIBLE);
                    attachmentSize.setText(StringUtil.formatFileSize(attachment.getSize()));
                }
                // This must run before the ImageBean is built, so that the bean, the gallery and
                // later loads all use the attachment URL.
                if(attachment.isImage() && !attachment.isViewable() && StringUtil.isValidUrl(attachment.getUrl())){
                    imageUrl = attachment.getUrl();
                }
            }else{
                layout = inflater.inflate(R.layout.custiomimageview, this);
            }

            // registerImageBean stores this bean in the imageBean field that bindClick reads, and
            // adds it to the holder's finished list.
            ImageBean imageBean = new ImageBean();
            imageBean.owner = this;
            imageBean.url = getImageUrl();
            if (bbElement != null
                    && bbElement.getDescription() != null)
                imageBean.description = bbElement.getDescription();
            if (imageBean.url != null) {
                registerImageBean(imageBean, imageHolder);
            }


            imageView = (TapatalkImageView) layout
                    .findViewById(R.id.iv_image);
            gifIcon = (ImageView) layout.findViewById(R.id.gif_icon);
            brokenIcon = (ImageView) layout.findViewById(R.id.iv_broken);
            playVideoIcon = (ImageView) layout
                    .findViewById(R.id.play_video_icon);
            clickDownIcon = (ImageView) layout
                    .findViewById(R.id.iv_click_down);
            progressBar = (PercentWithTextPB) layout
                    .findViewById(R.id.progressbar);
            // The bar stays hidden until autoLoad, showLoadingOrRetry or updateProgressVisibility
            // decides to show it.
            progressBar.setVisibility(View.GONE);
            brokenIcon.setImageResource(ThemeUtil
                    .getDrawableId(activity, R.drawable.image_broken,
                            R.drawable.image_broken_dark));
            // Recycling of the image view is reported through OnRecycleListener, whose
            // updateProgressVisibility this class implements.
            imageView.setOnRecyleListener(this);
            int screenHeight, screenWidth;
            if (activity != null) {
                clickDownIcon
                        .setImageResource(ThemeSettings.isLightTheme(activity) ? R.drawable.imageload
                                : R.drawable.imageload_dark);

                int[] size = StringUtil.getScreenSize(activity);
                screenHeight = size[1];
                screenWidth = size[0];
            } else {
                // Without an activity, a 400x800 screen is assumed.
                screenHeight = 800;
                screenWidth = 400;
            }
            marginLeft = this.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_14);
            marginRight = this.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_15);
            // For example, a 1080-pixel screen with margins of 40 and 42 and a horizontal margin
            // of 32 gives a maxWidth of 966.
            maxWidth = screenWidth
                    - marginLeft
                    - marginRight
                    - activity.getResources().getDimensionPixelSize(
                    R.dimen.activity_lone_horizontal_margin);
            maxHeight = screenHeight
                    - activity.getResources().getDimensionPixelSize(
                    R.dimen.dimen_48);

        }
	}

	final void loadImage() {
        // Without an activity, nothing is loaded and the view is not tagged.
        if(activity != null){

            // An uninitialised loader is swapped for the per-forum one from the application; the
            // display options are kept.
            if(!imageLoader.isInited()){
                imageLoader = TapatalkApp.getInstance().getImageLoader(forumStatus.getId());
            }
            final String hightLoadImage = getImageUrl();
            if(!loaded){
                imageLoader.displayImage(hightLoadImage,
                        new ImageViewAware(imageView, false),
                        displayOptions,
                        new PostImageLoadingListener(this),
                        new PostImageProgressListener(this));
            }else{
                // Reached when loaded is already set. It shows the finished broken state instead
                // of requesting again, and still binds the tap handler so the gallery or link
                // dialog stays reachable.
                loaded = true;
                progressBar.setVisibility(View.GONE);
                brokenIcon.setVisibility(View.VISIBLE);
                playVideoIcon.setVisibility(View.GONE);
                clickDownIcon.setVisibility(View.GONE);
                bindClick();
            }
            // The requested URL is stored as the image view's tag in both branches.
            imageView.setTag(hightLoadImage);
        }

	}

	/**
	 * Replaces any earlier click listener on this frame. LayoutSizeListener and the loaded branch
	 * of loadImage call it.
	 */
	final void bindClick() {
		this.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				final ImageBean bean = imageBean;
				String image_url = imageUrl;
				final ImageBeanHolder holder = imageHolder;
				String description = null;
				int flag = 1; // 1:gallery 2:youtube 3:vimeo 4:dailymotion 5:link dialog
				if (bean.description != null) {
					description = bean.description;
				}
				// Video hosts are checked before the description, so a video thumbnail with a
				// description still opens the video. The raw imageUrl field is matched here, not
				// getImageUrl.
				if (image_url != null
						&& image_url
								.contains("http://img.youtube.com/vi/")) {
					flag = 2;
				} 
				else if( image_url != null && image_url.contains("media.forumapp.example/vimeo.php?id=") ){
					flag = 3;
				}else if(image_url != null && image_url.contains("dailymotion.com/thumbnail/video")){
					flag = 4;
				}else if( description != null ){
					flag = 5;
				}
				if (flag == 1) {
					openGallery(holder, bean);
				} else if (flag == 2) {
					// The video id is the second-to-last path segment: splitting
					// .../vi/abc123/0.jpg on slashes gives abc123, which is passed on its own and
					// inside the watch URL.
					String[] yUrlArray = image_url.split("/");
					final String url_youtube = "http://www.youtube.com/watch?v="+ yUrlArray[yUrlArray.length - 2];
					Intent intent = new Intent(activity, YoutubeFullscreenActivity.class);
					intent.putExtra("youtube_url", yUrlArray[yUrlArray.length - 2]);
					intent.putExtra("url", url_youtube);
					activity.startActivity(intent);
					TapatalkTracker.getInstance().trackEvent("Discussion: Video", TapatalkTracker.TrackerType.ALL);
				} else if(flag == 3){
					// The id is everything after the last equals sign, so ...vimeo.php?id=12345
					// opens the Vimeo page for 12345.
					int id = image_url.lastIndexOf("=");
					String num = image_url.substring(id+1, image_url.length());
					String vimeoUrl = "http://vimeo.com/" + num;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(vimeoUrl));
					activity.startActivity(i);
					TapatalkTracker.getInstance().trackEvent("Discussion: Video", TapatalkTracker.TrackerType.ALL);
				}else if(flag == 4){
					// Dropping /thumbnail turns dailymotion.com/thumbnail/video/x7ab into the
					// video page dailymotion.com/video/x7ab.
					String dailymotionUrl = image_url.replace("/thumbnail", "");
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(dailymotionUrl));
					activity.startActivity(i);
					TapatalkTracker.getInstance().trackEvent("Discussion: Video", TapatalkTracker.TrackerType.ALL);
				}else if(flag == 5){
					// The dialog shows the description as a link and offers to follow it or to
					// open the gallery.
					new AlertDialog.Builder(activity)
					.setMessage( bean.description)
					.setPositiveButton(activity.getString(R.string.image_follow_link), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int whichButton) {
							String link = bean.description;
							// Everything below runs inside a catch-all, so a link that fails to
							// open does nothing visible.
							try{
								if(link.contains("tapatalk://uid")){
									String userName =  null;
									userName = userName.replace("@", "");
									UserInfo userInfo = new UserInfo();
									userInfo.setUsername(userName);
									ProfileNavigator.openForumProfile(activity, userInfo, forumStatus.tapatalkForum, false);
								}else{
									forumStatus.getUrl().replace("www.", "").replace("http://", "");
									// Links that already go through a redirect script are opened
									// as given, without the rewriting below.
									if(link.contains("/redirect.php?")){
										
											Uri uri = Uri.parse(link);
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										  try {
											  activity.startActivity(intent);
										  } catch (Exception e) {
											  e.printStackTrace();
										  }
										return;
										
									}
									LinkParser.parse(link);
									String my_url = link.replaceAll("\"", "")
											.replaceAll("^=", "").trim();
									if(!my_url.startsWith("http://")&&!my_url.startsWith("https://")){
										my_url = "http://"+my_url;
									}
									HashMap<String, String> tidMap = LinkParser.parse(my_url);
									Intent intent = null;
									// Links carrying a tid or pid are opened directly with the
									// isfromourapp extra. Any other link is wrapped in a redirect
									// URL carrying the app id, the forum id and the URL-encoded
									// target.
									if(tidMap.containsKey("tid") || tidMap.containsKey("pid")){
										Uri content_url = Uri.parse(my_url);
										intent = new Intent(Intent.ACTION_VIEW, content_url);
										intent.putExtra("isfromourapp", true);
									}else{
										String forumRedirect = "http://media.forumapp.example/redirect.php?app_id="+TapatalkApp.appId;
										forumRedirect = forumRedirect+"&fid="+forumStatus.getForumId();
										my_url=URLEncoder.encode(my_url);
										forumRedirect = forumRedirect+"&url="+my_url;
										Uri content_url = Uri.parse(forumRedirect);
										intent = new Intent(Intent.ACTION_VIEW, content_url);
									}
								      try {
										activity.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}catch(Exception e){
								
							}
						}
					})
					.setNegativeButton(activity.getString(R.string.image_view_in_gallery), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int whichButton) {

							openGallery(holder, bean);

						}
					})
					.create().show();
				}
			}
		});
	}

	private String getImageUrl(){
		String imageUrl = this.imageUrl;
		if(imageUrl.contains("media.forumapp.example/vimeo.php?id=") || imageUrl.contains("dailymotion.com/thumbnail/video")){
			if(!imageUrl.contains("http")){
				imageUrl = "http://"+imageUrl;
			}
		}
		return imageUrl;
	}
	
     /**
      * A cached image is loaded at once; otherwise the network type decides. Types 0 and 2 load
      * only when the image-loading setting allows, and otherwise show the download icon. Type 1
      * always loads, and any other value does nothing.
      */
     public final void autoLoad() {
    	 SyledorImageCache syledorImageCache =
    			 ((SyledorImageCache) TapatalkApp.getInstance().imageCache);
         if(syledorImageCache.isCached(imageUrl))
        	 loadImage();
         else {
        	 switch(NetworkUtil.getNetworkType(activity)) {
        	 case 0:
        	 case 2:
        		 showLoadingOrRetry(AvatarSettings.shouldLoadImages(activity));
        		 break;
        	 case 1:
        		showLoadingOrRetry(true);
        		 break;
        	 }
         }
    }
     
     /**
      * Repeats autoLoad's decision without loading. The bar is shown if the image would load on
      * its own or the user asked for it, hidden otherwise, and left alone once loaded is set.
      */
     @Override
     public final void updateProgressVisibility() {
    	 SyledorImageCache syledorImageCache =
    			 ((SyledorImageCache) TapatalkApp.getInstance().imageCache);
    	 if (!loaded) {
    		 boolean autoLoad = syledorImageCache.isCached(imageUrl);
    		 if (!autoLoad) {
    			 int networkType = NetworkUtil.getNetworkType(activity);
    			 if (networkType == 0 || networkType == 2) {
    				 autoLoad = AvatarSettings.shouldLoadImages(activity);
    			 } else {
    				 autoLoad = networkType == 1;
    			 }
    		 }
    		 if (autoLoad) {
    			 progressBar.setVisibility(VISIBLE);
    		 } else if(retryRequested) {
    			 progressBar.setVisibility(VISIBLE);
    		 } else {
    			 progressBar.setVisibility(View.GONE);
    		 }
    	 }
     }
     
     @Override
     protected void onWindowVisibilityChanged(int visibility) {
    	 // When the window is hidden, the memory-cached bitmap for this URL is dropped from the
    	 // cache. Views still drawing that bitmap keep a usable bitmap.
    	 if(visibility == View.GONE){
    		 // This uses the application-wide loader's memory cache, which may differ from the
    		 // loader chosen in initView.
    		 if(TapatalkApp.getInstance().imageLoader.getMemoryCache().get(imageUrl) != null){
    			 TapatalkApp.getInstance().imageLoader.getMemoryCache().remove(imageUrl);
    		 }
    	 }
    	 super.onWindowVisibilityChanged(visibility);
     }

 }
