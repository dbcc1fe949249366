/*
 * Lists the devices stored in DBUtils in a RecyclerView and redraws the list when certain EventBus
 * messages arrive. The list is loaded once in initData. isUseEventBus returns true so that
 * onMessageEvent, which runs on the main thread, can receive messages.
 */
package com.transsion.oraimosound.ui.activity;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.ui.adapter.DeviceAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MyDeviceActivity extends AppActivity {

    RecyclerView mRecyclerView;
    DeviceAdapter mDeviceAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.my_device_activity;
    }

    @Override
    protected void initView() {
        mRecyclerView=findViewById(R.id.recycler_view);
        mDeviceAdapter = new DeviceAdapter(false);
        mDeviceAdapter.addChildClickViewIds(R.id.layout_content);
        mDeviceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
        });
        mRecyclerView.setAdapter(mDeviceAdapter);
    }

    @Override
    protected void initData() {
        // Replaces the adapter's data with the device list read from the database at this moment.
        mDeviceAdapter.setNewInstance(DBUtils.getDeviceList());
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Only message types 1001 and 1005 cause a redraw, and the redraw rebinds the rows loaded
        // in initData without querying DBUtils again.
        if  (messageEvent.type==1001||messageEvent.type==1005)
        mDeviceAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }
}
