/*
 * Shows a transcript as a list of two-text entries, with a language label, a record button and a
 * button that opens the AI summary screen. initView looks up the views and attaches the click
 * listeners. initData then builds the list from a fixed multi-line string and sets the label.
 * displayContent relies on translationRecyclerView having been found in initView, so initView has
 * to run before initData.
 */
package com.transsion.oraimosound.ui.activity.ai;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.ui.adapter.RealTimeTranslationAdapter;

import java.util.ArrayList;
import java.util.List;

public class RealTimeTranslationActivity extends AppActivity {

    private LinearLayout languageSelectionLayout;
    private TextView selectedLanguageText ;
    private String[] languages = {"English", "Chinese", "French", "Arabic", "Indonesian"};
    /**
     * Index into languages for the label text; the starting value 0 selects "English".
     */
    private int selectedLanguageIndex = 0; // 当前选择的语言索引
    private RecyclerView translationRecyclerView; // 内容展示的布局
    private RealTimeTranslationAdapter translationAdapter;
    /**
     * displayContent pairs these lines. The 16 lines become 8 entries, and with this text the
     * pairs alternate between Chinese first and English first.
     */
    private String originalContent = "你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。\n" +
            "你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。\n" +
            "你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。\n" +
            "你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。 ";
    /**
     * Four lines, so passing this to displayContent would give 2 entries.
     */
    private String aiSummaryContent = "这是一个AI总结的模拟内容。\nThis is a mock AI summary content.\nAI总结内容会更简洁。\nAI summary content will be more concise。";

 private ImageView iv_record ; //录音按钮

    private TextView timerText ; //翻译计时器

    private LinearLayout bottomButtonsLayout ; //底部展示的布局

    private Button originalButton  ;
    private Button aiSummaryButton ;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_time_translation;
    }

    @Override
    protected void initView() {
        languageSelectionLayout = findViewById(R.id.language_selection_layout);
        selectedLanguageText = findViewById(R.id.selected_language_text);
        timerText= findViewById(R.id.timer_text);
        iv_record = findViewById(R.id.iv_record);
        translationRecyclerView = findViewById(R.id.translation_recycler_view);
        translationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bottomButtonsLayout = findViewById(R.id.bottom_buttons_layout);
        aiSummaryButton = findViewById(R.id.ai_summary_button);
        // Must come after the lookups, because the listeners are attached to iv_record and
        // aiSummaryButton.
        initListener();
    }

    @Override
    protected void initData() {
        // 默认显示原文内容
        displayContent(originalContent);

        selectedLanguageText.setText(languages[selectedLanguageIndex]);


    }

    private void initListener() {
        // Tapping only switches the icon to the recording image; nothing here switches it back.
        iv_record.setOnClickListener(v -> {
            //录音按钮点击事件
            iv_record.setImageResource(R.mipmap.ic_ai_recording);

        });
        //AI总结点击事件
        aiSummaryButton.setOnClickListener(v -> {
            //AI总结点击事件
            showDialogMsg(R.string.ai_summary_loading);
            // The loading dialog is shown before the summary screen is launched, and this screen
            // stays on the back stack.
            startActivity(new Intent(this, AiSummaryActivity.class));
        });
    }


    // 显示内容并调整界面位置
    private void displayContent(String content) {
        List<RealTimeTranslationAdapter.TranslationMessage> messages = new ArrayList<>();
        // String.split drops trailing empty strings, so a trailing newline adds no empty entry. An
        // empty content string still yields one element, [""].
        String[] lines = content.split("\\n");

        // Steps by two so that each entry takes a line and the one after it. With an odd count the
        // last entry gets "" as its second text: 5 lines give (0,1), (2,3) and (4,"").
        for (int i = 0; i < lines.length; i += 2) {
            // The first line of a pair goes into the first field whatever its language.
            String englishText = lines[i];
            String chineseText = (i + 1 < lines.length) ? lines[i + 1] : "";
            messages.add(new RealTimeTranslationAdapter.TranslationMessage(englishText, chineseText));
        }

        // The adapter is created on the first call and attached once. Later calls pass the new
        // list to that same adapter instead of creating another one.
        if (translationAdapter == null) {
            translationAdapter = new RealTimeTranslationAdapter(this, messages);
            translationRecyclerView.setAdapter(translationAdapter);
        } else {
            translationAdapter.setNewInstance(messages);
        }

        // Scrolls to the newest entry. The list holds at least one entry, because even empty
        // content splits into one line, so the index is never negative.
        translationRecyclerView.scrollToPosition(messages.size() - 1);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
