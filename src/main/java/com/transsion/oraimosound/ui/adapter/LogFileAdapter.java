/*
 * Shows each log File in a row with its name and its size.
 */
package com.transsion.oraimosound.ui.adapter;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.oraimosound.R;

import java.io.File;

/**
 * Log files: name and size.
 */
public class LogFileAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    public LogFileAdapter() {
        super(R.layout.item_log_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        // FileUtils.getSize returns the size already formatted as text with a unit, so it goes
        // straight into the TextView.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_size, FileUtils.getSize(item));
    }
}
