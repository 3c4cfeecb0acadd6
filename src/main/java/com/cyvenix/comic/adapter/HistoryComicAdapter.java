/*
 * Lists reading-history entries with a cover, comic name, author and formatted update time. The
 * cover is loaded through Glide with the default cover as placeholder and error image, and
 * DateUtil.formatDateTime turns the update time into display text. Taps report the adapter
 * position to the IndexListener set with setOnItemClickListener. That listener must be set before
 * rows are bound, because binding attaches a handler only when a listener exists.
 */
package com.cyvenix.comic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexListener;
import app.util.DateUtil;

import com.bumptech.glide.Glide;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cyvenix.comic.sql.entity.HistoryComicEntity;

import comic.bear.chinese.app.R;

import java.util.List;

public class HistoryComicAdapter extends RecyclerView.Adapter<HistoryComicAdapter.HistoryComicViewHolder> {

    public IndexListener clickListener;

    public Context context;
    public LayoutInflater inflater;

    public List<HistoryComicEntity> histories;

    public HistoryComicAdapter(@NonNull Context context, @NonNull List<HistoryComicEntity> histories) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.histories = histories;
    }

    private void onItemClick(int position, View v) {
        clickListener.onIndexSelected(position);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryComicViewHolder holder, int position) {
        HistoryComicEntity history = histories.get(position);
        // A null cover is passed as an empty string so Glide gets a non-null model, and the error
        // drawable covers a failed load.
        Glide.with(context).load(history.getCover() == null ? "" : history.getCover())
                .placeholder(R.drawable.ic_default_cover)
                .error(R.drawable.ic_default_cover)
                .into(holder.cover);
        holder.comicName.setText(history.getComicName());
        holder.author.setText(history.getAuthor());
        holder.updateTime.setText(DateUtil.formatDateTime(history.getUpdateTime()));
        // Each bind replaces the row's handler with one capturing the current position, so a
        // recycled row reports the position it now shows.
        if (clickListener != null) {
            holder.itemView.setOnClickListener((View v) -> onItemClick(position, v));
        }
    }

    @NonNull
    @Override
    public HistoryComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_history_comic, parent, false);
        return new HistoryComicViewHolder(view);
    }

    public void setOnItemClickListener(IndexListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    public static class HistoryComicViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView cover;
        public TextView comicName;
        public TextView author;
        public TextView updateTime;

        public HistoryComicViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            comicName = itemView.findViewById(R.id.comic_name);
            author = itemView.findViewById(R.id.author_name);
            updateTime = itemView.findViewById(R.id.update_time);
        }
    }
}
