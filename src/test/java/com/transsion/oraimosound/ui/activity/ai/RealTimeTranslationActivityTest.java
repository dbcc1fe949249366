/*
 * Walks the real-time translation screen into the AI summary screen. The first screen lists eight
 * translation items with English selected. Recording swaps the record icon, and the summary button
 * shows a loading dialog and starts AiSummaryActivity. On that screen, two buttons switch the list
 * between a two-item summary and the eight original items, marking the active button green and the
 * other grey.
 */
package com.transsion.oraimosound.ui.activity.ai;

import static com.transsion.oraimosound.ui.activity.ai.HistoryActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.oraimosound.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RealTimeTranslationActivityTest {

    @Test
    public void recordTurnsTheIconAndTheSummaryButtonOpensTheSummaryWhichSwitchesItsContent() {
        RealTimeTranslationActivity realTime = Robolectric.buildActivity(RealTimeTranslationActivity.class).setup().get();
        RecyclerView list = realTime.findViewById(R.id.translation_recycler_view);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("English", ((TextView) realTime.findViewById(R.id.selected_language_text)).getText().toString());
        ImageView record = realTime.findViewById(R.id.iv_record);
        record.performClick();
        // getCreatedFromResId reports which resource the drawable came from, here the recording
        // icon.
        assertEquals(R.mipmap.ic_ai_recording, shadowOf(record.getDrawable()).getCreatedFromResId());

        realTime.findViewById(R.id.ai_summary_button).performClick();
        // The loading text is searched for in the latest dialog's whole view tree.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), realTime.getString(R.string.ai_summary_loading)));
        Intent intent = shadowOf(realTime).getNextStartedActivity();
        assertEquals(AiSummaryActivity.class.getName(), intent.getComponent().getClassName());

        AiSummaryActivity summary = Robolectric.buildActivity(AiSummaryActivity.class, intent).setup().get();
        // list now points at the summary screen's own list, found under the same id.
        list = summary.findViewById(R.id.translation_recycler_view);
        summary.findViewById(R.id.ai_summary_button).performClick();
        // Idling the main looper lets the switch reach the adapter before the items are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(find(list, "This is a mock AI summary content."));
        assertEquals(R.drawable.bg_button_green, shadowOf(summary.findViewById(R.id.ai_summary_button).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_button_grey, shadowOf(summary.findViewById(R.id.original_button).getBackground()).getCreatedFromResId());

        summary.findViewById(R.id.original_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, list.getAdapter().getItemCount());
        // The summary text is no longer in the list.
        assertNull(find(list, "This is a mock AI summary content."));
        assertEquals(R.drawable.bg_button_green, shadowOf(summary.findViewById(R.id.original_button).getBackground()).getCreatedFromResId());
    }
}
