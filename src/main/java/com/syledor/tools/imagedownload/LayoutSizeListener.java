/*
 * Finishes showing a downloaded post image once its view has been laid out at the planned size.
 * PostImageLayout.adjustImageSize sets displayWidth and installs this listener with the bitmap. A
 * reported width far from displayWidth is ignored. The first close one marks the layout sized,
 * detaches the listener, and shows either an animated GIF from the cached file or the bitmap. It
 * then hides the loading and error icons, shows a video or GIF badge, and binds the layout's click
 * handler.
 */
package com.syledor.tools.imagedownload;

import android.graphics.Bitmap;
import android.view.View;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.FileTypeUtils;
import com.syledor.tapatalkpro.util.MimeTypes;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

final class LayoutSizeListener implements OnSizeMeasuredListener {
	private final PostImageLayout imageLayout;
	private final Bitmap bmp;
	LayoutSizeListener(PostImageLayout imageLayout, Bitmap bmp) {
		super();
		this.imageLayout = imageLayout;
		this.bmp=bmp;
	}

	/**
	 * Shows the bitmap once the image view has been laid out close to the expected width.
	 */
	@Override
	public void onSizeMeasured(int width) {
		String json_url;
		// Widths within 30 pixels either side pass. With displayWidth 600, a width of 640 is
		// ignored because 600 < 610, and the listener waits for a later layout; a width of 620
		// passes.
		if (imageLayout.displayWidth < (width - 30) || imageLayout.displayWidth > (width + 30)) {
			return;
		}
		imageLayout.sized = true;
		// Removing the listener keeps later layout passes from showing the image and recycling the
		// bitmap again.
		imageLayout.imageView.setOnLayoutChangeListener(null);
		json_url = imageLayout.imageUrl;
		imageLayout.progressBar.setPercent(100);
		File file= TapatalkApp.getInstance().imageCache.get(json_url);
		if(file!=null){
	    	String extention= FileTypeUtils.getFileType(file.getPath());
	    	if(MimeTypes.GIF.equals(extention)){
				try{
					// The GIF drawable now fills the view, so the static bitmap is recycled. If
					// decoding throws, the bitmap is shown instead.
					GifDrawable gifFromFile = TapatalkApp.getInstance().gifBuilder.from(file).build();
							imageLayout.imageView.setImageDrawable(gifFromFile);
							if(imageLayout.imageView!=null && !bmp.isRecycled()){
								bmp.recycle();
							}
		    	}catch(Exception e) {
                    if (bmp != null && !bmp.isRecycled()) {
                        imageLayout.imageView.setImageBitmap(bmp);
                    }
		    	}
			}else{
				imageLayout.imageView.setImageBitmap(bmp);
			}
		}else{
			imageLayout.imageView.setImageBitmap(bmp);
		}
		imageLayout.progressBar.setVisibility(View.GONE);
		imageLayout.brokenIcon.setVisibility(View.GONE);
        imageLayout.clickDownIcon.setVisibility(View.GONE);
        imageLayout.setBackgroundDrawable(null);
        if(json_url!=null)
        {
        	// Thumbnails from these video hosts get the play badge. Other images get the GIF badge
        	// only when their cached file is a GIF.
        	if(json_url.contains("http://img.youtube.com/vi/")
        			|| json_url.contains("dailymotion.com/thumbnail/video")|| json_url.contains("media.forumapp.example/vimeo.php?id=")){

        		imageLayout.playVideoIcon.setVisibility(View.VISIBLE);
        	} else{

        		imageLayout.playVideoIcon.setVisibility(View.GONE);
                File cachedFile= TapatalkApp.getInstance().imageCache.get(json_url);
                if(cachedFile!=null){
                    String extention= FileTypeUtils.getFileType(cachedFile.getPath());
                    if(MimeTypes.GIF.equals(extention)){
                        imageLayout.gifIcon.setVisibility(View.VISIBLE);
                    }else{
                        imageLayout.gifIcon.setVisibility(View.GONE);
                    }
                }
        	}
        }

        imageLayout.bindClick();
	}
}
