/*
 * Checks the history list opened from the chat translation screen, and the chat detail opened from
 * a row. The list holds five records, with the third row being record 3 and the second row record
 * 4. The first test also saves record 3 through DBUtils, deletes it through its row and a confirm
 * dialog, and checks both the list and the database. The second test opens record 4's chat of
 * eight items. find is a depth-first text search that RealTimeTranslationActivityTest reuses.
 */
package com.transsion.oraimosound.ui.activity.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.other.bean.HistoryRecordBean;
import com.transsion.oraimosound.other.db.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void opensFromTheChatWithItsTitleAndTypeAndDeletesARecordAfterTheConfirm() {
        ChatTranslationActivity chat = Robolectric.buildActivity(ChatTranslationActivity.class).setup().get();
        // The history button is found in the title bar by its text, and the intent it starts is
        // reused to build HistoryActivity.
        find(chat.getTitleBar(), chat.getString(R.string.resb_history)).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        assertNotNull(find(history.getTitleBar(), chat.getString(R.string.cy_ai_chat)));
        // Opened from the chat, the screen carries the chat label in its title bar and has
        // pageType 0.
        assertEquals(0, history.pageType);

        // The third row is record 3; the store holds it too.
        DBUtils.saveHistoryRecord(new HistoryRecordBean(3L, "Yesterday's important note: finish the report.", 0));
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        // The long text is shown cut to its first 25 characters plus three dots.
        assertNotNull(find(list, "Yesterday's important not..."));
        // Child 2 is the third row, which holds record 3.
        list.getChildAt(2).findViewById(R.id.delete_button).performClick();
        Dialog confirm = TestHost.awaitDialog(null, R.id.tv_message_confirm);
        assertEquals(history.getString(R.string.delete_record_title), ((TextView) confirm.findViewById(R.id.tv_message_title)).getText().toString());
        confirm.findViewById(R.id.tv_message_confirm).performClick();
        // Idling the main looper lets the removal reach the adapter before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, list.getAdapter().getItemCount());
        // Record 3 is gone from the database as well as from the list.
        assertTrue(DBUtils.getAllHistoryRecords().stream().noneMatch(record -> record.getId() == 3L));
        assertEquals(null, find(list, "Yesterday's important not..."));
    }

    @Test
    public void aRowOpensItsRecordAsAChat() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Child 1, the second row, puts record id 4 in its intent. The default of -1 would show up
        // if the extra were missing.
        assertEquals(4L, intent.getLongExtra(HistoryDetailActivity.EXTRA_HISTORY_RECORD_ID, -1));

        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, intent).setup().get();
        RecyclerView chat = detail.findViewById(R.id.chat_recycler_view);
        assertEquals(8, chat.getAdapter().getItemCount());
        assertNotNull(find(chat, "What's your name?"));
    }

    /** The view under root showing the text, or null. */
    static View find(View root, String text) {
        // contentEquals compares characters, so styled or non-String text still matches. Children
        // are searched in order, depth first, and the first match wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
