/*
 * RecyclerView adapter for chat messages, using a left or right row layout chosen by each
 * message's type. Every row has a play/pause button. handlePlayClick keeps the playing mark on at
 * most one message, tracks its index in playingPosition, and reports starts and stops to an
 * optional listener. The message list is held by reference, so setPlaying changes go into the
 * caller's own objects.
 */
package com.transsion.oraimosound.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.bean.ChatMessage;

import java.util.List;

/**
 * desc   :对话
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ChatMessage> data;
    private OnPlayClickListener listener;
    /**
     * -1 means nothing is playing; otherwise it is the index of the row most recently started.
     */
    private int playingPosition = -1;
    /**
     * Hides or shows the play button on every row. The setter does not notify, so only rows bound
     * afterwards pick up a change.
     */
    private boolean showIsPlaying = true;

    public ChatAdapter(List<ChatMessage> data) {
        this.data = data;
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The message type is the view type. onCreateViewHolder maps 0 to the left layout and any
        // other value to the right layout.
        return data.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = viewType == 0 ?
                R.layout.item_chat_left : R.layout.item_chat_right;

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ChatViewHolder, so the cast holds.
        ChatViewHolder vh = (ChatViewHolder) holder;
        ChatMessage item = data.get(position);

        vh.tvCn.setText(item.getTextCn());
        vh.tvEn.setText(item.getTextEn());

        // The icon comes from the item's own flag, so a recycled row shows the correct state when
        // it is bound again.
        vh.ivPlay.setImageResource(
                item.isPlaying() ?
                        R.mipmap.ic_ai_chat_pause :
                        R.mipmap.ic_ai_chat_play
        );
        vh.ivPlay.setVisibility(showIsPlaying ? View.VISIBLE : View.GONE);
        vh.ivPlay.setOnClickListener(v -> handlePlayClick(item, position));
    }

    private void handlePlayClick(ChatMessage item, int position) {
        // Tapping the row that is playing stops it; tapping any other row moves the playing mark
        // to that row.
        if (item.isPlaying()) {
            // 停止当前播放
            item.setPlaying(false);
            playingPosition = -1;
            notifyItemChanged(position);

            if (listener != null) {
                listener.onPlayStop(item, position);
            }
        } else {
            // 停止之前播放的
            if (playingPosition != -1 && playingPosition < data.size()) {
                data.get(playingPosition).setPlaying(false);
                notifyItemChanged(playingPosition);
            }

            // 开始新播放
            item.setPlaying(true);
            playingPosition = position;
            notifyItemChanged(position);

            if (listener != null) {
                listener.onPlayStart(item, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Clears the mark from outside the adapter without calling the listener. If the stored index
     * is out of range, nothing changes.
     */
    public void stopPlaying() {
        if (playingPosition != -1 && playingPosition < data.size()) {
            data.get(playingPosition).setPlaying(false);
            notifyItemChanged(playingPosition);
            playingPosition = -1;
        }
    }

    public void setShowIsPlaying(boolean showIsPlaying) {
        this.showIsPlaying = showIsPlaying;
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView tvCn, tvEn;
        ImageView ivPlay;

        ChatViewHolder(View itemView) {
            super(itemView);
            tvCn = itemView.findViewById(R.id.tv_cn);
            tvEn = itemView.findViewById(R.id.tv_en);
            ivPlay = itemView.findViewById(R.id.iv_play);
        }
    }

    public interface OnPlayClickListener {
        void onPlayStart(ChatMessage item, int position);

        void onPlayStop(ChatMessage item, int position);
    }
}
