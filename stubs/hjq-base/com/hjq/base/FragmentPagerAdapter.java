// Stand-in for hjq AndroidProject's FragmentPagerAdapter: a ViewPager adapter over a list of
// fragment instances, which can be looked up by class.
package com.hjq.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<F> mFragments = new ArrayList<>();

    public FragmentPagerAdapter(FragmentActivity activity) {
        // Only the page on screen is resumed, so a page's onResume means "shown".
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment) {
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    /** Index of the first fragment of the class, or -1. */
    public int getFragmentIndex(Class<? extends F> clazz) {
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i).getClass() == clazz) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
