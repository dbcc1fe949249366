/*
 * Lists log files from the JieLi SDK log folder and from LogUtils, shares one when its row is
 * tapped, and deletes every listed file from the right title button. initData builds the list and
 * runs again after deletion, so the list is rebuilt from disk.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.utils.JL_Log;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.ui.adapter.LogFileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogFileActivity extends AppActivity {
    TextView tv_path;
    RecyclerView recycler_view;

    LogFileAdapter mLogFileAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.log_file_activity;
    }
    @Override
    protected void initView() {
        tv_path = findViewById(R.id.tv_path);
        recycler_view = findViewById(R.id.recycler_view);

        mLogFileAdapter = new LogFileAdapter();
        mLogFileAdapter.setOnItemClickListener((adapter, view, position) -> {
            MyUtils.shareFile(this,mLogFileAdapter.getItem(position).getAbsolutePath(),"text/plain");
        });
        recycler_view.setAdapter(mLogFileAdapter);
    }
    @Override
    public void onRightClick(View view) {
        // Files from both sources are deleted, then the list is rebuilt.
        for (File file : mLogFileAdapter.getData()) {
            FileUtils.delete(file);
        }
        initData();
    }

    @Override
    protected void initData() {
        String logPath = JL_Log.getSaveLogPath(this);
        tv_path.setText("Dir："+logPath);
        // A null listing is replaced by an empty list. The LogUtils files are appended, then the
        // combined list is reversed, so the last LogUtils file comes first and the SDK folder's
        // files follow in reverse order.
        List<File> mFiles = FileUtils.listFilesInDir(logPath);
        if(null == mFiles){
            mFiles = new ArrayList<>();
        }
        mFiles.addAll(LogUtils.getLogFiles());
        Collections.reverse(mFiles);
        mLogFileAdapter.setNewInstance(mFiles);
    }
}
