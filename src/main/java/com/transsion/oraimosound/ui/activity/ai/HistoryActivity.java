package com.transsion.oraimosound.ui.activity.ai;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.bean.HistoryRecordBean;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.ui.adapter.HistoryAdapter;
import com.transsion.oraimosound.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppActivity {

    private RecyclerView historyRecyclerView;
    HistoryAdapter historyAdapter;
    /**
     * Stays -1 when the launching intent carried no pageType extra.
     */
    int pageType = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        pageType = getIntent().getIntExtra("pageType", -1);
        // The title comes straight from the intent, so a caller that omits "title" leaves the
        // title bar with a null title.
        getTitleBar().setTitle(title);
        historyRecyclerView = findViewById(R.id.history_recycler_view);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        loadHistoryRecords();
    }

    private void loadHistoryRecords() {
        // 模拟数据
        List<HistoryRecordBean> mockHistoryRecords = generateMockHistoryRecords();

        historyAdapter = new HistoryAdapter(this, mockHistoryRecords);

        historyRecyclerView.setAdapter(historyAdapter);

        // 设置条目点击事件

        historyAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Looks the record up in the same list the adapter was built from, so the position
            // maps directly to the tapped record.
            HistoryRecordBean record = mockHistoryRecords.get(position);
            Intent intent = new Intent(HistoryActivity.this, HistoryDetailActivity.class);
            intent.putExtra(HistoryDetailActivity.EXTRA_HISTORY_RECORD_ID, record.getId());
            startActivity(intent);
        });

        // 设置删除按钮点击事件
        historyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The child handler can fire for any registered child view; only the delete button is
            // acted on.
            if (view.getId() == R.id.delete_button) {

                DialogUtils.showCenterConfirm(getContext(), R.string.delete_record_title, R.string.delete_record, new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(@NonNull BaseDialog dialog) {
                        // The list is changed only after the database delete reports success, so a
                        // failed delete leaves the screen unchanged.
                        if (DBUtils.deleteHistoryRecord(mockHistoryRecords.get(position))) {
                            mockHistoryRecords.remove(position);

                            // notifyItemRemoved animates the removal, and the range update rebinds
                            // the rows from that position on so they see their new positions. For
                            // example, deleting position 1 of 5 leaves 4 rows and rebinds from
                            // index 1.
                            historyAdapter.notifyItemRemoved(position);
                            historyAdapter.notifyItemRangeChanged(position, mockHistoryRecords.size());
                        }
                    }
                });
            }

        });

    }

    /**
     * Builds five records with ids 5 down to 1, newest first. Their offsets from now are 0, 5
     * minutes, one day (86,400,000 ms), one day plus 30 minutes, and two days (172,800,000 ms).
     * These products all fit in int before being subtracted from the long time.
     */
    private List<HistoryRecordBean> generateMockHistoryRecords() {
        List<HistoryRecordBean> list = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        list.add(new HistoryRecordBean(5L, "How's the weather today ? XXXXXXXXXXXXXXXXXXXXXXXXXX", currentTime));    // 今天
        list.add(new HistoryRecordBean(4L, "Another record for today - short one.", currentTime - 5 * 60 * 1000));    // 今天 (5分钟前)
        list.add(new HistoryRecordBean(3L, "Yesterday's important note: finish the report.", currentTime - 24 * 60 * 60 * 1000));    // 昨天
        list.add(new HistoryRecordBean(2L, "Yesterday's quick thought. This is a bit longer content to test truncation.", currentTime - 24 * 60 * 60 * 1000 - 30 * 60 * 1000)); // 昨天 (再早30分钟)
        list.add(new HistoryRecordBean(1L, "Two days ago, I had a great idea for a new feature.", currentTime - 2 * 24 * 60 * 60 * 1000));    // 2天前
        return list;
    }
}
