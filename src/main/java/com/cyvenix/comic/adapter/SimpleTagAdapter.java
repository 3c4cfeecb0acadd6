/*
 * Shows a list of tag strings in a RecyclerView by inflating item_tag for every row and writing
 * the string at each position into its tag TextView; the row count is the list size.
 */
package com.cyvenix.comic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import comic.bear.chinese.app.R;

import java.util.List;

public class SimpleTagAdapter extends RecyclerView.Adapter<SimpleTagAdapter.TagViewHolder> {
    public List<String> tags;
    public LayoutInflater inflater;

    public SimpleTagAdapter(Context context, List<String> tags) {
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        // The holder is recycled, so the text is overwritten on every bind rather than kept from
        // an earlier row.
        TagViewHolder.getTagView(holder).setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagView;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tag);
        }

        /**
         * A static accessor for a holder's tagView, used by onBindViewHolder; it returns whatever
         * findViewById found, which is null if item_tag has no view with the tag id.
         */
        public static TextView getTagView(TagViewHolder holder){
            return holder.tagView;
        }
    }
}
