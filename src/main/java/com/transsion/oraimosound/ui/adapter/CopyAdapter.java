/*
 * Adapter that inflates copy_item for each row and binds no data into it. It always reports 10
 * rows, no matter what data the AppAdapter holds.
 */
package com.transsion.oraimosound.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppAdapter;

public final class CopyAdapter extends AppAdapter<String> {

    public CopyAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ViewHolder() {
            super(R.layout.copy_item);
        }

        /**
         * Empty, so every row shows the layout exactly as inflated.
         */
        @Override
        public void onBindView(int position) {

        }
    }

    @Override
    public int getItemCount() {
        // Fixed at 10, so the item count does not follow the stored data.
        return 10;
    }
}
