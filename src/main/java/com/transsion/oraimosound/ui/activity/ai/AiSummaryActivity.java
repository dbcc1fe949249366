package com.transsion.oraimosound.ui.activity.ai;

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

public class AiSummaryActivity extends AppActivity {

    private LinearLayout languageSelectionLayout;
    private TextView selectedLanguageText;
    private TextView timerText;
    private ImageView questionMarkIcon;
    private RecyclerView translationRecyclerView;
    private LinearLayout bottomButtonsLayout;
    private Button originalButton;
    private Button aiSummaryButton;

    /**
     * Only the entry at selectedLanguageIndex is read into selectedLanguageText, and nothing here
     * changes the index, so "English" is what appears.
     */
    private String[] languages = {"English", "Chinese", "French", "Arabic", "Indonesian"};
    private int selectedLanguageIndex = 0;

    private RealTimeTranslationAdapter translationAdapter;

    /**
     * Lines alternate between original and translation; displayContent pairs them, so these 16
     * lines become 8 rows.
     */
    private String originalContent = "你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。\n你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。\n你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。\n你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。 ";
    /**
     * Four lines, so displayContent renders this as two rows.
     */
    private String aiSummaryContent = "这是一个AI总结的模拟内容。\nThis is a mock AI summary content.\nAI总结内容会更简洁。\nAI summary content will be more concise。";

    @Override
    protected int getLayoutId() {
        // Every id looked up in initView must exist in this shared layout, or findViewById returns
        // null and the later calls fail.
        return R.layout.activity_real_time_translation; // 复用布局
    }

    @Override
    protected void initView() {
        languageSelectionLayout = findViewById(R.id.language_selection_layout);
        selectedLanguageText = findViewById(R.id.selected_language_text);
        timerText = findViewById(R.id.timer_text);
        questionMarkIcon = findViewById(R.id.question_mark_icon);
        translationRecyclerView = findViewById(R.id.translation_recycler_view);
        translationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bottomButtonsLayout = findViewById(R.id.bottom_buttons_layout);
        originalButton = findViewById(R.id.original_button);
        aiSummaryButton = findViewById(R.id.ai_summary_button);

        // 初始显示原文
        displayContent(originalContent);
        selectedLanguageText.setText(languages[selectedLanguageIndex]);

        // The background swap runs after the list update, so the green button always matches the
        // text on screen.
        originalButton.setOnClickListener(v -> {
            displayContent(originalContent);
            originalButton.setBackgroundResource(R.drawable.bg_button_green);
            aiSummaryButton.setBackgroundResource(R.drawable.bg_button_grey);
        });

        aiSummaryButton.setOnClickListener(v -> {
            displayContent(aiSummaryContent);
            aiSummaryButton.setBackgroundResource(R.drawable.bg_button_green);
            originalButton.setBackgroundResource(R.drawable.bg_button_grey);
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Builds one row from each pair of lines. For "a\nb\nc" the loop produces ("a","b") and then
     * ("c",""). String.split drops trailing empty strings, so a final newline adds no row.
     */
    private void displayContent(String content) {
        List<RealTimeTranslationAdapter.TranslationMessage> messages = new ArrayList<>();
        String[] lines = content.split("\\n");

        // 将内容按行分割，每两行作为一组（原文和译文）
        for (int i = 0; i < lines.length; i += 2) {
            String original = lines[i];
            // With an odd line count, the last original gets an empty translation instead of
            // reading past the array.
            String translation = (i + 1 < lines.length) ? lines[i + 1] : "";
            messages.add(new RealTimeTranslationAdapter.TranslationMessage(original, translation));
        }

        // The adapter is created and attached only once; later calls reuse it through
        // setNewInstance, so switching buttons does not rebuild the RecyclerView's adapter.
        if (translationAdapter == null) {
            translationAdapter = new RealTimeTranslationAdapter(this, messages);
            translationRecyclerView.setAdapter(translationAdapter);
        } else {
            translationAdapter.setNewInstance(messages);
        }
        // Jumps to the last row, for example index 7 for the 8-row transcript.
        translationRecyclerView.scrollToPosition(messages.size() - 1); // 滚动到底部
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
