/*
 * Lays out bookshelf entries as a three-column grid of covers and comic names, choosing a left,
 * middle or right row layout from each position's column. Each cover is loaded with Glide, and an
 * update badge appears when the entry now has more chapters than were last recorded. Click and
 * long-click report the adapter position to the IndexListener and IndexFilter the caller supplies.
 * Both must be set before rows are bound, because binding attaches a handler only when the
 * listener is non-null at that moment.
 */
package com.cyvenix.comic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexFilter;
import app.callback.IndexListener;

import com.bumptech.glide.Glide;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.sql.entity.BookshelfEntity;

import comic.bear.chinese.app.R;

import java.util.List;

public class BookshelfAdapter extends RecyclerView.Adapter<BookshelfAdapter.BookshelfViewHolder> {

    public IndexListener clickListener;

    public IndexFilter longClickListener;

    public LayoutInflater inflater;

    public List<BookshelfEntity> bookshelfEntities;

    public BookshelfAdapter(@NonNull Context context, @NonNull List<BookshelfEntity> bookshelfEntities) {
        this.inflater = LayoutInflater.from(context);
        this.bookshelfEntities = bookshelfEntities;
    }

    private void onItemClick(int position, View v) {
        clickListener.onIndexSelected(position);
    }

    /**
     * Returns whatever the filter's accepts gives for the position. Android treats true from a
     * long-click handler as consuming the press, so false leaves the event unconsumed.
     */
    private boolean onItemLongClick(int position, View v) {
        return longClickListener.accepts(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BookshelfViewHolder holder, int position) {
        BookshelfEntity bookshelfEntity = bookshelfEntities.get(position);
        // A null cover becomes an empty string so Glide always receives a non-null model, and a
        // present address has surrounding whitespace trimmed. The thumbnail request loads the same
        // address with the default cover as both placeholder and error image.
        Glide.with(ComicApp.getAppContext())
                .load(bookshelfEntity.getCover() == null ? "" : bookshelfEntity.getCover().trim())
                .placeholder(R.drawable.ic_default_cover)
                .thumbnail(Glide.with(ComicApp.getAppContext())
                        .load(bookshelfEntity.getCover() != null ? bookshelfEntity.getCover().trim() : "")
                        .placeholder(R.drawable.ic_default_cover)
                        .error(R.drawable.ic_default_cover))
                .into(holder.cover);
        // For example, 10 chapters last recorded and 12 now gives 10 < 12, so the badge shows.
        // Equal counts hide it.
        holder.updateStatus.setVisibility(bookshelfEntity.getLastChapterCount() < bookshelfEntity.getChapterCount() ?
                View.VISIBLE : View.GONE);
        holder.comicName.setText(bookshelfEntity.getComicName());
        // Each bind replaces the row's handler with one capturing the current position, so a
        // recycled row reports the position it now shows.
        if (clickListener != null) {
            holder.itemView.setOnClickListener((View v) -> onItemClick(position, v));
        }
        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener((View v) -> onItemLongClick(position, v));
        }
    }

    @NonNull
    @Override
    public BookshelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The type comes from getItemViewType: 0 maps to the left layout, 1 to the middle, and
        // anything else to the right.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_bookshelf_left, parent,false);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.item_bookshelf_middle, parent,false);
        } else {
            view = inflater.inflate(R.layout.item_bookshelf_right, parent,false);
        }
        return new BookshelfViewHolder(view);
    }

    public void setOnItemClickListener(IndexListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return bookshelfEntities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives the column within a row of three. Position 4 gives 1 (middle) and position 5 gives
        // 2 (right).
        return position % 3;
    }

    public void setOnItemLongClickListener(IndexFilter listener) {
        this.longClickListener = listener;
    }

    public static class BookshelfViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView cover;
        public TextView updateStatus;
        public TextView comicName;

        public BookshelfViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            updateStatus = itemView.findViewById(R.id.novel_update);
            comicName = itemView.findViewById(R.id.comic_name);
        }
    }
}
