/*
 * Shows comic categories as a three-column grid of cover images with category names, picking the
 * left, middle or right item layout from each position's column. Covers load through Glide with
 * the application context, using the default cover as placeholder and, in the thumbnail request,
 * as the error image. Tapping a row reports its adapter position to the IndexListener set with
 * setOnItemClickListener. That listener must be in place before rows are bound.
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
import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.api.response.Category;

import comic.bear.chinese.app.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public IndexListener clickListener;

    public List<Category> categories;

    public LayoutInflater inflater;

    public CategoryAdapter(@NonNull Context context, @NonNull List<Category> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    private void onItemClick(int position, View v) {
        clickListener.onIndexSelected(position);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Category category = categories.get(position);

        // A null cover is replaced by an empty string and a present one is trimmed, so Glide
        // receives a non-null address either way.
        Glide.with(ComicApp.getAppContext())
                .load(category.getCover() == null ? "" : category.getCover().trim())
                .placeholder(R.drawable.ic_default_cover)
                .thumbnail(Glide.with(ComicApp.getAppContext())
                        .load(category.getCover() != null ? category.getCover().trim() : "")
                        .placeholder(R.drawable.ic_default_cover)
                        .error(R.drawable.ic_default_cover))
                .into(holder.cover);

        holder.categoryName.setText(category.getCategoryName());
        // When a listener is set, each bind attaches a new handler capturing this position,
        // replacing the one from any earlier bind of the recycled holder.
        if (clickListener != null) {
            holder.itemView.setOnClickListener((View v) -> onItemClick(position, v));
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only 0 and 2 are tested here, so type 1 falls to the middle layout. For example,
        // position 7 gives 7 % 3 = 1, which is the middle layout.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_comic_category_left, parent,false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.item_comic_category_right, parent,false);
        } else {
            view = inflater.inflate(R.layout.item_comic_category_middle, parent,false);
        }
        return new CategoryViewHolder(view);
    }

    public void setOnItemClickListener(IndexListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Column within a row of three. Position 5 gives 2, which selects the right-hand layout.
        return position % 3;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView cover;
        public TextView categoryName;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            categoryName = itemView.findViewById(R.id.category_name);
        }
    }
}
