/*
 * Binds a list of chapter image entries to a RecyclerView and adds one extra footer row with
 * previous and next page buttons. getItemCount reports one more row than the list, and
 * getItemViewType marks that last row as type 2. onCreateViewHolder then inflates the footer
 * layout for that row and the image layout for every other row. Image rows load each entry's URL
 * through Glide with a loading placeholder and a failure image, and taps go by position to the
 * IndexListener; footer taps go to FooterListener. Click handlers are attached only when the
 * listener is non-null at bind time, so a listener set later reaches a row only on its next bind.
 */
package com.cyvenix.comic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import app.callback.IndexListener;

import com.cyvenix.comic.api.response.ChapterContent;

import comic.bear.chinese.app.R;

import java.util.List;

@Deprecated
public class ImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ChapterContent> chapters;
    public LayoutInflater inflater;
    public Context context;
    public IndexListener clickListener;
    public FooterListener footerListener;

    public interface FooterListener{
        void onPreviousPage();
        void onNextPage();
    }

    public ImgAdapter(Context context, List<ChapterContent> chapters) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.chapters = chapters;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is an image row; with 5 entries, positions 0 to 4 stay type 1 and position 5, the
        // footer, becomes type 2.
        int viewType = 1;
        // the item after the last image is the page navigation footer
        if (position == chapters.size()){
            viewType = 2;
        }
        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType ==2){
            View view = inflater.inflate(R.layout.item_img_footer, parent, false);
            return new FooterViewHolder(view);
        }else {
            View view = inflater.inflate(R.layout.item, parent, false);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  ImageViewHolder){
            ImageViewHolder imgHolder =(ImageViewHolder)holder;
            // For image rows the adapter position equals the list index, since the footer comes
            // after all entries and there is no header.
            String url = chapters.get(position).getImg();
            // Integer.MIN_VALUE for width and height is Glide's Target.SIZE_ORIGINAL, so the image
            // is requested at its original size rather than at the ImageView's size.
            RequestOptions options = new RequestOptions()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            RequestManager mainManager = Glide.with(context);
            mainManager.applyDefaultRequestOptions(options);
            RequestBuilder<Drawable> mainRequest = mainManager.load(url).placeholder(R.drawable.loading);
            RequestManager thumbnailManager = Glide.with(context);
            thumbnailManager.applyDefaultRequestOptions(options);
            RequestBuilder<Drawable> thumbnailRequest = thumbnailManager.load(url).placeholder(R.drawable.loading);
            RequestManager fallbackManager = Glide.with(context);
            fallbackManager.applyDefaultRequestOptions(options);
            // The chain is the main request, then its thumbnail, then that thumbnail's own
            // thumbnail, all for the same URL; only the innermost one carries the ic_load_failed
            // error drawable.
            mainRequest.thumbnail(thumbnailRequest.thumbnail(fallbackManager.load(url)
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.ic_load_failed)))
                    .into(imgHolder.image);
            if (clickListener != null) {
                // The position captured here is the one at bind time and is passed unchanged to
                // IndexListener.onIndexSelected.
                imgHolder.itemView.setOnClickListener(v -> onItemClick(position, v));
            }
        }else if (holder instanceof FooterViewHolder){
            FooterViewHolder footerHolder =(FooterViewHolder) holder;
            if (footerListener != null){
                footerHolder.previousPage.setOnClickListener(v -> onPreviousClick(v));
                footerHolder.nextPage.setOnClickListener(v -> onNextClick(v));
            }
        }
    }

    private void onItemClick(int position, View v) {
        clickListener.onIndexSelected(position);
    }

    private void onPreviousClick(View v){
        footerListener.onPreviousPage();
    }

    private void onNextClick(View v){
        footerListener.onNextPage();
    }

    @Override
    public int getItemCount() {
        // One more than the list, for the footer; an empty list still yields a single footer row.
        return chapters.size()+1;
    }

    public void setClickListener(IndexListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public void setFooterListener(FooterListener footerListener) {
        this.footerListener = footerListener;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView previousPage;
        public TextView nextPage;
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            previousPage = itemView.findViewById(R.id.previous_page);
            nextPage = itemView.findViewById(R.id.next_page);
        }
    }
}
