/*
 * Runs SDKUtils against two earbuds, one of type 340 and one of type 330, through scanning,
 * connecting, state changes and disconnecting. The test subscribes itself to the default EventBus
 * and logs every MessageEvent. It then waits with TestHost.runUntil for the event type it expects.
 * The helpers clear the log before each step, so a wait sees only events caused by that step. scan
 * builds a device screen and collects the results by classic address; connect scans first, then
 * waits for the connect listener.
 */
package com.transsion.oraimosound.other.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.bean.NoiseAdjust;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.abmate.DefaultDeviceCommManager;
import com.transsion.oraimosound.ui.activity.MyDeviceActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.earbuds.Earbuds;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilsTest {

    /**
     * Names the scan is expected to report for each device type, as TestHost gives them.
     */
    private static final String JIELI_NAME = TestHost.shownName(340);
    private static final String BLUETRUM_NAME = TestHost.shownName(330);

    private AppActivity screen;
    private Earbuds jieli, bluetrum;
    /**
     * A subscriber is called on the thread that posts by default, so a copy-on-write list lets
     * runUntil stream the log while events are still being added.
     */
    private final List<MessageEvent> events = new CopyOnWriteArrayList<>();

    @Before
    public void twoEarbudsAndAScreen() {
        TestHost.freshPreferences();
        jieli = TestHost.addEarbuds(340, "Buds J", true);
        bluetrum = TestHost.addEarbuds(330, "Buds B", true);
        // Registered per test and unregistered after it, so the shared default bus stops
        // delivering to the instances of finished tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @Test
    public void scanListsBothEarbudsWithNameAndType() {
        // Waits until both classic addresses have been reported.
        Map<String, CYDeviceBean> found = scan(2);
        assertEquals(JIELI_NAME, found.get(jieli.classicAddress).getBleName());
        assertEquals(340, found.get(jieli.classicAddress).getDeviceType());
        assertEquals(BLUETRUM_NAME, found.get(bluetrum.classicAddress).getBleName());
        assertEquals(330, found.get(bluetrum.classicAddress).getDeviceType());
    }

    @Test
    public void connectingMakesTheEarbudsCurrentSavesThemAndPostsConnected() {
        // Each type is checked in turn; connect clears the log first, so posted(1005) looks only
        // at this connection's events.
        for (Earbuds earbuds : new Earbuds[]{jieli, bluetrum}) {
            CYDeviceBean device = connect(earbuds);
            assertSame(device, SDKUtils.getInstance().getCurrentDevice());
            assertTrue(SDKUtils.getInstance().isConnect(earbuds.classicAddress));
            assertEquals(earbuds.typeNumber, DBUtils.getDevice(earbuds.classicAddress).getDeviceType());
            assertTrue(earbuds.connected);
            assertTrue(posted(1005));
        }
    }

    @Test
    public void batteryChangesReachTheAppAsEvents() {
        for (Earbuds earbuds : new Earbuds[]{jieli, bluetrum}) {
            connect(earbuds);
            earbuds.batteryLeft = 35;
            earbuds.chargingRight = true;
            earbuds.batteryCase = 90;
            // The wait looks for a type 1001 event whose device already shows the new left level
            // of 35, since an earlier battery event could carry old values.
            earbuds.changed("battery");
            TestHost.runUntil("the battery event", () -> events.stream().anyMatch(e -> e.type == 1001
                    && ((CYDeviceBean) e.data).getLeftBattery() == 35));
            CYDeviceBean device = SDKUtils.getInstance().getCurrentDevice();
            // The right level of 70 is not assigned in this test; only the right charging flag and
            // the case level are.
            assertEquals(70, device.getRightBattery());
            assertTrue(device.getIsRightCharging());
            assertEquals(90, device.getCaseBattery());
        }
    }

    @Test
    public void earbudsSwitchedOffPostDisconnected() {
        for (Earbuds earbuds : new Earbuds[]{jieli, bluetrum}) {
            connect(earbuds);
            earbuds.connected = false;
            earbuds.changed("connected");
            TestHost.runUntil("the disconnected event", () -> posted(1004));
            // Waits for type 1004, the event the label names as disconnected.
            assertFalse(SDKUtils.getInstance().isConnect());
            // the app goes back to its home screen
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void disconnectingJieLiEarbudsPostsDisconnected() {
        // (the app's disconnect of Bluetrum earbuds drops their callbacks first and posts nothing)
        connect(jieli);
        // Only the type 340 earbuds are used here: the comment above notes the other type posts
        // nothing on the app's own disconnect, so there would be no event to wait for.
        SDKUtils.getInstance().disconnect(false);
        TestHost.runUntil("the disconnected event", () -> posted(1004));
        assertFalse(jieli.connected);
        assertFalse(SDKUtils.getInstance().isConnect());
    }

    @Test
    public void jieLiDeviceCommandsAreReadByTheirRules() {
        CYDeviceBean device = connect(jieli);
        // Type 1002 carries the new noise mode as its data.
        assertEquals(2, eventAfter(() -> {
            jieli.noiseMode = 2;
            jieli.changed("noiseMode");
        }, 1002));
        assertEquals(2, device.getNoiseMode());
        // custom command 3: noise mode, then the level in two bytes, high byte first
        NoiseAdjust adjust = (NoiseAdjust) eventAfter(() -> jieli.set("jieli.custom.3", new byte[]{1, 0x01, 0x2C}), 1012);
        assertEquals(1, adjust.noiseMode);
        assertEquals(300, adjust.level);
        // switches: 2 is on, anything else off
        assertEquals(true, eventAfter(() -> {
            jieli.chatMode = true;
            jieli.changed("chatMode");
        }, 1014));
        assertEquals(false, eventAfter(() -> {
            jieli.chatMode = false;
            jieli.changed("chatMode");
        }, 1014));
        // the work mode is read again when the earbuds ask: 2 game, 1 normal
        assertEquals(2, eventAfter(() -> {
            jieli.gameMode = true;
            jieli.changed("gameMode");
        }, 1006));
    }

    @Test
    public void bluetrumDeviceInfoFillsTheStateTheScreensObserve() {
        connect(bluetrum);
        DefaultDeviceCommManager manager = SDKUtils.getInstance().getDeviceCommManager();
        bluetrum.noiseMode = 2;
        bluetrum.keys.put(1, 5);
        bluetrum.keys.put(2, 7);
        bluetrum.changed("noiseMode");
        // Device info arrives asynchronously, so the wait is for both key entries before the ANC
        // mode and the key values are read.
        TestHost.runUntil("the key settings", () -> manager.getDeviceKeySettings().getValue() != null
                && manager.getDeviceKeySettings().getValue().size() == 2);
        assertEquals(Byte.valueOf((byte) 2), manager.getDeviceAncMode().getValue());
        assertEquals(Integer.valueOf(5), manager.getDeviceKeySettings().getValue().get(1));
        assertEquals(Integer.valueOf(7), manager.getDeviceKeySettings().getValue().get(2));
    }

    /**
     * Clears the log, applies the change, waits for the type, then returns the data of its first
     * event; get() cannot fail once the wait has passed.
     */
    private Object eventAfter(Runnable change, int type) {
        events.clear();
        change.run();
        TestHost.runUntil("event " + type, () -> posted(type));
        return events.stream().filter(e -> e.type == type).findFirst().get().data;
    }

    private boolean posted(int type) {
        return events.stream().anyMatch(e -> e.type == type);
    }

    /**
     * Builds a new device screen on every call and keeps it in screen. Results go into a map keyed
     * by classic address, so repeated reports of the same earbuds replace rather than add, and
     * count is compared with distinct earbuds only.
     */
    private Map<String, CYDeviceBean> scan(int count) {
        screen = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        Map<String, CYDeviceBean> found = new TreeMap<>();
        SDKUtils.getInstance().startScan(screen, new SDKUtils.ScanListener() {
            public void onStartScan() {
            }

            public void onEndScan() {
            }

            public void onScan(CYDeviceBean device) {
                found.put(device.getClassicsAddress(), device);
            }
        });
        TestHost.runUntil(count + " earbuds found", () -> found.size() == count);
        return found;
    }

    private CYDeviceBean connect(Earbuds earbuds) {
        events.clear();
        CYDeviceBean device = scan(2).get(earbuds.classicAddress);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals yet must flip the flag.
        boolean[] connected = {false};
        SDKUtils.getInstance().connectDevice(device, new SDKUtils.ConnectListener() {
            public void onConnected() {
                connected[0] = true;
            }

            public void onConnectFailed() {
            }
        });
        // Blocks until onConnected runs; a failed connect leaves the flag false and the wait
        // unmet.
        TestHost.runUntil("connected to " + earbuds, () -> connected[0]);
        return device;
    }
}
