/*
 * Draws a divider drawable between the items of a linear RecyclerView, taking the drawable from
 * the theme's listDivider attribute unless setDrawable replaces it. getItemOffsets reserves space
 * after each item: below it for VERTICAL orientation and to its right otherwise. onDraw paints the
 * divider into that space and picks drawHorizontal for vertical lists, because their dividers are
 * horizontal lines. The last item gets neither space nor divider unless showLastDivider is true,
 * and with no drawable the offsets are zero and nothing is drawn.
 */
package com.cyvenix.comic.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public Drawable divider;
    public int orientation;
    public final Rect bounds = new Rect();
    public boolean showLastDivider;

    public MyDividerItemDecoration(Context context, int orientation, boolean showLastDivider) {
        super();
        this.showLastDivider = showLastDivider;
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray must be recycled once its values are read, as obtainStyledAttributes
        // requires.
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Paints one divider strip along the right edge of each visible child, for horizontal lists;
     * it reads divider without a null check, so it relies on onDraw having checked it first.
     */
    public final void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        int left;
        int right;
        int top;
        int bottom;
        // With clipToPadding the strip spans only the padded height and the canvas is clipped to
        // the padded area; otherwise it runs the full height, and save and restore keep the clip
        // from affecting later drawing.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            bottom = parent.getHeight();
            top = 0;
        }
        int childCount = parent.getChildCount();
        // This is the last adapter position; with 4 items it is 3, so positions 0 to 2 get a
        // divider and position 3 gets one only when showLastDivider is set.
        int itemCount = state.getItemCount()-1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int currentPosition = parent.getChildAdapterPosition(child);
            if (showLastDivider || currentPosition < itemCount){
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                // Adding the translation makes the divider follow a child that is being animated
                // sideways.
                right = bounds.right + Math.round(child.getTranslationX());
                left = right - divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
        c.restore();
    }

    public final void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        final int left;
        final int right;
        int top;
        int bottom;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            right = parent.getWidth();
            left = 0;
        }

        int childCount = parent.getChildCount();
        int itemCount = state.getItemCount()-1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int currentPosition = parent.getChildAdapterPosition(child);
            if (showLastDivider || currentPosition < itemCount){
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // The strip ends at the child's decorated bottom, which already includes the space
                // reserved by getItemOffsets, and reaches up by the drawable's intrinsic height.
                bottom = bounds.bottom + Math.round(child.getTranslationY());
                top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

            }
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            int itemCount = state.getItemCount()-1;
            int currentPosition = parent.getChildAdapterPosition(view);
            if (showLastDivider || currentPosition < itemCount){
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            int itemCount = state.getItemCount()-1;
            int currentPosition = parent.getChildAdapterPosition(view);
            if (showLastDivider || currentPosition < itemCount){
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent, state);
        } else {
            drawVertical(c, parent, state);
        }
    }

    public void setDrawable(@NonNull Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider = drawable;
    }

    public void setOrientation(int orientation) {
        // Only LinearLayoutManager.HORIZONTAL and VERTICAL are accepted; the constructor calls
        // this method, so an invalid value makes construction fail.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }
}
