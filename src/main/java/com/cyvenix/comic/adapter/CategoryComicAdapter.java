/*
 * Builds a category screen's comic list as one adapter with three row kinds: a filter header at
 * position 0, one row per comic, and a load-state footer after the last comic. The header's two
 * radio groups report their combined selection to a PositionListener, so the caller can reload
 * comics for the chosen chapter-count and status filters. The footer mirrors footerState, which
 * the caller updates through setFooterState as paging loads, fails or runs out. In the failed
 * state, tapping the footer calls the ActionListener to retry. Tapping a comic row opens
 * ComicActivity with that comic's id.
 */
package com.cyvenix.comic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionListener;
import app.callback.LoadState;
import app.callback.PositionListener;

import com.bumptech.glide.Glide;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cyvenix.comic.activity.ComicActivity;
import com.cyvenix.comic.api.response.Comic;

import comic.bear.chinese.app.R;

import java.util.List;

public class CategoryComicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the checked ids of the chapter-count and status groups whenever either group
     * changes. It may be null, in which case filter changes are dropped.
     */
    public PositionListener filterListener;

    public ActionListener footerListener;

    /**
     * Starts as LOADING, so the first footer shown reads as loading before any result arrives.
     */
    public LoadState footerState = LoadState.LOADING;

    public Context context;
    public LayoutInflater inflater;

    public List<Comic> comics;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. Only their
     * distinctness matters.
     */
    private static final int CATEGORY_FILTER_VIEW_TYPE = 1;
    private static final int CATEGORY_COMIC_VIEW_TYPE = 2;
    private static final int FOOTER_VIEW_TYPE = 3;

    public CategoryComicAdapter(@NonNull Context context, @NonNull List<Comic> comics) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.comics = comics;
    }

    /**
     * Pairs the newly checked chapter-count id with the status group's current selection, so the
     * listener always receives both filters together.
     */
    private void onChapterCountChecked(CategoryFilterViewHolder holder, RadioGroup group, int checkedId) {
        onFilterChanged(checkedId, holder.statusGroup.getCheckedRadioButtonId());
    }

    /**
     * Mirror of the chapter-count handler: the new status id is paired with the chapter-count
     * group's current selection.
     */
    private void onStatusChecked(CategoryFilterViewHolder holder, RadioGroup group, int checkedId) {
        onFilterChanged(holder.chapterCountGroup.getCheckedRadioButtonId(), checkedId);
    }

    private void onComicClick(Comic comic, View v) {
        openComic(comic.getComicId());
    }

    private void onRetryClick(View v) {
        footerListener.onTrigger();
    }

    public final void onFilterChanged(int chapterCountId, int statusId) {
        if (filterListener != null) {
            filterListener.onPositionChanged(chapterCountId, statusId);
        }
    }

    // Filter header, then the comics and a footer; only the header while the list is empty
    @Override
    public int getItemCount() {
        // For example, 3 comics give 5 rows at positions 0 to 4, and an empty list gives the
        // single header row.
        return comics.size() == 0 ? 1 : comics.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, positions 1 through comics.size() are comics, and the next
        // position is the footer. With 3 comics, position 3 is the last comic and 4 is the footer.
        if (position == 0) {
            return CATEGORY_FILTER_VIEW_TYPE;
        } else if (position <= comics.size()) {
            return CATEGORY_COMIC_VIEW_TYPE;
        } else {
            return FOOTER_VIEW_TYPE;
        }
    }

    public void setFilterListener(PositionListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setFooterListener(ActionListener footerListener) {
        this.footerListener = footerListener;
    }

    /**
     * The footer sits at comics.size() + 1, so only that row is rebound. The comics list must
     * already hold its current size when this is called, or a different row is refreshed.
     */
    public void setFooterState(LoadState footerState) {
        this.footerState = footerState;
        notifyItemChanged(comics.size() + 1);
    }

    /**
     * Uses the context given to the constructor, passing the id under the "comic_id" extra.
     */
    public final void openComic(int comicId) {
        Intent in = new Intent(context, ComicActivity.class);
        in.putExtra("comic_id", comicId);
        context.startActivity(in);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryFilterViewHolder) {
            CategoryFilterViewHolder categoryFilterHolder = (CategoryFilterViewHolder) holder;
            // Listeners are replaced on every bind, so each group has exactly one listener, and it
            // refers to the holder currently bound.
            categoryFilterHolder.chapterCountGroup.setOnCheckedChangeListener(
                    (RadioGroup group, int checkedId) -> onChapterCountChecked(categoryFilterHolder, group, checkedId)
            );
            categoryFilterHolder.statusGroup.setOnCheckedChangeListener(
                    (RadioGroup group, int checkedId) -> onStatusChecked(categoryFilterHolder, group, checkedId)
            );
        } else if (holder instanceof CategoryComicViewHolder) {
            // Subtracts one for the header row, so position 1 reads the first comic.
            Comic comic = comics.get(position - 1);
            CategoryComicViewHolder categoryComicHolder = (CategoryComicViewHolder) holder;
            Glide.with(context)
                    .load(comic.getCover() == null ? "" : comic.getCover().trim())
                    .placeholder(R.drawable.ic_default_cover)
                    .error(R.drawable.ic_default_cover)
                    .into(categoryComicHolder.cover);
            categoryComicHolder.comicName.setText(comic.getComicName());
            categoryComicHolder.author.setText(comic.getAuthor());
            categoryComicHolder.chapterCount.setText(context.getString(R.string.update_progress, comic.getChapterCount()));
            categoryComicHolder.status.setText(comic.isFinish() ? R.string.finish : R.string.serialize);
            // getTags() must be non-null and non-empty, since its first character is dropped
            // before splitting on "#". For example, "#action#comedy#drama" becomes action, comedy
            // and drama; the first two fill the tag views and the third is not shown.
            String[] tags = comic.getTags().substring(1).split("#");
            // Both tag views get their visibility set on every bind because holders are recycled.
            // A single-tag string such as "#action" shows the first tag and hides the second.
            if (tags.length >= 1) {
                categoryComicHolder.firstTag.setVisibility(View.VISIBLE);
                categoryComicHolder.firstTag.setText(tags[0]);
            } else {
                categoryComicHolder.firstTag.setVisibility(View.GONE);
            }
            if (tags.length >= 2) {
                categoryComicHolder.secondTag.setVisibility(View.VISIBLE);
                categoryComicHolder.secondTag.setText(tags[1]);
            } else {
                categoryComicHolder.secondTag.setVisibility(View.GONE);
            }
            categoryComicHolder.summary.setText(comic.getSummary());
            holder.itemView.setOnClickListener((View v) -> onComicClick(comic, v));
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Each state sets the click handler explicitly, so a recycled footer does not keep a
            // retry handler from an earlier FAIL bind.
            if (footerState == LoadState.LOADING) {
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.footerText.setText(R.string.loading);
                footerViewHolder.itemView.setOnClickListener(null);
            } else if (footerState == LoadState.FAIL) {
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.footerText.setText(R.string.load_fail);
                // Retry is wired only when a footer listener exists, since onRetryClick calls it
                // without a null check.
                if (footerListener != null) {
                    footerViewHolder.itemView.setOnClickListener(this::onRetryClick);
                }
            } else if (footerState == LoadState.NO_MORE_DATA) {
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.footerText.setText(R.string.no_more_data);
                footerViewHolder.itemView.setOnClickListener(null);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any type other than the header and comic types gets the footer layout.
        if (viewType == CATEGORY_FILTER_VIEW_TYPE) {
            view = inflater.inflate(R.layout.item_category_filter, parent,false);
            return new CategoryFilterViewHolder(view);
        } else if (viewType == CATEGORY_COMIC_VIEW_TYPE) {
            view = inflater.inflate(R.layout.item_category_comic, parent,false);
            return new CategoryComicViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_footer, parent,false);
            return new FooterViewHolder(view);
        }
    }

    public static class CategoryFilterViewHolder extends RecyclerView.ViewHolder {

        public RadioGroup chapterCountGroup;
        public RadioGroup statusGroup;

        public CategoryFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            chapterCountGroup = itemView.findViewById(R.id.chapter_count);
            statusGroup = itemView.findViewById(R.id.status);
        }
    }

    public static class CategoryComicViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView cover;
        public TextView comicName;
        public TextView author;
        public TextView chapterCount;
        public TextView status;
        public TextView firstTag;
        public TextView secondTag;
        public TextView summary;

        public CategoryComicViewHolder(@NonNull View itemView) {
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
