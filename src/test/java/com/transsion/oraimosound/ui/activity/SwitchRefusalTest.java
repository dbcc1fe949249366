package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.hjq.widget.view.SwitchButton;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.sdk.SDKUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.earbuds.Earbuds;

/** A SwitchButton whose listener returns false keeps its state: chat mode while noise cancelling is off. */
@RunWith(RobolectricTestRunner.class)
public class SwitchRefusalTest {

    @Test
    public void chatModeStaysOffWhileNoiseCancellingIsOff() {
        TestHost.startServer();
        Earbuds earbuds = TestHost.addEarbuds(108, "Buds", true);
        CYDeviceBean bean = new CYDeviceBean();
        bean.setBleName(earbuds.name);
        bean.setClassicsAddress(earbuds.classicAddress);
        bean.setBleAddress(earbuds.bleAddress);
        bean.setDeviceType(earbuds.typeNumber);
        SDKUtils.getInstance().connectDevice(bean, null);
        TestHost.runUntil("the earbuds connected", () -> SDKUtils.getInstance().isConnect());

        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        SwitchButton chatMode = device.findViewById(R.id.switch_chat_mode);
        assertTrue(chatMode.isShown());
        chatMode.performClick();
        assertFalse(chatMode.isChecked());
        assertFalse(earbuds.chatMode);
        Dialog tip = TestHost.awaitDialog(null, R.id.tv_message_message);
        assertEquals(device.getString(R.string.chat_mode_open_tip), ((TextView) tip.findViewById(R.id.tv_message_message)).getText().toString());
    }

    /** SDKUtils and the present earbuds outlive the test: leave no connection to the next one. */
    @After
    public void disconnect() {
        SDKUtils.getInstance().disconnect(false);
        Earbuds.clear();
    }
}
