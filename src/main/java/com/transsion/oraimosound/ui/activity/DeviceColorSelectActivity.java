/*
 * Lets the user swipe through images of the connected device and remembers the chosen image for
 * that device. initData reads the device type and classic address, loads that type's image list
 * into a pager, and restores the index saved for that address. Every page-scroll callback stores
 * the current position and sets it as the activity result. start() then hands that result to the
 * listener through the "data" extra.
 */
package com.transsion.oraimosound.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.hjq.base.BaseActivity;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.adapter.ImageViewPagerAdapter;

import me.relex.circleindicator.CircleIndicator3;

public final class DeviceColorSelectActivity extends AppActivity {

    /**
     * Opens the picker for a result. The listener runs only when it is non-null and an Intent came
     * back; resultCode is not checked, and 0 is used if the extra is missing.
     */
    public static void start(BaseActivity activity, OnImageSelectListener listener) {
        activity.startActivityForResult(new Intent(activity, DeviceColorSelectActivity.class), (resultCode, data) -> {
            if (listener != null && data != null) {
                listener.onSelected(data.getIntExtra("data", 0));
            }
        });
    }

    private ViewPager2 mViewPager;
    private CircleIndicator3 mIndicatorView;
    private ImageViewPagerAdapter mAdapter;

    int deviceType;
    String macAddress;
    /**
     * onPageScrolled fires repeatedly while the user drags, so the stored index and the result
     * follow the leftmost visible page throughout the drag, not only the final page.
     */
    private final ViewPager2.OnPageChangeCallback mCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            MyUtils.saveDeviceImageIndex(macAddress, position);
            setResult(RESULT_OK, new Intent().putExtra("data", position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.device_color_select_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mIndicatorView = findViewById(R.id.indicator_dot);
        mAdapter = new ImageViewPagerAdapter(getContext());
    }

    @Override
    protected void initData() {
        deviceType = SDKUtils.getInstance().getCurrentDevice().getDeviceType();
        macAddress = SDKUtils.getInstance().getCurrentDevice().getClassicsAddress();
        mAdapter.setData(MyUtils.getDeviceImageList(deviceType));
        mViewPager.setAdapter(mAdapter);
        mViewPager.registerOnPageChangeCallback(mCallback);
        mIndicatorView.setViewPager(mViewPager);
        // The saved index is reset to 0 only when it exceeds the image count; for example, a
        // stored 7 with 5 images becomes 0.
        int pos = MyUtils.readDeviceImageIndex(macAddress);
        if (pos > mAdapter.getCount()) {
            pos = 0;
        }
        mViewPager.setCurrentItem(pos, false);
        // Hides the dots when there is one image or none.
        if (mAdapter.getCount() <= 1) {
            mIndicatorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the page callback so the pager stops calling into this activity after it is
        // destroyed.
        mViewPager.unregisterOnPageChangeCallback(mCallback);
    }

    public interface OnImageSelectListener {
        void onSelected(int index);
    }
}
