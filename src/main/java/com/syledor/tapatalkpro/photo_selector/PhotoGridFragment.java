/*
 * Shows the device's media in a grid with a folder picker and turns a tap into a picked image. One
 * loader with id 0 runs MediaLoader and delivers a map: its "images" list fills the grid adapter
 * and its "folders" list fills the folder adapter. The loader is restarted when the "all" folder
 * is chosen or a refresh event arrives. Tapping a grid item, or picking from the system gallery
 * through the options menu (request 120, converted by imageFromUri), opens PreviewImageActivity
 * with request 0. An OK result from the preview carries an "image" extra, which becomes the host
 * activity's result before it finishes. The activity field is assigned in onActivityCreated and
 * used by the loader, popup and result handling afterwards.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.photo_selector.adapter.FolderAdapter;
import com.syledor.tapatalkpro.photo_selector.adapter.ImageGridAdapter;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.photo_selector.bean.ImageFolder;
import com.syledor.tapatalkpro.photo_selector.loader.MediaLoader;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.ActionBarHost;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Image select
 */
public class PhotoGridFragment extends BaseTapatalkFragment {

    /**
     * Created along with the fragment but only called once onActivityCreated has registered it, so
     * the activity field is set by the time onCreateLoader runs.
     */
    LoaderManager.LoaderCallbacks<HashMap<String, ArrayList>> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<HashMap<String, ArrayList>>() {

        @Override
        public Loader<HashMap<String, ArrayList>> onCreateLoader(int arg0, Bundle arg1) {
            // Loader ids other than 0 and 1 get null; this fragment only ever uses id 0.
            MediaLoader result = null;
            if (arg0 == 0) {
                result = new MediaLoader(activity, shouldShowVideo());
            } else if (arg0 == 1) {
                result = new MediaLoader(activity, shouldShowVideo());
            }
            return result;
        }

        // The map's lists are raw and go to their adapters unchecked, so "images" must hold what
        // ImageGridAdapter expects and "folders" what FolderAdapter expects.
        @SuppressWarnings({"unchecked", "rawtypes"})
		@Override
        public void onLoadFinished(Loader<HashMap<String, ArrayList>> arg0, HashMap<String, ArrayList> hashMapHashMap) {
            if (hashMapHashMap != null) {
                ArrayList data = hashMapHashMap.get("images");
                adapter.setData(data);
                // Default selections are applied after each new data set, so a restarted loader
                // still shows the preselected paths as marked.
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    adapter.setDefaultSelected(selectedPaths);
                }
                data = hashMapHashMap.get("folders");
                folderAdapter.setData(data);
            }
        }

