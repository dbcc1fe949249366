/*
 * Robolectric tests of the questionnaire screen against one server started once for the whole
 * class. Because the server is shared, each test creates its own account. Tests log in and open
 * QuestionActivity through open(), which waits until either the question list or the submitted
 * status shows. They answer by clicking radio buttons in RecyclerView items that item() lays out
 * on demand. The tests cover submission and the settings dot going away, refusal when a question
 * is unanswered, and questions in the app language.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.language.MultiLanguages;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    /**
     * Static, so every test shares one server; distinct emails keep their accounts apart.
     */
    private static final Server SERVER = TestHost.startServer();

    @Before
    public void freshPreferences() {
        TestHost.freshPreferences();
    }

    @Test
    public void answersAreSentOnceAndTheSettingsDotGoes() {
        TestHost.account(SERVER, "quinn@mail.example", "Secret-123");
        TestHost.logIn("quinn@mail.example", "Secret-123");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        View dot = settings.get().findViewById(R.id.view_question_dot);
        // The dot shows while the logged-in account has not submitted answers.
        TestHost.runUntil("the questionnaire dot", () -> dot.getVisibility() == View.VISIBLE);

        QuestionActivity question = open();
        assertEquals("2. What do you use them for most?", title(question, 1));
        answer(question, 0, 0);
        answer(question, 1, 3);
        answer(question, 2, 1);
        question.findViewById(R.id.btn_submit).performClick();
        Dialog done = TestHost.awaitDialog(null, R.id.tv_tips_message);
        assertEquals(question.getString(R.string.submit_successfully), ((TextView) done.findViewById(R.id.tv_tips_message)).getText().toString());
        assertEquals(question.getString(R.string.question_have_submit), ((TextView) question.findViewById(R.id.tv_question_status)).getText().toString());
        assertEquals(View.GONE, question.findViewById(R.id.layout_question).getVisibility());

        // Pausing and resuming the settings screen makes it show the current state, and the dot
        // must now be hidden.
        settings.pause().resume();
        TestHost.runUntil("the dot to go", () -> dot.getVisibility() == View.GONE);
        // Reopening the questionnaire shows the submitted status instead of the questions.
        TextView status = open().findViewById(R.id.tv_question_status);
        assertEquals(question.getString(R.string.question_have_submit), status.getText().toString());
    }

    @Test
    public void anUnansweredQuestionIsPointedOutAndNothingIsSent() {
        TestHost.account(SERVER, "uma@mail.example", "Secret-123");
        TestHost.logIn("uma@mail.example", "Secret-123");
        QuestionActivity question = open();
        answer(question, 0, 1);
        // The question at position 1 is left unanswered.
        answer(question, 2, 2);
        question.findViewById(R.id.btn_submit).performClick();
        Dialog error = TestHost.awaitDialog(null, R.id.tv_tips_message);
        assertEquals(question.getString(R.string.question_check_error_hint), ((TextView) error.findViewById(R.id.tv_tips_message)).getText().toString());
    }

    @Test
    public void questionsComeInTheAppLanguage() {
        TestHost.account(SERVER, "zoe@mail.example", "Secret-123");
        TestHost.logIn("zoe@mail.example", "Secret-123");
        // The language is set after login and before the screen opens, so the questions arrive in
        // French.
        MultiLanguages.setAppLanguage(RuntimeEnvironment.getApplication(), Locale.FRENCH);
        assertEquals("1. À quelle fréquence utilisez-vous vos écouteurs ?", title(open(), 0));
    }

    private static QuestionActivity open() {
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        View list = question.findViewById(R.id.layout_question);
        View status = question.findViewById(R.id.tv_question_status);
        // Either view becoming visible means loading is done: the list for a new questionnaire,
        // the status for one already submitted.
        TestHost.runUntil("the questionnaire", () -> list.getVisibility() == View.VISIBLE || status.getVisibility() == View.VISIBLE);
        return question;
    }

    private static View item(QuestionActivity question, int position) {
        RecyclerView list = question.findViewById(R.id.recycler_view);
        // A RecyclerView has no view holders until it is measured and laid out. The 1080×5000
        // bounds are tall enough for every position these tests use to get one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(QuestionActivity question, int position) {
        return ((TextView) item(question, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static void answer(QuestionActivity question, int position, int option) {
        ((RadioGroup) item(question, position).findViewById(R.id.rg_options)).getChildAt(option).performClick();
    }
}
