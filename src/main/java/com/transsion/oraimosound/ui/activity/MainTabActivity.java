/*
 * Hosts the two main tabs, a device list and a personal page, in a ViewPager driven by a
 * RecyclerView navigation bar. The page to show comes from a fragment class that start places in
 * the launch intent. The pager adapter maps that class to an index, and switchFragment applies it
 * by moving both the pager and the navigation selection. The current index is saved with the
 * instance state and restored the same way. Back must be pressed twice to leave; the app then
 * finishes all activities, drops the SDK connection and exits the process.
 */
package com.transsion.oraimosound.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.base.FragmentPagerAdapter;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.app.AppFragment;
import com.transsion.oraimosound.manager.ActivityManager;
import com.transsion.oraimosound.other.DoubleClickHelper;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.adapter.NavigationAdapter;
import com.transsion.oraimosound.ui.fragment.DeviceListFragment;
import com.transsion.oraimosound.ui.fragment.MyFragment;

public final class MainTabActivity extends AppActivity
        implements NavigationAdapter.OnNavigationListener {

    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";
    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";

    private ViewPager mViewPager;
    private RecyclerView mNavigationView;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private NavigationAdapter mNavigationAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.main_tab_activity;
    }

    public static void start(Context context) {
        // Without a class argument, the device list tab is opened.
        start(context, DeviceListFragment.class);
    }

    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        // 如果当前的 Context 不是 Activity 类型，则需要加上这个标记
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_home_pager);
        mNavigationView = findViewById(R.id.rv_home_navigation);

        mNavigationAdapter = new NavigationAdapter(this);
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_nav_device),
                ContextCompat.getDrawable(this, R.drawable.ic_home_nav_device)));
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_nav_my),
                ContextCompat.getDrawable(this, R.drawable.ic_home_nav_my)));

        mNavigationAdapter.setOnNavigationListener(this);
        mNavigationView.setAdapter(mNavigationAdapter);
    }

    public View getNavigationView() {
        return mNavigationView;
    }

    @Override
    protected void initData() {
        // Fragments are added in the same order as the navigation items in initView, so a pager
        // index and a navigation position refer to the same tab.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(DeviceListFragment.newInstance());
        mPagerAdapter.addFragment(MyFragment.newInstance());

        mViewPager.setAdapter(mPagerAdapter);
        // Routes the launch intent through the same path as later intents, so the tab requested by
        // start is selected. This call needs mPagerAdapter, which is why it comes after the
        // adapter is set.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getFragmentIndex turns the requested class into a pager index, and switchFragment
        // ignores a result of -1.
        switchFragment(mPagerAdapter.getFragmentIndex(
                (Class<? extends AppFragment<?>>) getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 当前 Fragment 选中位置
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, so a missing value falls back to the first tab.
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX));
    }

    private void switchFragment(int fragmentIndex) {
        if (fragmentIndex == -1) {
            return;
        }

        // 跳转到第 n 个 Fragment
        if (fragmentIndex == 0 || fragmentIndex == 1 || fragmentIndex == 2 || fragmentIndex == 3) {
            // Both the pager and the navigation bar are moved here because the request comes from
            // an intent or saved state rather than from a tap on the bar.
            mViewPager.setCurrentItem(fragmentIndex);
            mNavigationAdapter.setSelectedPosition(fragmentIndex);
        }
    }

    @Override
    public boolean onNavigationItemSelected(int position) {
        if (position == 0 || position == 1 || position == 2 || position == 3) {
            // 切换 Fragment
            mViewPager.setCurrentItem(position, false);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first press only shows the exit hint; the exit continues only on a press that
        // DoubleClickHelper counts as a double click.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint);
            return;
        }
        // The task goes to the background first, and the teardown runs 300 ms later: every tracked
        // activity is finished, the SDK disconnects and the process ends.
        moveTaskToBack(false);
        postDelayed(() -> {
            ActivityManager.getInstance().finishAllActivities();
            SDKUtils.getInstance().disconnect(false);
            System.exit(0);
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapters and the listener drops the references that the views and the
        // adapter hold back to this activity and its fragments.
        mViewPager.setAdapter(null);
        mNavigationView.setAdapter(null);
        mNavigationAdapter.setOnNavigationListener(null);
    }
}
