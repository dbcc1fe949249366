/*
 * Drives the main tab screen end to end under Robolectric. A device is saved to the database, the
 * screen is built, and the first row of its device list is tapped. The permission request this
 * raises is answered with a refusal for every permission. The test then checks three things:
 * isShowDialog is false, no screen was started, and the toast for a never-granted permission was
 * shown.
 */
package com.transsion.oraimosound.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.ui.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The device list's connect carries @Permissions: refused, it does not run. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    @Test
    public void aRefusedPermissionKeepsTheConnectFromRunningAndSaysSo() {
        TestHost.startServer();
        CYDeviceBean device = new CYDeviceBean();
        device.setTag("tag1");
        device.setEmail("");
        device.setBleName("Buds");
        device.setClassicsAddress("00:11:22:33:44:55");
        DBUtils.saveDevice(device);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Runs the tasks queued on the paused main looper so the saved device reaches the list and
        // its row can be found.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The saved device is the row expected at position 0; findViewHolderForAdapterPosition
        // gives null for a row that is not laid out, which is why the looper was idled first.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_content).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE),
                Arrays.asList(request.requestedPermissions));
        // Drains the activity the request started, so the null check further down sees only what
        // starts after the refusal.
        shadowOf(main).getNextStartedActivity(); // the system's permission screen
        // One result per requested permission, matched by index, all PERMISSION_DENIED.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        // Lets whatever the refusal posted to the main looper run before the outcome is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(main.isShowDialog());
        // Nothing was started after the refusal, so the tapped device's connect did not go on.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.base_permission_denied_never), ShadowToast.getTextOfLatestToast());
    }
}
