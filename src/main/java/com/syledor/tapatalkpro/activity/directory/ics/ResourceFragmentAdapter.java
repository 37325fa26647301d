package com.syledor.tapatalkpro.activity.directory.ics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gcspublishing.beerforum.R;

/**
 * The pages of MyResourceActivity, in the order of its fragments list: photos, then attachments.
 */
final class ResourceFragmentAdapter extends FragmentPagerAdapter {
    private final MyResourceActivity activity;

    ResourceFragmentAdapter(MyResourceActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(position == 0 ? R.string.upload_by_gallery : R.string.attachment);
    }
}
