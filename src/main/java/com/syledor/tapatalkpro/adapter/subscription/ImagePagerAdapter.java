/*
 * Pages through local image files inside a NonSwipeableViewPager, with pinch zoom, drag and
 * double-tap on still images. Non-GIF files are decoded into a ScaleImageView that gets a current
 * and a saved Matrix, while a GIF is copied to a ".gif" file and shown in a WebView. The adapter
 * is the touch listener for each still image, and onTouch moves the current matrix from the saved
 * snapshot, then fitImage keeps the scale at least minScale and centerImage moves the image back
 * into view. centerImage also turns pager swiping on or off by comparing the mapped image size
 * with the view. finishUpdate sets minScale to 0 after each pager update so the next touch
 * recomputes it, moves once to the requested first page, and writes a "page/total" title.
 */
package com.syledor.tapatalkpro.adapter.subscription;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.ui.NonSwipeableViewPager;
import com.syledor.tapatalkpro.ui.ScaleImageView;
import com.syledor.tapatalkpro.util.FileTypeUtils;
import com.syledor.tapatalkpro.util.MimeTypes;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager of local image files with pinch zoom and drag. Each page's view and (non-GIF) matrices are
 * kept by its position, which touch handling looks up as pager.getCurrentItem().
 */
public final class ImagePagerAdapter extends PagerAdapter implements View.OnTouchListener {
    private Activity activity;
    private int initialPage = 0;
    private boolean pendingFit = false;
    private HashMap<Integer, Matrix> imageMatrices = new HashMap<Integer, Matrix>();
    private HashMap<Integer, Matrix> savedMatrices = new HashMap<Integer, Matrix>();
    /**
     * Time of the last finger-up that was not taken as a double-tap; a drag-mode up within 400 ms
     * of it counts as a double-tap.
     */
    long lastTapTime;
    PointF lastDown = new PointF();
    PointF midPoint = new PointF();
    float startScale = 1f;
    /**
     * Bitmap decoded most recently by instantiateItem; centerImage reads it when it is given an
     * explicit matrix.
     */
    Bitmap currentBitmap;
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger pinch.
     */
    int touchMode = 0;
    PointF startPoint = new PointF();
    /**
     * Finger spacing when the second pointer went down; the pinch scale is the current spacing
     * divided by this value.
     */
    float startDistance = 1f;
    private ArrayList<String> imagePaths;
    /**
     * Scale that fits the whole bitmap in the view, capped at 2; 0 means it has not yet been
     * computed since the last pager update.
     */
    float minScale;
    /**
     * Screen size, used when a view has not been laid out yet and always as the width for
     * horizontal centering.
     */
    DisplayMetrics displayMetrics;
    private HashMap<Integer, View> imageViews = new HashMap<Integer, View>();
    private NonSwipeableViewPager pager;

    public ImagePagerAdapter() {
    }


    public ImagePagerAdapter(Activity activity, ArrayList<String> al, NonSwipeableViewPager pager, int initialPage) {
        this.activity = activity;
        imagePaths = al;
        this.pager = pager;

        // page to show first
        this.initialPage = initialPage;
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * destroyItem(ViewGroup) calls super, which lands here. The page leaves the container, and
     * instantiateItem builds it again when it is needed.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
        // Dropping the entries means a rebuilt page starts with fresh matrices, so its zoom and
        // position are lost.
        imageViews.remove(position);
        imageMatrices.remove(position);
        savedMatrices.remove(position);
    }

