/*
 * Hosts the photo grid. It reads the selection options from the launching intent, copies them into
 * the arguments of a PhotoGridFragment added on first creation, and releases the shared
 * PhotoSelectorLoader when destroyed. The up button ends with RESULT_CANCELED; the result for a
 * chosen photo is set by the fragment.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.gcspublishing.beerforum.R;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;

public class PhotoSelectorActivity extends ActionBarHost implements PhotoSelectorCallback {
    
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * Overwritten in onCreate by the intent extra, whose own default is also 9.
     */
    private int maxSelectCount = 9;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.choose_photo);
        }

        Intent intent = getIntent();
        maxSelectCount = intent.getIntExtra(PhotoSelector.EXTRA_SELECT_COUNT, 9);
        int selectedMode = intent.getIntExtra(PhotoSelector.EXTRA_SELECT_MODE, PhotoSelector.MODE_MULTI);
        boolean showCamera = intent.getBooleanExtra(PhotoSelector.EXTRA_SHOW_CAMERA, true);
        // A preselected list is taken only in multi mode; in single mode the fragment receives the
        // empty list.
        if (selectedMode == PhotoSelector.MODE_MULTI && intent.hasExtra(PhotoSelector.EXTRA_DEFAULT_SELECTED_LIST)) {
            selectedPaths = intent.getStringArrayListExtra(PhotoSelector.EXTRA_DEFAULT_SELECTED_LIST);
        }
        boolean showVideo = intent.getBooleanExtra(PhotoSelector.EXTRA_SHOW_VIDEO, false);

        // On recreation the fragment manager restores the grid fragment with its arguments, so
        // adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(PhotoSelector.EXTRA_SELECT_COUNT, maxSelectCount);
            bundle.putInt(PhotoSelector.EXTRA_SELECT_MODE, selectedMode);
            bundle.putBoolean(PhotoSelector.EXTRA_SHOW_CAMERA, showCamera);
            bundle.putStringArrayList(PhotoSelector.EXTRA_DEFAULT_SELECTED_LIST, selectedPaths);
            bundle.putBoolean(PhotoSelector.EXTRA_SHOW_VIDEO, showVideo);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, Fragment.instantiate(this, PhotoGridFragment.class.getName(), bundle))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes sure the singleton exists, since releaseLoader dereferences it without a null
        // check. If no loader was built during this activity, one is created here just to be
        // released.
        PhotoSelectorLoader.getLoader();
        PhotoSelectorLoader.releaseLoader();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result ;
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
