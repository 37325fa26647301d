package com.syledor.tapatalkpro.photo_selector;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorTest {
    static String picture;

    /** The device's MediaStore holding one picture. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{picture, "hops.jpg", 1700000000L, "image/jpeg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickerListsTheDevicesPicturesAndReturnsThePickedOne() throws Exception {
        File file = File.createTempFile("hops", ".jpg");
        picture = file.getAbsolutePath();
        Robolectric.buildContentProvider(Media.class).create("media");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoSelector.getInstance().start(host, 7, false);
        Intent pick = Shadows.shadowOf(host).getNextStartedActivity();

        final PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
        final GridView grid = (GridView) selector.findViewById(R.id.grid);
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() > 0 && grid.getAdapter().getItem(grid.getAdapter().getCount() - 1) != null;
            }
        });
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, last, last);
        Intent preview = Shadows.shadowOf(selector).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());

        PreviewImageActivity previewActivity = Robolectric.buildActivity(PreviewImageActivity.class, preview).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) previewActivity.findViewById(android.R.id.content);
        ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        Intent chosen = Shadows.shadowOf(previewActivity).getResultIntent();
        Shadows.shadowOf(selector).receiveResult(preview, Activity.RESULT_OK, chosen);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(selector).getResultCode());
        assertEquals(picture, ((Image) Shadows.shadowOf(selector).getResultIntent().getSerializableExtra("image")).getPath());
    }
}
