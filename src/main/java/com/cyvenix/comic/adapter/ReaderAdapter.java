/*
 * Lays out one chapter as a RecyclerView list: position 0 is a header with a previous-chapter
 * button, positions 1 to n show the n images of the list, and position n+1 is a footer with a
 * next-chapter button. Subclasses only choose the three layouts, while this class decides view
 * types, binds rows and loads images with Glide. Each image row shows its loading view until Glide
 * reports success or failure; on failure a reload button appears and repeats the request.
 * onViewRecycled restores the loading state so a reused row starts over, and taps go to
 * IndexListener and ChapterNavigationListener.
 */
package com.cyvenix.comic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.callback.IndexListener;
import app.util.RotateTransformation;

import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.api.response.ChapterContent;

import comic.bear.chinese.app.R;

import java.util.List;

public abstract class ReaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_IMG = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    public List<ChapterContent> chapters;
    public LayoutInflater inflater;
    public IndexListener clickListener;
    public ChapterNavigationListener navigationListener;

    public interface ChapterNavigationListener {
        void onPreviousChapter();
        void onNextChapter();
    }

    /**
     * Only the inflater is kept from this context; image loading uses the context from
     * ComicApp.getAppContext() instead.
     */
    public ReaderAdapter(Context context, List<ChapterContent> chapters) {
        this.inflater = LayoutInflater.from(context);
        this.chapters = chapters;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 images the count is 5: position 0 is the header, 1 to 3 are images and 4 is the
        // footer; an empty list leaves only the header and the footer.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }else if (position == chapters.size() + 1 ){
            return VIEW_TYPE_FOOTER;
        }else {
            return VIEW_TYPE_IMG;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer layouts must contain the pre_chapter and next_chapter buttons, and
        // image layouts the image, loading, reload_container and reload views, or the holder
        // fields end up null.
        if (viewType == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(getHeaderLayout(), parent, false);
            return new PreChapterViewHolder(view);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            View view = inflater.inflate(getFooterLayout(), parent, false);
            return new NextChapterViewHolder(view);
        } else {
            View view = inflater.inflate(getImageLayout(), parent, false);
            return new ImageViewHolder(view);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PreChapterViewHolder) {
            // Chapter buttons get a handler only if navigationListener is already set when the row
            // is bound.
            if (navigationListener != null){
                ((PreChapterViewHolder) holder).preButton.setOnClickListener(v -> onPreviousChapterClick(v));
            }
        } else if (holder instanceof NextChapterViewHolder) {
            if (navigationListener != null){
                ((NextChapterViewHolder) holder).nextButton.setOnClickListener(v -> onNextChapterClick(v));
            }
        } else {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // Image rows are shifted by the header, so position 1 reads index 0 of the list.
            ChapterContent content = chapters.get(position - 1);
            String url = content.getImg();
            int rotate = content.getRotate();
            boolean first = content.isFirst();
            // A non-zero rotate adds a RotateTransformation built from rotate and the first flag;
            // otherwise the same request is made without a transform.
            if (rotate != 0){
                // Positions 1 to 3, the first three images, load at IMMEDIATE priority and later
                // ones at HIGH; DiskCacheStrategy.ALL keeps both the downloaded data and the
                // transformed result on disk.
                Glide.with(ComicApp.getAppContext()).load(url)
                        .priority(position <= 3 ? Priority.IMMEDIATE : Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new RotateTransformation(rotate, first))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning true tells Glide the failure is handled, so it is not
                                // passed on to the target; the row swaps its loading view for the
                                // reload container.
                                imageHolder.loadingView.setVisibility(View.GONE);
                                imageHolder.reloadContainer.setVisibility(View.VISIBLE);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide go on to set the drawable into the
                                // ImageView once the loading view is hidden.
                                imageHolder.loadingView.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageHolder.image);
            }else {
                // Same load as the rotated branch, without the transform.
                Glide.with(ComicApp.getAppContext()).load(url)
                        .priority(position <= 3 ? Priority.IMMEDIATE : Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                imageHolder.loadingView.setVisibility(View.GONE);
                                imageHolder.reloadContainer.setVisibility(View.VISIBLE);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                imageHolder.loadingView.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageHolder.image);
            }
            // The reload handler captures this row's URL, rotate and first values, so a retry
            // repeats exactly the request made at bind time.
            imageHolder.reloadButton.setOnClickListener(v -> reloadImage(imageHolder, rotate, url, first, v));
            if (clickListener != null) {
                // The reported index is the adapter position, which counts the header: the first
                // image reports 1, not 0.
                imageHolder.image.setOnClickListener(v -> onImageClick(position, v));
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // A recycled image row may have ended in the failed state, so it is reset to show the
        // loading view and hide the reload container before its next bind.
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            imageHolder.loadingView.setVisibility(View.VISIBLE);
            imageHolder.reloadContainer.setVisibility(View.GONE);
        }
    }

    private void onPreviousChapterClick(View v) {
        navigationListener.onPreviousChapter();
    }

    private void onNextChapterClick(View v) {
        navigationListener.onNextChapter();
    }

    @SuppressLint("CheckResult")
    private void reloadImage(ImageViewHolder imageHolder, int rotate, String url, boolean isFirst, View v){
        imageHolder.reloadContainer.setVisibility(View.GONE);
        imageHolder.loadingView.setVisibility(View.VISIBLE);
        if (rotate != 0){
            Glide.with(ComicApp.getAppContext()).load(url)
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new RotateTransformation(rotate, isFirst))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageHolder.loadingView.setVisibility(View.GONE);
                            imageHolder.reloadContainer.setVisibility(View.VISIBLE);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageHolder.loadingView.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageHolder.image);
        }else {
            Glide.with(ComicApp.getAppContext()).load(url)
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageHolder.loadingView.setVisibility(View.GONE);
                            imageHolder.reloadContainer.setVisibility(View.VISIBLE);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageHolder.loadingView.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageHolder.image);
        }
    }

    private void onImageClick(int position, View v) {
        clickListener.onIndexSelected(position);
    }

    @Override
    public int getItemCount() {
        // One extra row each for the header and the footer.
        return chapters.size() + 2;
    }

    public void setNavigationListener(ChapterNavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setClickListener(IndexListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Each subclass returns the layout resources that onCreateViewHolder inflates for image,
     * header and footer rows.
     */
    public abstract int getImageLayout();
    public abstract int getHeaderLayout();
    public abstract int getFooterLayout();

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public FrameLayout loadingView;
        public FrameLayout reloadContainer;
        public ImageButton reloadButton;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            loadingView = itemView.findViewById(R.id.loading);
            reloadContainer = itemView.findViewById(R.id.reload_container);
            reloadButton = itemView.findViewById(R.id.reload);
        }
    }

    public static class PreChapterViewHolder extends RecyclerView.ViewHolder {
        public Button preButton;

        public PreChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            preButton = itemView.findViewById(R.id.pre_chapter);
        }
    }

    public static class NextChapterViewHolder extends RecyclerView.ViewHolder {
        public Button nextButton;

        public NextChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            nextButton = itemView.findViewById(R.id.next_chapter);
        }
    }
}