        // Nothing to release; the adapters keep the last lists they were given.
        @Override
        public void onLoaderReset(Loader<HashMap<String, ArrayList>> arg0) {
        }
    };

    GridView gridView;
    ImageGridAdapter adapter;    // Grid data adapter
    FolderAdapter folderAdapter;           // Image folder data adapter
    ListPopupWindow folderPopup;       // Image folder popup
    TextView categoryButton;           // Image folder button
    /**
     * Null until shouldShowVideo first runs; afterwards the loader and the gallery picker both see
     * the same cached value.
     */
    private Boolean showVideoCache = null;

    /**
     * Saved and restored across recreation under the "key_temp_file" key.
     */
    private File tempFile;
    /**
     * Replaced in onViewCreated by a non-empty default list from the arguments; otherwise it stays
     * empty.
     */
    ArrayList<String> selectedPaths = new ArrayList<String>();

    private PhotoSelectorCallback callback;
    ActionBarHost activity;
    View footer;

    /**
     * Turns a URI returned by the gallery into an Image with a file path and MIME type. On KitKat
     * and later it treats the URI as a document, takes the media id after the colon of its
     * document id, and queries the external images table by _ID. Before KitKat it queries the URI
     * directly. If anything throws, including a non-document URI or a document id without a colon,
     * the direct query is tried as a fallback.
     */
    private Image imageFromUri(Uri uri) {
        // Cursor over the selected content
        Cursor cursor = null;
        //Store image path
        String imagePath = "";
        String mimeType = null;
        try {
            //	Get the information in the selected album
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                // For a media document id such as "image:42", this yields "42".
                String pictureId = DocumentsContract.getDocumentId(uri).split(":")[1];
                String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE };
                cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID + "=?", new String[] { pictureId }, null);
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                // Only the first row is read; an empty cursor leaves the path empty and the MIME
                // type null.
                if(cursor.moveToFirst()){
                    imagePath = cursor.getString(columnIndex);
                    mimeType = cursor.getString(mimeTypeIndex);
                }
                cursor.close();
            } else{
                String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
                CursorLoader cursorLoader=new CursorLoader(activity, uri, proj, null, null, null);
                cursor = cursorLoader.loadInBackground();
                if (cursor != null) {
                    //	Get cursor index
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                    if(cursor.moveToFirst()){
                        //Get the values at the cursor indexes and store the path
                        imagePath = cursor.getString(columnIndex);
                        mimeType = cursor.getString(mimeTypeIndex);
                    }
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception ecc) {
                ecc.printStackTrace();
            }

            // Fallback that queries the URI as given, which covers plain content URIs that are not
            // documents.
            String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
            CursorLoader cursorLoader=new CursorLoader(activity, uri, proj, null, null, null);
            try {
                cursor = cursorLoader.loadInBackground();
                if (cursor != null) {
                    //	Get cursor index
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                    if(cursor.moveToFirst()){
                        //Get the values at the cursor indexes and store the path
                        imagePath = cursor.getString(columnIndex);
                        mimeType = cursor.getString(mimeTypeIndex);
                    }
                    cursor.close();
                }
            } catch (Exception etr) {
                etr.printStackTrace();
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception ef) {
                    ef.printStackTrace();
                }
            }
        } 
        
        if (StringUtil.isEmpty(imagePath) && uri != null) {
        	if (StringUtil.isNotEmpty(uri.toString())) {
        		if (uri.toString().startsWith("file://")) {
        			imagePath = uri.getPath();
        		}
        	}
        }

        Image image = new Image();
        image.setMimeType(mimeType);
        image.setPath(imagePath);
        image.setLoadPath("file://" + imagePath);
        return image;
    }

    /**
     * Without arguments the camera tile is shown, and with arguments the flag defaults to true as
     * well.
     */
    final boolean shouldShowCamera() {
        return getArguments() == null || getArguments().getBoolean(
                PhotoSelector.EXTRA_SHOW_CAMERA, true);
    }

    /**
     * Without arguments this answers true, but with arguments that lack the key it answers false.
     */
    final boolean shouldShowVideo() {
        if (showVideoCache == null) {
            showVideoCache = getArguments() == null || getArguments().getBoolean(
                    PhotoSelector.EXTRA_SHOW_VIDEO, false);
        }
        return showVideoCache;
    }

    @Override
    public final void applyTheme() {
        // Needs both the view and an attached activity, since getResources fails on a detached
        // fragment.
        if (getView() != null && getActivity() != null) {
            getView().setBackgroundColor(getResources().getColor(R.color.background_gray_f0));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Initialize data
        activity = (ActionBarHost) getActivity();
        // initLoader reuses a loader that already exists under id 0, so a recreated fragment gets
        // the last result instead of starting a new query.
        activity.getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the preview screen, started from a grid tap or after a gallery pick;
        // request 120 is the system gallery chooser.
        if (requestCode == 0 ) {
            // result from the preview screen
            if (resultCode == Activity.RESULT_OK && data !=null) {
                Image image = (Image) data.getSerializableExtra("image");
                Intent data1 = new Intent();
                data1.putExtra("image", image);
                // The preview's image is passed straight through as the host activity's result,
                // which ends the selection.
                activity.setResult(Activity.RESULT_OK, data1);
                activity.finish();
            }
        } else if (requestCode == 120) {
            //use gallery to choice image
            if (resultCode == Activity.RESULT_OK && data != null) {
                Image image = imageFromUri(data.getData());
                // A gallery pick is not returned directly. It goes through the same preview, whose
                // result then arrives under request 0.
                PreviewImageActivity.start(this, image, 0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (PhotoSelectorCallback)context;
        } catch (ClassCastException e) {
            throw new ClassCastException("The Activity must implement PhotoSelectorCallback interface...");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popup's size comes from the screen size when it is first built, so an open popup is
        // closed before the configuration changes.
        if (folderPopup != null && folderPopup.isShowing()) {
            folderPopup.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 0 is the one onOptionsItemSelected reacts to.
        menu.add(0, 0, 0, R.string.More).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Child views are looked up in onViewCreated, once this layout exists.
        return inflater.inflate(R.layout.mis_fragment_multi_image, container, false);
    }

    @Override
    public void onEventMainThread(final EventMessage event) {
        if (event != null) {
            // The event name is compared case-insensitively. Re-running loader 0 rescans the media
            // and replaces both adapters' data.
            if ("refresh_photo_selector".equalsIgnoreCase(event.getEventName())) {
                activity.getSupportLoaderManager()
                        .restartLoader(0, null, loaderCallbacks);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_PICK);
                // The picker's MIME type follows the cached video flag.
                if (shouldShowVideo()) {
                    intent.setType("image/*,video/*");
                } else {
                    intent.setType("image/*");
                }

                try {
                    // If no app can handle the chooser intent, a toast is shown instead.
                    startActivityForResult(Intent.createChooser(intent, null), 120);
                } catch (Exception ex) {
                    Toast.makeText(activity,
                            getString(R.string.uploadattchment_nofileselection),
                            Toast.LENGTH_SHORT).show();
                }

                break;
        }
        // The return value comes from the base class, even for item 0.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("key_temp_file", tempFile);
    }

	@Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Mode defaults to multi only when there are no arguments. With arguments but no mode key,
        // getInt returns 0, which is MODE_SINGLE.
        int selectedMode = PhotoSelector.MODE_MULTI;
        if (getArguments() != null) {
            selectedMode = getArguments().getInt(PhotoSelector.EXTRA_SELECT_MODE);
        }

        if (selectedMode == PhotoSelector.MODE_MULTI && getArguments() != null) {
            ArrayList<String> tmp = getArguments().getStringArrayList(
                PhotoSelector.EXTRA_DEFAULT_SELECTED_LIST);
            // An empty or absent list keeps the current empty selection.
            if (tmp != null && tmp.size() > 0) {
                selectedPaths = tmp;
            }
        }

        // Image Adapter
        adapter = new ImageGridAdapter(getActivity(), shouldShowCamera(), 3);
        // Selection indicators appear only in multi mode.
        adapter.showSelectIndicator(selectedMode == PhotoSelector.MODE_MULTI);
        //Footer
        footer = view.findViewById(R.id.footer);

        // Category button
        categoryButton = (TextView) view.findViewById(R.id.category_btn);
        categoryButton.setText(R.string.mis_folder_all);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built lazily on the first tap, when the screen size can be read and the folder
                // adapter already exists.
                if (folderPopup == null) {
                    createPopupFolderList(StringUtil.getDisplaySize(activity));
                }

                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    folderPopup.show();
                    int index = folderAdapter.getSelectIndex();
                    // Scrolls to one row before the selected folder so it does not sit at the very
                    // top. A selected index of 3 positions the list at 2, and index 0 stays 0.
                    index = index==0 ? index : index - 1;
                    folderPopup.getListView().setSelection(index);
                }
            }
        });


        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	// The preview's result comes back through onActivityResult with request 0.
            	PreviewImageActivity.start(PhotoGridFragment.this, adapter.getImage(position), 0);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Flinging pauses the shared loader, and every other scroll state resumes it.
                if (scrollState == SCROLL_STATE_FLING) {
                    PhotoSelectorLoader.getLoader().pause();
                } else {
                    PhotoSelectorLoader.getLoader().resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

        });

        // Folder Adapter
        folderAdapter = new FolderAdapter(getActivity());
    }

	@Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the file saved by onSaveInstanceState.
            tempFile = (File) savedInstanceState.getSerializable("key_temp_file");
        }
    }

    /**
     * Create the folder list popup window
     *
     */
    private void createPopupFolderList(Point point) {
        // The popup spans the full screen width and 0.5625 of its height, so a 1080 by 1920 screen
        // gives a 1080 by 1080 popup.
        int width = point.x;
        int height = (int) (point.y * 0.5625f);
        folderPopup = new ListPopupWindow(activity);
        folderPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        folderPopup.setAdapter(folderAdapter);
        folderPopup.setContentWidth(width);
        folderPopup.setWidth(width);
        folderPopup.setHeight(height);
        
        // Anchored to the footer so it opens at the bottom of the grid.
        folderPopup.setAnchorView(footer);
        folderPopup.setModal(true);

        folderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Posting with zero delay runs this block after the list view has finished
                // handling the current click.
                folderPopup.getListView().postDelayed(new Runnable() {
                    public void run() {
                        folderPopup.dismiss();
                        // Row 0 is the "all" entry: reloading restores every item, and the camera
                        // tile follows the arguments. Any other row shows only that folder's
                        // images and hides the camera tile.
                        if (position == 0) {
                            activity.getSupportLoaderManager()
                                    .restartLoader(0, null, loaderCallbacks);
                            categoryButton.setText(R.string.mis_folder_all);

                            if (shouldShowCamera()) {
                                adapter.setShowCamera(true);
                            } else {
                                adapter.setShowCamera(false);
                            }
                        } else {
                            ImageFolder folder = (ImageFolder) parent.getAdapter().getItem(position);
                            if (null != folder) {
                                adapter.setData(folder.images);
                                categoryButton.setText(folder.name);
                                // Set the selected
                                if (selectedPaths != null && selectedPaths.size() > 0) {
                                    adapter.setDefaultSelected(selectedPaths);
                                }
                            }
                            // The camera tile is hidden for a single folder even when the folder
                            // item is null.
                            adapter.setShowCamera(false);
                        }
                        // ScrollTop
                        gridView.smoothScrollToPosition(0);
                    }
                }, 0);
            }
        });
    }
}
