/*
 * Binds device entries into swipeable rows showing an image, name, address, the left, right and
 * case battery levels, and a connection icon. If SDKUtils reports a row's address as connected,
 * the row is bound from SDKUtils' current device instead of the list entry, so it shows live
 * values. resetMenu sets a one-shot flag that closes a swipe menu on the next bind.
 */
package com.transsion.oraimosound.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.sdk.SDKUtils;

public class DeviceAdapter extends BaseQuickAdapter<CYDeviceBean, BaseViewHolder> {

    /**
     * Fixed at construction; when false, neither swipe direction is enabled.
     */
    private boolean isShowDeleteMenu;

    public DeviceAdapter(boolean isShowDeleteMenu) {
        super(R.layout.device_item);
        this.isShowDeleteMenu = isShowDeleteMenu;
    }

    @Override
    protected void convert(BaseViewHolder helper, CYDeviceBean item) {
        if (SDKUtils.getInstance().isConnect(item.getClassicsAddress())) {
            // Only the local variable is replaced; the entry in the adapter's list is left as it
            // was.
            item = SDKUtils.getInstance().getCurrentDevice();
        }
        EasySwipeMenuLayout layout = helper.getView(R.id.layout_menu);
        // The swipe direction follows the layout direction: left swipe for left-to-right layouts
        // and right swipe for right-to-left layouts.
        layout.setCanLeftSwipe(isShowDeleteMenu && !MyUtils.isRtl());
        layout.setCanRightSwipe(isShowDeleteMenu && MyUtils.isRtl());
        // The first convert call that sees the flag clears it. resetMenu aims that call at its own
        // row by notifying only that position.
        if (isResetMenu) {
            layout.resetStatus();
            isResetMenu = false;
        }
        // A battery label shows "N%" only when the device is connected and the level is above 0,
        // and "-" otherwise; for example, connected with left at 80 shows "80%", and left at 0
        // shows "-". The text colour follows the same test. The case label is hidden when
        // connected with case ≤ 0, and when not connected with a wear-headset type. The right
        // label is hidden for wear-headset types. The BLE icon is "on" when connected and either
        // earbud is above 0.
        helper.setImageResource(R.id.iv_image, MyUtils.getDeviceImage(item, true))
                .setText(R.id.tv_name, item.getBleName())
                .setText(R.id.tv_address, item.getClassicsAddress())
                .setTextColor(R.id.tv_address, ColorUtils.getColor(item.isConnect() ? R.color.white60 : R.color.white30))
                .setText(R.id.tv_battery_left, item.isConnect() && item.getLeftBattery() > 0 ? (item.getLeftBattery() + "%") : "-")
                .setText(R.id.tv_battery_right, item.isConnect() && item.getRightBattery() > 0 ? (item.getRightBattery() + "%") : "-")
                .setText(R.id.tv_battery_case, item.isConnect() && item.getCaseBattery() > 0 ? (item.getCaseBattery() + "%") : "-")
                .setTextColor(R.id.tv_battery_left, ColorUtils.getColor(item.isConnect() && item.getLeftBattery() > 0 ? R.color.white : R.color.white30))
                .setTextColor(R.id.tv_battery_right, ColorUtils.getColor(item.isConnect() && item.getRightBattery() > 0 ? R.color.white : R.color.white30))
                .setTextColor(R.id.tv_battery_case, ColorUtils.getColor(item.isConnect() && item.getCaseBattery() > 0 ? R.color.white : R.color.white30))
                .setGone(R.id.tv_battery_left, false)
                .setGone(R.id.tv_battery_case, item.isConnect() ? item.getCaseBattery() <= 0 : MyUtils.isWearHeadset(item.getDeviceType()))
                .setGone(R.id.tv_battery_right, MyUtils.isWearHeadset(item.getDeviceType()))
                .setImageResource(R.id.iv_ble_status, item.isConnect() && (item.getLeftBattery() > 0 || item.getRightBattery() > 0) ? R.mipmap.ic_ble_on : R.mipmap.ic_ble_off);
        // For type 915 the left label is rewritten from the right-side battery, replacing the
        // values set just above.
        if (item.getDeviceType() == 915) {
            helper.setText(R.id.tv_battery_left, item.isConnect() && item.getRightBattery() > 0 ? (item.getRightBattery() + "%") : "-")
                    .setTextColor(R.id.tv_battery_left, ColorUtils.getColor(item.isConnect() && item.getRightBattery() > 0 ? R.color.white : R.color.white30))
                    .setGone(R.id.tv_battery_left, false);
        }
        TextView left = helper.getView(R.id.tv_battery_left);
        TextView right = helper.getView(R.id.tv_battery_right);
        TextView caseTv = helper.getView(R.id.tv_battery_case);
        // 根据产品类型区分显示是双耳机还是单耳机
        left.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(
                MyUtils.isWearHeadset(item.getDeviceType()) ? R.drawable.ic_ear_selector : R.drawable.ic_ear_left_selector
        ), null, null, null);
        left.setSelected(item.isConnect() && item.getLeftBattery() > 0);
        right.setSelected(item.isConnect() && item.getRightBattery() > 0);
        caseTv.setSelected(item.isConnect() && item.getCaseBattery() > 0);
    }

    /**
     * Linear search that returns the first entry whose non-empty address equals the argument.
     * Returns null if nothing matches, and so also for a null argument.
     */
    public CYDeviceBean getDeviceByClassicsAddress(String address) {
        for (CYDeviceBean i : getData()) {
            if (!TextUtils.isEmpty(i.getClassicsAddress()) && i.getClassicsAddress().equals(address)) {
                return i;
            }
        }
        return null;
    }

    boolean isResetMenu;


    public void resetMenu(int position) {
        isResetMenu = true;
        notifyItemChanged(position);
    }
}
