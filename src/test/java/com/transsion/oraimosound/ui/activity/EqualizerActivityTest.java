/*
 * Checks that the equalizer screen sends presets and custom curves to connected earbuds, and that
 * its selection survives reopening. Each test loops over two device types; each pass adds and
 * connects new earbuds and drives the screen. The shared `controller` field holds the live screen
 * so `open()` can tear the previous one down. The lambdas handed to `runUntil` read the `earbuds`
 * field, which gives the waits their condition. Presets are checked against the app's preset
 * table. Custom curves are checked in the screen's adapter, in the database for the current
 * device's tag, and in the earbuds' state.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.other.AppConstant;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.adapter.EqualizerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import standin.earbuds.Earbuds;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {

    /**
     * Device type numbers passed to addEarbuds; the second test expects a different fallback
     * preset for each.
     */
    private static final int JIELI = 108, BLUETRUM = 330;

    /**
     * Reassigned on each loop pass and read inside the runUntil lambdas, so it has to be a field
     * rather than a local.
     */
    private Earbuds earbuds;
    /**
     * The live screen. open() destroys it before building a new one, and later steps read the
     * newest screen through it.
     */
    private ActivityController<EqualizerActivity> controller;

    /**
     * The server here is started per test, not once per class.
     */
    @Before
    public void server() {
        TestHost.freshPreferences();
        TestHost.startServer();
    }

    @Test
    public void twoPresetsAreKeptByTheEarbudsAndShownOnReopening() {
        for (int type : new int[]{BLUETRUM, JIELI}) {
            earbuds = TestHost.addEarbuds(type, "Buds", true);
            TestHost.connect(earbuds);
            EqualizerActivity screen = open();
            for (int row : new int[]{1, 3}) {
                tap(screen, row);
                // Row n maps to eq mode n + 1: row 1 waits for mode 2, row 3 for mode 4.
                TestHost.runUntil("preset " + row + " kept", () -> earbuds.eqMode == row + 1);
                // The earbuds' band bytes must equal the preset's float values for this type and
                // row, passed through float2ByteArray.
                assertArrayEquals(MyUtils.float2ByteArray(AppConstant.PresetEQ.getList(type).get(row).getValue()), earbuds.eq);
                // Wall-clock time of the tap; the wait below counts real milliseconds from it.
                long tapped = System.currentTimeMillis();
                // (the screen takes one change in 300 ms)
                TestHost.runUntil("300 ms", () -> System.currentTimeMillis() - tapped > 300);
            }
            // Reopening must select row 3, the last preset tapped.
            assertEquals(3, selected(open()));
        }
    }

    @Test
    public void customEqualizerIsCreatedAppliedAndDeleted() {
        for (int type : new int[]{JIELI, BLUETRUM}) {
            earbuds = TestHost.addEarbuds(type, "Buds", true);
            TestHost.connect(earbuds);
            EqualizerActivity screen = open();
            // The create entry is the last item of the list.
            int createRow = list(screen).getAdapter().getItemCount() - 1;
            tap(screen, createRow);
            // Tapping the create row starts the creator. Building the creator from that very
            // intent gives it the same extras, and lets receiveResult route its result back later.
            Intent create = shadowOf(screen).getNextStartedActivity();
            CreateEqualizerActivity creator = Robolectric.buildActivity(CreateEqualizerActivity.class, create).setup().get();
            // the third band raised: the earbuds play the curve while it is made, then it is saved
            RangeSeekBar band3 = creator.findViewById(R.id.seekbar_3);
            TestHost.drag(band3, 0.5f, 0.2f);
            // Seek progress is offset by 10, so a rounded progress of 14 means a gain of 4; the
            // drag must end above the midpoint for the assert below.
            float gain = Math.round(band3.getLeftSeekBar().getProgress()) - 10;
            assertTrue(gain > 0);
            // While the curve is being made the earbuds are in eq mode 6 and their third band
            // (index 2) equals the gain.
            TestHost.runUntil("the curve on the earbuds", () -> earbuds.eqMode == 6 && earbuds.eq[2] == gain);
            TestHost.find(creator.getWindow().getDecorView(), creator.getString(R.string.resa_save)).performClick();
            // Hands the creator's result code and data back to the equalizer screen as its
            // activity result.
            shadowOf(screen).receiveResult(create, shadowOf(creator).getResultCode(), shadowOf(creator).getResultIntent());

            EqualizerAdapter adapter = (EqualizerAdapter) list(screen).getAdapter();
            TestHost.runUntil("the new one in use", () -> adapter.getSelectIndex() == createRow);
            // The first custom curve is named with create_d and the number 1.
            assertEquals(screen.getString(R.string.create_d, 1), MyUtils.getEqName(adapter.getItem(createRow)));
            // Seven bands are stored for the device's tag, all zero except the third.
            assertEquals(Arrays.asList(0f, 0f, gain, 0f, 0f, 0f, 0f), DBUtils.getCustomEqList(SDKUtils.getInstance().getCurrentDevice().getTag()).get(0).getValue());
            assertEquals(createRow, selected(open()));

            // Read through controller, because open() above destroyed `screen` and built a new
            // one.
            RecyclerView rows = list(controller.get());
            rows.findViewHolderForAdapterPosition(createRow).itemView.performLongClick();
            // The long press turns on delete mode; the short run lets the row show its delete icon
            // before it is tapped.
            TestHost.run(100);
            rows.findViewHolderForAdapterPosition(createRow).itemView.findViewById(R.id.iv_delete).performClick();
            Dialog confirm = TestHost.awaitDialog(null, R.id.tv_message_confirm);
            assertEquals(screen.getString(R.string.delete_eq_confirm_msg), ((TextView) confirm.findViewById(R.id.tv_message_title)).getText().toString());
            confirm.findViewById(R.id.tv_message_confirm).performClick();
            assertTrue(DBUtils.getCustomEqList(SDKUtils.getInstance().getCurrentDevice().getTag()).isEmpty());
            // The list is back to createRow + 1 items, one fewer than while the custom curve
            // existed.
            assertEquals(createRow + 1, rows.getAdapter().getItemCount());
            // the deleted one was in use: the earbuds go back to a preset, the second on 108, the first on 330
            int preset = type == JIELI ? 2 : 1;
            // Waits until the earbuds report the preset the screen falls back to.
            TestHost.runUntil("the fallback preset", () -> earbuds.eqMode == preset);
        }
    }

    /** Opens the equalizer screen, closing the one open before. */
    private EqualizerActivity open() {
        // Only one equalizer screen is live at a time; the previous one goes through pause, stop
        // and destroy first.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        // Runs a second of scheduled work so the screen shows the earbuds' state before it is
        // read.
        TestHost.run(1000);
        return controller.get();
    }

    private static RecyclerView list(EqualizerActivity screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    private static void tap(EqualizerActivity screen, int row) {
        // Clicks the row's item view; the row must already be laid out or the view holder is null.
        list(screen).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static int selected(EqualizerActivity screen) {
        return ((EqualizerAdapter) list(screen).getAdapter()).getSelectIndex();
    }
}
