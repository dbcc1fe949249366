package com.transsion.oraimosound.ui.activity.ai;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.SpeechTranslateWebSocket;
import com.transsion.oraimosound.manager.WebSocketManager;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.ChatMessage;
import com.transsion.oraimosound.ui.adapter.ChatAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatTranslationActivity extends AppActivity {
    /**
     * The two mirror buttons decide which of include_translation and include_translation_2 is
     * visible; each tap shows one and hides the other.
     */
    ShapeLinearLayout sl_mirror;
    ShapeLinearLayout sl_mirror_2;
    View include_translation;
    View include_translation_2;
    ImageView iv_chat_earbuds_record;
    LinearLayout ll_restriction_tip;
    LinearLayout ll_rotation_restriction_tip;
    TextView tv_input_language;
    TextView tv_output_language;
    SpeechTranslateWebSocket socket;
    private WebSocketManager wsManager;



    /**
     * Only request code 200 is handled. On a grant the toast asks the user to tap record again,
     * because nothing here restarts recording. On a denial, or an empty result array, a refusal
     * toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "麦克风权限已授予，请重新点击开始录音", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "麦克风权限被拒绝，无法录音", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_translation;
    }

    @Override

    protected void initView() {
        sl_mirror = findViewById(R.id.sl_mirror);
        sl_mirror_2 = findViewById(R.id.sl_mirror_2);
        include_translation = findViewById(R.id.include_translation);
        include_translation_2 = findViewById(R.id.include_translation_2);
        iv_chat_earbuds_record = findViewById(R.id.iv_chat_earbuds_record);
        ll_restriction_tip = findViewById(R.id.ll_restriction_tip);
        ll_rotation_restriction_tip = findViewById(R.id.ll_rotation_restriction_tip);
        tv_input_language = findViewById(R.id.tv_input_language);
        tv_output_language = findViewById(R.id.tv_output_language);

        RecyclerView rvChat = findViewById(R.id.rv_chat_translation); // 设置布局管理器
        rvChat.setLayoutManager(new LinearLayoutManager(this)); // 模拟数据
        // One list of two messages feeds the main adapter and both rotated adapters.
        List<ChatMessage> list = new ArrayList<>();
        list.add(new ChatMessage(0, "你叫什么名字？", "What's your name?", false));
        list.add(new ChatMessage(1, "My name is Barry.", "我的名字叫做Barry。", false));
        ChatAdapter adapter = new ChatAdapter(list);
        rvChat.setAdapter(adapter);
        // Play events are only logged with the message's English text; no audio is started or
        // stopped here.
        adapter.setOnPlayClickListener(new ChatAdapter.OnPlayClickListener() {
            @Override
            public void onPlayStart(ChatMessage message, int position) {
                Log.d("Chat", "播放: " + message.getTextEn());
            }
            @Override
            public void onPlayStop(ChatMessage message, int position) {
                Log.d("Chat", "停止播放: " + message.getTextEn());
            }
        });


        RecyclerView rvChat1 = findViewById(R.id.rv_chat_translation_rotation_1);
        RecyclerView rvChat2 = findViewById(R.id.rv_chat_translation_rotation_2);
        // 设置布局管理器
        rvChat1.setLayoutManager(new LinearLayoutManager(this));
        rvChat2.setLayoutManager(new LinearLayoutManager(this)); // 模拟数据
        // Each rotated list gets its own adapter, built from the same two messages as the main
        // list.
        ChatAdapter adapter1 = new ChatAdapter(list);
        ChatAdapter adapter2 = new ChatAdapter(list);
        rvChat1.setAdapter(adapter1);
        rvChat2.setAdapter(adapter2);


        iv_chat_earbuds_record.setOnClickListener(v -> {

            if (wsManager == null) {
                Toast.makeText(this, "语音连接未建立", Toast.LENGTH_SHORT).show();
                return;
            }
            // The manager's own recording flag picks start or stop, so the button keeps no state
            // of its own.
            if (!wsManager.isRecording()) {
                MyUtils.startRecord(this, wsManager, iv_chat_earbuds_record);
            } else {
                MyUtils.stopRecord(this, wsManager, iv_chat_earbuds_record);
            }
        });



        initListener();
    }

    @Override
    protected void initData() {
        // The callback's onOpen reads the wsManager field. This works because connect() runs only
        // after the field is assigned.
        wsManager = new WebSocketManager("wss://speech.example/external/audio/speech2text/multi-stream", new WebSocketManager.WebSocketCallback() {
            @Override
            public void onOpen() {
                LogUtils.d("S2S", "已连接");
                // Sending the start request from onOpen means it goes out only once the connection
                // is up. The languages are fixed here, and the language pickers do not feed into
                // them.
                wsManager.sendStartTranscription("zh", "en");
            }

            @Override
            public void onMessage(String message) {
                // Incoming messages are only logged; nothing is added to the chat lists.
                LogUtils.d("S2S", "收到消息: " + message);
            }

            @Override
            public void onClose(String reason) {
                LogUtils.d("S2S", "已关闭连接");
            }

            @Override
            public void onError(String error) {
                LogUtils.e("S2S", "错误: " + error);
            }
        });

        // 连接 WebSocket
        wsManager.connect();
    }
    /**
     * Registers the remaining click handlers; it runs at the end of initView, after every view
     * field has been bound.
     */
    private void initListener() {
        sl_mirror.setOnClickListener(v -> {
            include_translation_2.setVisibility(View.VISIBLE);
            include_translation.setVisibility(View.GONE);

        });
        sl_mirror_2.setOnClickListener(v -> {
            include_translation.setVisibility(View.VISIBLE);
            include_translation_2.setVisibility(View.GONE);
        });


        // Both restriction tips, in the normal and rotated views, open the same dialog with the
        // same title and content strings.
        ll_restriction_tip.setOnClickListener(v -> {
            DialogUtils.showLimitDialog(this,
                    getString(R.string.restriction_tip_title),
                    getString(R.string.restriction_tip_content));
        });

        ll_rotation_restriction_tip.setOnClickListener(v -> {
            DialogUtils.showLimitDialog(this,
                    getString(R.string.restriction_tip_title),
                    getString(R.string.restriction_tip_content));
        });

        // 输入语言点击事件
        tv_input_language.setOnClickListener(v -> {
            // Both language labels open the same selection dialog, and nothing in this class reads
            // the chosen value.
            DialogUtils.showLanguageSelectDialog(this);
        });
        // 输出语言点击事件
        tv_output_language.setOnClickListener(v -> {
            DialogUtils.showLanguageSelectDialog(this);
        });
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);

        // HistoryActivity reads the "title" and "pageType" extras; pageType 0 is what this screen
        // sends, and -1 is what HistoryActivity falls back to when the extra is missing.
        Intent historyIntent = new Intent(ChatTranslationActivity.this, HistoryActivity.class);
        historyIntent.putExtra("title", getString(R.string.cy_ai_chat));
        historyIntent.putExtra("pageType", 0);
        startActivity(historyIntent);
    }

    @Override
    protected void onDestroy() {
        // The connection is closed before the base class teardown runs.
        wsManager.close();
        super.onDestroy();
    }
}
