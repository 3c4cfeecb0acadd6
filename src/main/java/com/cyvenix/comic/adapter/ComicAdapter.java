/*
 * Shows a list of comics, each row with a cover, name, author, chapter progress,
 * finished-or-serialized status, up to two tags and a summary. Covers are loaded with Glide from
 * the comic's cover address, with a thumbnail request that falls back to the default cover image.
 * Taps are reported as adapter positions to the IndexListener set with setOnItemClickListener.
 * That listener must be set before rows are bound, because binding attaches a handler only when a
 * listener exists.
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

import com.bumptech.glide.Glide;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cyvenix.comic.api.response.Comic;

import comic.bear.chinese.app.R;

import java.util.List;

public class ComicAdapter extends RecyclerView.Adapter<ComicAdapter.ComicViewHolder> {

    public IndexListener clickListener;

    public Context context;
    public LayoutInflater inflater;

    public List<Comic> comics;

    public ComicAdapter(@NonNull Context context, @NonNull List<Comic> comics) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.comics = comics;
    }

    private void onItemClick(int position, View v) {
        clickListener.onIndexSelected(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ComicViewHolder holder, int position) {
        Comic comic = comics.get(position);
        // The cover address is handed to Glide as returned. The main request shows the default
        // cover while loading, and the thumbnail request also uses it on error.
        Glide.with(context).load(comic.getCover())
                .placeholder(R.drawable.ic_default_cover)
                .thumbnail(Glide.with(context).load(comic.getCover())
                    .placeholder(R.drawable.ic_default_cover)
                    .error(R.drawable.ic_default_cover)
                ).into(holder.cover);
        holder.comicName.setText(comic.getComicName());
        holder.author.setText(comic.getAuthor());
        // The update_progress string is formatted with the comic's chapter count.
        holder.chapterCount.setText(context.getString(R.string.update_progress, comic.getChapterCount()));
        holder.status.setText(comic.isFinish() ? R.string.finish : R.string.serialize);
        // getTags() must be non-null and non-empty, since substring(1) drops its leading character
        // before splitting on "#". For example, "#romance#school" yields two tags, and both are
        // shown.
        String[] tags = comic.getTags().substring(1).split("#");
        // Visibility is set in every case so a recycled row does not keep a tag from an earlier
        // comic. "#romance" alone shows the first tag and hides the second.
        if (tags.length >= 1) {
            holder.firstTag.setVisibility(View.VISIBLE);
            holder.firstTag.setText(tags[0]);
        } else {
            holder.firstTag.setVisibility(View.GONE);
        }
        if (tags.length >= 2) {
            holder.secondTag.setVisibility(View.VISIBLE);
            holder.secondTag.setText(tags[1]);
        } else {
            holder.secondTag.setVisibility(View.GONE);
        }
        holder.summary.setText(comic.getSummary());
        // The handler captures the position at bind time and passes it unchanged to the listener.
        if (clickListener != null) {
            holder.itemView.setOnClickListener((View v) -> onItemClick(position, v));
        }
    }

    @NonNull
    @Override
    public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_comic, parent,false);
        return new ComicViewHolder(view);
    }

    public void setOnItemClickListener(IndexListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    public static class ComicViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView cover;
        public TextView comicName;
        public TextView author;
        public TextView chapterCount;
        public TextView status;
        public TextView firstTag;
        public TextView secondTag;
        public TextView summary;

        public ComicViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            comicName = itemView.findViewById(R.id.comic_name);
            author = itemView.findViewById(R.id.author_name);
            chapterCount = itemView.findViewById(R.id.chapter_count);
            status = itemView.findViewById(R.id.status);
            firstTag = itemView.findViewById(R.id.tag0);
            secondTag = itemView.findViewById(R.id.tag1);
            summary = itemView.findViewById(R.id.summary);
        }
    }

}
