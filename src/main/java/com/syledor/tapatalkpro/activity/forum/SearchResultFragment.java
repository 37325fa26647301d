package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchResultFragment;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;

/**
 * The first page of SearchActivity: runs the search its contrast describes and lists the results,
 * through the forum's result list (AdvanceSearchResultFragment) shown inside it.
 */
public class SearchResultFragment extends BaseTapatalkFragment {
    private ForumStatus forumStatus;
    private AdvancesearchContrast contrast;
    private String dataFrom;

    public static SearchResultFragment newInstance(ForumStatus forumStatus, AdvancesearchContrast contrast, String dataFrom) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.forumStatus = forumStatus;
        fragment.contrast = contrast;
        fragment.dataFrom = dataFrom;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setId(R.id.search_result_container);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null)
            getChildFragmentManager().beginTransaction().add(R.id.search_result_container,
                    AdvanceSearchResultFragment.newInstance(forumStatus, contrast, dataFrom)).commit();
    }
}
