/*
 * Tests the photo picker against a MediaStore provider that offers one picture, a temp file whose
 * path is kept in a static field. openSelector registers that provider, starts the picker through
 * PhotoSelector and builds PhotoSelectorActivity from the intent it starts. Results pass between
 * activities by hand: the intent the preview sets as its result is given to the picker with
 * receiveResult. One test picks from the grid through the preview, and the other goes through the
 * system gallery chooser.
 */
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
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.Window;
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
    /**
     * Set by openSelector before the provider is registered; the provider's rows and the
     * assertions both read it.
     */
    public static String picture;

    /** The device's MediaStore holding one picture. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor has only the columns asked for. RowBuilder.add by column name skips
            // columns outside the projection, and any requested column not set stays null.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the external images table has the picture; any other query gets an empty
            // cursor.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.newRow().add(MediaStore.Images.Media.DATA, picture).add(MediaStore.Images.Media.DISPLAY_NAME, "hops.jpg")
                        .add(MediaStore.Images.Media.DATE_ADDED, 1700000000L).add(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            }
            return cursor;
        }

        /**
         * The remaining operations are inert: they return null or 0 and store nothing.
         */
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

    private static PhotoSelectorActivity openSelector() throws Exception {
        File file = File.createTempFile("hops", ".jpg");
        picture = file.getAbsolutePath();
        // Registering under the "media" authority, the one MediaStore URIs use, routes the
        // picker's MediaStore queries to this provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker starts by launching an activity from the host, and that started intent is
        // what builds the selector.
        PhotoSelector.getInstance().start(host, 7, false);
        Intent pick = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
    }

    @Test
    public void pickerListsTheDevicesPicturesAndReturnsThePickedOne() throws Exception {
        final PhotoSelectorActivity selector = openSelector();
        final GridView grid = (GridView) selector.findViewById(R.id.grid);
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The grid may be filled in stages, so the wait needs the last item to be
                // non-null, not just a non-zero count.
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
        // Hands the preview's result to the picker as if returned from it; the picker is then
        // expected to set its own OK result carrying the image.
        Shadows.shadowOf(selector).receiveResult(preview, Activity.RESULT_OK, chosen);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(selector).getResultCode());
        assertEquals(picture, ((Image) Shadows.shadowOf(selector).getResultIntent().getSerializableExtra("image")).getPath());
    }

    @Test
    public void moreItemPicksFromTheSystemGalleryIntoThePreview() throws Exception {
        PhotoSelectorActivity selector = openSelector();
        Menu menu = new PopupMenu(selector, null).getMenu();
        selector.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals(selector.getString(R.string.More), menu.findItem(0).getTitle());

        Shadows.shadowOf(selector).clickMenuItem(0);
        Intent chooser = Shadows.shadowOf(selector).getNextStartedActivity();
        // The started intent is a chooser, and the ACTION_PICK request is wrapped inside its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Shadows.shadowOf(selector).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A1")));
        Intent preview = Shadows.shadowOf(selector).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        // The path is expected to match the one the provider returns for the external images
        // table, not the document URI itself.
        assertEquals(picture, ((Image) preview.getSerializableExtra("image")).getPath());
    }
}