    /**
     * Straight-line distance between pointers 0 and 1, so the event must carry two pointers.
     * Example: (0,0) and (30,40) give 50.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
        super.destroyItem(arg0, arg1, arg2);
    }

    @Override
    public void finishUpdate(ViewGroup arg0) {
        // Reset on every pager update so the next touch recomputes the fit scale for whichever
        // page is then current.
        minScale = 0;
        // jump once to the initially selected page
        if ((this.initialPage != 0) && (pager.getCurrentItem() != this.initialPage)) {
            pager.setCurrentItem(this.initialPage);
            activity.setTitle((this.initialPage + 1) + "/" + imagePaths.size());
            this.initialPage = 0;
        } else {
            activity.setTitle(((ViewPager) arg0).getCurrentItem() + 1 + "/" + imagePaths.size());
        }
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Each page view is tagged with its position, so an existing page is found by its tag and
        // returned as is.
        if (container.findViewWithTag(position) == null) {
            // GIF files take the WebView branch; every other type is decoded as a bitmap.
            if (FileTypeUtils.getFileType(imagePaths.get(position)) != MimeTypes.GIF) {
                view = activity.getLayoutInflater().inflate(R.layout.viewpagerimageitem, null);
                view.setTag(position);
                container.addView(view);
                ScaleImageView v = (ScaleImageView) view.findViewById(R.id.viewpagerimage);
                v.setAdapter(this);
                v.setOnTouchListener(this);
                imagePaths.get(position);
                // currentBitmap must hold this page's bitmap before centerImage runs below,
                // because centerImage reads it when a matrix is passed in.
                currentBitmap = null;
                currentBitmap = StringUtil.decodeBitmap(imagePaths.get(position));
                v.setImageBitmap(currentBitmap);
                imageViews.put(position, v);
                // store the initial states of the matrices for the imageview
                Matrix matrix = new Matrix();
                Matrix savedMatrix = new Matrix();
                // GIF pages are also kept in imageViews but get no matrices.
                imageMatrices.put(position, matrix);
                savedMatrices.put(position, savedMatrix);
                // Pages start in CENTER_INSIDE; the first touch copies the matrix that scale type
                // produced and switches to MATRIX.
                v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                v.setImageMatrix(matrix);
                v.setBackgroundColor(Color.WHITE);
                // Centers the new matrix against the bitmap just decoded, before the page is ever
                // touched.
                centerImage(true, true, matrix);
            } else {
                view = createGifView(position, new WebView(activity));
                view.setTag(position);
                imageViews.put(position, view);
                container.addView(view);
            }
        } else {
            view = container.findViewWithTag(position);
        }
        return view;
    }

    private LinearLayout createGifView(int position, WebView wv) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        String gifFilePath = imagePaths.get(position);
        // The copy with ".gif" appended is made only if it does not exist yet; a failed copy is
        // printed and the WebView still loads that path.
        File destFile = new File(gifFilePath + ".gif");
        if (!destFile.exists()) {
            try {
                StringUtil.copyFile(new File(gifFilePath), destFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Retrieve size of image

        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds only the size is read, and no pixels are decoded.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(gifFilePath, o);
        double imageWidth = o.outWidth;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayDensity = displayMetrics.densityDpi;

        // Calculate desired image width
        LinearLayout.LayoutParams ll;
        // The shown width is 1.5 times the GIF's width below 320 dpi and 2 times otherwise, with
        // the height left to wrap content. Example: a 200 px GIF is laid out 300 or 400 px wide.
        if (displayDensity < 320) {
            ll = new LinearLayout.LayoutParams((int) (imageWidth * 1.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            ll = new LinearLayout.LayoutParams((int) (imageWidth * 2), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ll.gravity = Gravity.CENTER;

        // Load the raw GIF into webview
        wv.loadUrl("file:///" + gifFilePath + ".gif");
        wv.setLayoutParams(ll);
        layout.addView(wv);

        return layout;

    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the page view itself, so the match is by identity.
        return arg0.equals(arg1);
    }

    /**
     * Lower scale limit and re-centering for the current page. values[0] is the matrix's x scale;
     * it is checked against minScale only during a pinch or when fractionScale is true. setScale
     * replaces the whole matrix and drops any translation, and centerImage then positions it
     * again. Example: minScale 0.5, pinched to 0.3, becomes 0.5.
     */
    private void fitImage(boolean fractionScale) {
        // keep the scale at least minScale, then re-center the image
        float[] values = new float[9];

        imageMatrices.get(pager.getCurrentItem()).getValues(values);
        if ((touchMode == 2) || fractionScale) {
            if (values[0] < minScale) {
                imageMatrices.get(pager.getCurrentItem()).setScale(minScale, minScale);
            }
        }
        centerImage(true, true, null);
    }

    /**
     * Maps the bitmap's bounds through the matrix, then shifts on each axis. A side smaller than
     * the view is centered, and a larger side has any gap at its leading or trailing edge closed.
     * Example: view height 1000, mapped height 600, top 50 gives deltaY = 200 - 50 = 150, so the
     * top lands at 200. With a null matrix the page's stored matrix is changed; otherwise the
     * given one is.
     */
    private void centerImage(boolean vertical, boolean horizontal, Matrix matrix) {
        float deltaX = 0;
        float deltaY = 0;
        Matrix correctionMatrix = new Matrix();

        if (matrix == null) {
            correctionMatrix.set(imageMatrices.get(pager.getCurrentItem()));
        } else {
            correctionMatrix.set(matrix);
        }

        // Without a matrix the bitmap comes from the current page's drawable; with one it comes
        // from currentBitmap.
        Bitmap bitmap = (matrix == null) ? ((BitmapDrawable) getCurrentImageView().getDrawable()).getBitmap() : currentBitmap;
        RectF rawImageBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        correctionMatrix.mapRect(rawImageBounds);

        float actualHeight = rawImageBounds.height();
        float actualWidth = rawImageBounds.width();

        int viewHeight = ((View) imageViews.get(pager.getCurrentItem()).getParent()).getHeight();
        // A parent that has not been laid out reports height 0, so the screen height is used
        // instead.
        if (viewHeight == 0) {
            viewHeight = displayMetrics.heightPixels;
        }

        if (actualHeight < viewHeight) {
            deltaY = ((viewHeight - actualHeight) / 2) - rawImageBounds.top;
        } else if (rawImageBounds.top > 0) {
            deltaY = -rawImageBounds.top;
        } else if (rawImageBounds.bottom < viewHeight) {
            deltaY = imageViews.get(pager.getCurrentItem()).getHeight() - rawImageBounds.bottom;
        }
        // Swiping is turned off while the image is taller than the view; the width check below
        // calls setSwipe again.
        if (actualHeight > viewHeight) {
            pager.setSwipe(false);
        } else {
            pager.setSwipe(true);
        }

        int viewWidth = displayMetrics.widthPixels;
        if (actualWidth < viewWidth) {
            deltaX = ((viewWidth - actualWidth) / 2) - rawImageBounds.left;
        } else if (rawImageBounds.left > 0) {
            deltaX = -rawImageBounds.left;
        } else if (rawImageBounds.right < viewWidth) {
            deltaX = viewWidth - rawImageBounds.right;
        }
        // Turning swipe off while the image is wider than the screen lets a drag pan the image
        // instead of changing page.
        if (actualWidth > viewWidth) {
            pager.setSwipe(false);
        } else {
            pager.setSwipe(true);
        }

        if (matrix != null)
            matrix.postTranslate(deltaX, deltaY);
        else
            // apply the correction to the main matrix
            imageMatrices.get(pager.getCurrentItem()).postTranslate(deltaX, deltaY);
    }

