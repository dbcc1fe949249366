/*
 * Checks that a profile edited on the user-info screen is stored on the test server and read back
 * after a logout and a new login. The test fills in the name, a gender radio button, a birthday
 * from a date dialog and a region from a list dialog, then submits and confirms. It then logs out,
 * logs in again, and compares every field on a freshly built screen. The server is started once
 * for the class, and preferences are reset before each test so no earlier login carries over.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    /**
     * Static, so one server is started when the class loads and is kept for all of its tests; only
     * preferences are reset per test.
     */
    private static final Server SERVER = TestHost.startServer();

    @Before
    public void freshPreferences() {
        TestHost.freshPreferences();
    }

    @Test
    public void savedProfileComesBackFromTheServerAtTheNextLogin() {
        TestHost.account(SERVER, "ann@mail.example", "Secret-123");
        TestHost.logIn("ann@mail.example", "Secret-123");
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        assertEquals("ann", name.getText().toString());
        name.setText("Ann Lee");
        edit.findViewById(R.id.radio_2).performClick();
        edit.findViewById(R.id.layout_birthday).performClick();
        // The first wait passes null. Each later awaitDialog call passes the dialog shown before,
        // so the dialog waits form a chain. The next line sets month 4, and DatePicker months
        // count from zero, so 4 is May and the birthday later reads 1990-05-07.
        Dialog date = TestHost.awaitDialog(null, R.id.dp_date_picker);
        ((DatePicker) date.findViewById(R.id.dp_date_picker)).updateDate(1990, 4, 7);
        date.findViewById(R.id.tv_date_confirm).performClick();
        edit.findViewById(R.id.layout_region).performClick();
        // The list item clicked on the next line is at position 2, the third entry, which the
        // screen shows as "Algeria".
        Dialog region = TestHost.awaitDialog(date, R.id.lv_select1_list);
        ((ListView) region.findViewById(R.id.lv_select1_list)).performItemClick(null, 2, 2);
        assertEquals("1990-05-07", text(edit, R.id.tv_birthday));
        assertEquals("Algeria", text(edit, R.id.tv_region));

        edit.findViewById(R.id.btn_update).performClick();
        // Tapping update first asks for confirmation; the success tip only appears after the
        // confirm button is pressed.
        Dialog confirm = TestHost.awaitDialog(region, R.id.tv_message_confirm);
        confirm.findViewById(R.id.tv_message_confirm).performClick();
        Dialog done = TestHost.awaitDialog(confirm, R.id.tv_tips_message);
        assertEquals(edit.getString(R.string.successfully_updated), ((TextView) done.findViewById(R.id.tv_tips_message)).getText().toString());

        // Logging out forgets the local profile; the next login reads it from the server.
        AccountManager.logout();
        TestHost.awaitStarted(); // the login screen
        TestHost.logIn("ann@mail.example", "Secret-123");
        // A new screen instance, so the values shown here can only come from the login's copy of
        // the profile, not from the first screen's views.
        EditUserInfoActivity again = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        assertEquals("Ann Lee", text(again, R.id.et_name));
        // The gender choice is compared by the checked radio id, not by text.
        assertEquals(R.id.radio_2, ((RadioGroup) again.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        assertEquals("1990-05-07", text(again, R.id.tv_birthday));
        assertEquals("Algeria", text(again, R.id.tv_region));
    }

    /**
     * Reads the text of any TextView, including the EditText used for the name.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
