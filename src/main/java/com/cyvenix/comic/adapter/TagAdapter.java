/*
 * Shows a list of Tag names in a RecyclerView, one TextView with id tag per row, picking one of
 * three row layouts by position and reporting taps by index to an IndexListener.
 * onCreateViewHolder inflates the layout chosen by getItemViewType, and onBindViewHolder fills in
 * the text and wires the click.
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

import com.cyvenix.comic.api.response.Tag;

import comic.bear.chinese.app.R;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    /**
     * The list is held by reference, so the adapter must be notified after the caller changes it.
     */
    public List<Tag> tags;
    public IndexListener clickListener;
    public LayoutInflater inflater;

    public TagAdapter(Context context, List<Tag> list) {
        this.inflater = LayoutInflater.from(context);
        this.tags = list;
    }

    /**
     * Only rows bound after this call get the listener; rows already on screen keep their old
     * state until rebound.
     */
    public void setClickListener(IndexListener clickListener) {
        this.clickListener = clickListener;
    }

    private void onTagClicked(int index, View view) {
        clickListener.onIndexSelected(index);
    }

    // Tags cycle through left, middle and right layouts.
    @Override
    public int getItemViewType(int position) {
        // For example, position 4 gives 1, which onCreateViewHolder maps to the middle layout.
        return position % 3;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        Tag tag = tags.get(position);
        holder.label.setText(tag.getTagName());
        if (clickListener != null) {
            // The position is captured when the row is bound, so the reported index is where that
            // row stood at its last bind.
            holder.label.setOnClickListener(view -> onTagClicked(position, view));
        }
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_tag_left_side, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.item_tag_right_side, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_tag_middle_side, parent, false);
        }
        return new TagViewHolder(view);
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tag);
        }
    }
}