    /**
     * Fit scale is the smaller of the width and height ratios. Example: container 1080x1920 with
     * bitmap 2160x1920 gives min(0.5, 1.0) = 0.5, which is also applied to the matrix because it
     * is below 1. A 540x960 bitmap gives 2 and is not applied. The cap at 2 changes only the
     * stored minScale.
     */
    private void computeMinScale() {
        float bW = ((LinearLayout) getCurrentImageView().getParent()).getMeasuredWidth();
        float bH = ((LinearLayout) getCurrentImageView().getParent()).getMeasuredHeight();

        // An unmeasured parent reports width 0, so the screen size is used for both sides.
        if (bW == 0) {
            bW = displayMetrics.widthPixels;
            bH = displayMetrics.heightPixels;
        }

        minScale = Math.min(bW / ((BitmapDrawable) getCurrentImageView().getDrawable()).getBitmap().getWidth(), bH / ((BitmapDrawable) getCurrentImageView().getDrawable()).getBitmap().getHeight());
        if (minScale < 1) {
            imageMatrices.get(pager.getCurrentItem()).postScale(minScale, minScale);
        }
        if (minScale > 2)
            minScale = 2;

    }

    private ImageView getCurrentImageView() {
        return (ImageView) imageViews.get(pager.getCurrentItem());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // on first touch, switch from CENTER_INSIDE to matrix scaling
        if (((ImageView) v).getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
            imageMatrices.get(pager.getCurrentItem()).set(((ImageView) imageViews.get(pager.getCurrentItem())).getImageMatrix());
            centerImage(true, true, null);
            computeMinScale();
            fitImage(true);
            ((ImageView) imageViews.get(pager.getCurrentItem())).setScaleType(ImageView.ScaleType.MATRIX);
        } else if ((minScale == 0) && (imageViews.get(pager.getCurrentItem()) instanceof ImageView)) {
            // a pager update resets minScale; recompute it while keeping the current zoom
            Matrix current = new Matrix(imageMatrices.get(pager.getCurrentItem()));
            computeMinScale();
            imageMatrices.get(pager.getCurrentItem()).set(current);
        }
        if ((imageViews.get(pager.getCurrentItem()) instanceof ImageView)) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshot of the matrix for the drag; every move starts again from this
                    // snapshot.
                    savedMatrices.get(pager.getCurrentItem()).set(imageMatrices.get(pager.getCurrentItem()));
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Pinch mode starts only when the fingers are more than 10 px apart, which
                    // keeps the scale divisor away from tiny values.
                    startDistance = spacing(event);
                    if (spacing(event) > 10f) {
                        savedMatrices.get(pager.getCurrentItem()).set(imageMatrices.get(pager.getCurrentItem()));
                        midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        touchMode = 2;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // A drag-mode up within 400 ms of the last recorded up resets the page to its
                    // fit scale and centers it; any other up records its time.
                    if ((touchMode == 1) && ((System.currentTimeMillis() - lastTapTime) < 400)) {
                        computeMinScale();
                        imageMatrices.get(pager.getCurrentItem()).setScale(minScale, minScale);
                        fitImage(false);
                        centerImage(true, true, null);
                    } else {
                        lastTapTime = System.currentTimeMillis();
                    }
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        // The matrix is rebuilt from the snapshot each move, so the offset is the
                        // total distance from startPoint and does not add up.
                        imageMatrices.get(pager.getCurrentItem()).set(savedMatrices.get(pager.getCurrentItem()));
                        imageMatrices.get(pager.getCurrentItem()).postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (touchMode == 2) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            imageMatrices.get(pager.getCurrentItem()).set(savedMatrices.get(pager.getCurrentItem()));
                            // Example: a start spacing of 100 and a current spacing of 150 scale
                            // by 1.5 around the pinch midpoint.
                            float scale = newDist / startDistance;
                            imageMatrices.get(pager.getCurrentItem()).postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }
            ((ImageView) imageViews.get(pager.getCurrentItem())).setImageMatrix(imageMatrices.get(pager.getCurrentItem()));
            fitImage(false);
        }
        // Every event is consumed, so this listener keeps getting the rest of the gesture.
        return true;
    }
}
