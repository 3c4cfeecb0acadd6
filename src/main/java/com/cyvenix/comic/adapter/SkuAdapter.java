/*
 * Shows purchasable Sku options as a list with at most one highlighted row at selectedPosition,
 * which starts at 0, so the first option is highlighted by default. Taps only report their
 * position through IndexListener; the highlight moves only when the caller passes that position to
 * setSelectedPosition, which rebinds every row. Each row shows the name, an optional subscript, an
 * optional struck-through original price and the current price, with both prices formatted by the
 * subscription_price string.
 */
package com.cyvenix.comic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cyvenix.comic.api.response.Sku;

import comic.bear.chinese.app.R;

import java.util.List;

public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.SkuViewHolder> {
    public List<Sku> skus;
    public LayoutInflater inflater;
    public Context context;
    public int selectedPosition = 0;
    public IndexListener clickListener;

    public SkuAdapter(Context context, List<Sku> skus) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.skus = skus;
    }

    @NonNull
    @Override
    public SkuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sku,parent,false);
        return new SkuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SkuViewHolder holder, int position) {
        Sku sku = skus.get(position);
        holder.skuName.setText(sku.getSkuName());

        // Recycled holders keep their last visibility, so every field is set in both branches; a
        // null or empty subscript hides the label.
        if (TextUtils.isEmpty(sku.getSubscript())) {
            holder.subscript.setVisibility(View.GONE);
        }else {
            holder.subscript.setText(sku.getSubscript());
            holder.subscript.setVisibility(View.VISIBLE);
        }
        // The original price is hidden when it is missing or equal to the price: 12 against 12
        // hides it, while 18 against 12 shows 18 struck through.
        if (TextUtils.isEmpty(sku.getOriginalPrice()) || TextUtils.equals(sku.getOriginalPrice(),sku.getPrice())){
            holder.originalPrice.setVisibility(View.GONE);
        }else {
            holder.originalPrice.setText(context.getString(R.string.subscription_price, String.valueOf(sku.getOriginalPrice())));
            holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalPrice.setVisibility(View.VISIBLE);
        }
        holder.price.setText(context.getString(R.string.subscription_price, String.valueOf(sku.getPrice())));
        // The selected row shows the checked background and frame with white, shadowed price text.
        // Other rows hide these as INVISIBLE, which keeps their space, and reset the color and
        // clear the shadow so a reused selected holder does not carry them over.
        if (selectedPosition == position) {
            holder.checkedBackground.setVisibility(View.VISIBLE);
            holder.checkedFrame.setVisibility(View.VISIBLE);
            holder.price.setTextColor(Color.WHITE);
            holder.price.setShadowLayer(0.5f,2f,2f, Color.parseColor("#545353"));
        } else {
            holder.checkedBackground.setVisibility(View.INVISIBLE);
            holder.checkedFrame.setVisibility(View.INVISIBLE);
            holder.price.setTextColor(Color.parseColor("#474645"));
            holder.price.setShadowLayer(0f,0f,0f,Color.TRANSPARENT);
        }

        if (clickListener != null) {
            // The position is captured at bind time; because setSelectedPosition rebinds all rows,
            // handlers are refreshed on each selection change.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        }
    }

    private void onItemClick(int position, View v) {
        clickListener.onIndexSelected(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // notifyDataSetChanged rebinds every row, so both the old and the new selection are
        // redrawn.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return skus.size();
    }

    public void setClickListener(IndexListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public static class SkuViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView checkedBackground;
        public View checkedFrame;
        public TextView skuName;
        public TextView subscript;
        public TextView originalPrice;
        public TextView price;

        public SkuViewHolder(@NonNull View itemView) {
            super(itemView);
            checkedBackground = itemView.findViewById(R.id.bg_checked);
            checkedFrame = itemView.findViewById(R.id.bg_frame_checked);
            skuName = itemView.findViewById(R.id.sku_name);
            subscript = itemView.findViewById(R.id.subscript);
            originalPrice = itemView.findViewById(R.id.original_price);
            price = itemView.findViewById(R.id.price);
        }
    }
}
