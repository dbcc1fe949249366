package com.transsion.oraimosound.ui.activity.ai;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.bean.ChatMessage;
import com.transsion.oraimosound.other.bean.HistoryRecordBean;
import com.transsion.oraimosound.ui.adapter.ChatAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryDetailActivity extends AppActivity {

    /**
     * Extra key shared with HistoryActivity, which writes the record id under it.
     */
    public static final String EXTRA_HISTORY_RECORD_ID = "history_record_id";

    private RecyclerView chatRecyclerView;
    private ChatAdapter historyDetailAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_detail;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        chatRecyclerView = findViewById(R.id.chat_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        // A missing extra yields -1, which ends initData early and leaves the list without an
        // adapter.
        Long historyRecordId = getIntent().getLongExtra(EXTRA_HISTORY_RECORD_ID, -1L);
        if (historyRecordId == -1L) {
            return;
        }

        // 使用模拟数据
        HistoryRecordBean record = getMockHistoryRecord(historyRecordId);
        if (record != null) {
            // Lines alternate between original and translation, so the 16 lines here become 8
            // messages.
            String[] lines = record.getContent().split("\\n");
            List<ChatMessage> chatMessages = new ArrayList<>();
            // 模拟交替说话人
            for (int i = 0; i < lines.length; i += 2) {
                String original = lines[i];
                String translation = (i + 1 < lines.length) ? lines[i + 1] : "";
                // i/2 is the pair index, so even pairs get speaker 0 and odd pairs get speaker 1;
                // for example, i=4 is pair 2 and gets 0.
                int speakerType = (i / 2) % 2 == 0 ? 0 : 1; // 交替 0 和 1
                chatMessages.add(new ChatMessage(speakerType, original, translation, false));
            }
            historyDetailAdapter = new ChatAdapter(chatMessages);
            // Turned off so the history view shows no playing state on its rows.
            historyDetailAdapter.setShowIsPlaying(false);  // 设置为不显示播放状态
            chatRecyclerView.setAdapter(historyDetailAdapter);
            // Scrolls to the last message, which is index 7 for this text.
            chatRecyclerView.scrollToPosition(chatMessages.size() - 1);
        }
    }

    // 模拟获取历史记录详情的方法
    private HistoryRecordBean getMockHistoryRecord(Long id) {
        // The given id is kept on the record, but the text is the same for every id.
        return new HistoryRecordBean(id, "你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。\n你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。\n你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。\n你叫什么名字?\nWhat's your name?\nMy name is Barry.\n我的名字叫做Barry。", System.currentTimeMillis());
    }
}
