/*
 * Lists chapter names, colouring the row at selectedPosition orange and every other row with the
 * normal chapter text colour. The caller moves the highlight with setSelectedPosition and learns
 * of taps through an IndexListener that receives the tapped position.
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

import com.cyvenix.comic.api.response.Chapter;

import comic.bear.chinese.app.R;

import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

    /**
     * Defaults to 0, so the first chapter is highlighted until setSelectedPosition is called. A
     * value outside the list's range highlights no row.
     */
    public int selectedPosition;

    public IndexListener clickListener;

    public Context context;
    public LayoutInflater inflater;

    public List<Chapter> chapters;

    public ChapterAdapter(@NonNull Context context, @NonNull List<Chapter> chapters) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.chapters = chapters;
    }

    private void onItemClick(int position, View v) {
        clickListener.onIndexSelected(position);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row so that both the previously selected and the newly selected rows
        // update their colour.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        Chapter chapter = chapters.get(position);
        holder.chapterName.setText(chapter.getChapterName());
        // Both branches set a colour because a recycled holder keeps the colour of the row it last
        // showed.
        if (position == selectedPosition) {
            holder.chapterName.setTextColor(context.getColor(R.color.orange));
        } else {
            holder.chapterName.setTextColor(context.getColor(R.color.chapter_text_color));
        }
        // The handler captures the position at bind time and hands it unchanged to the listener.
        if (clickListener != null) {
            holder.itemView.setOnClickListener((View v) -> onItemClick(position, v));
        }
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chapter, parent,false);
        return new ChapterViewHolder(view);
    }

    public void setOnItemClickListener(IndexListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public static class ChapterViewHolder extends RecyclerView.ViewHolder {

        public TextView chapterName;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            chapterName = itemView.findViewById(R.id.chapter);
        }
    }
}
