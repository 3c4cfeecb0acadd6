/*
 * Draws a divider drawable between RecyclerView items: below each item in vertical orientation, or
 * to its right otherwise. It can also draw one after the last item. getItemOffsets reserves the
 * drawable's intrinsic height or width at the bottom or right edge of each item, and onDraw then
 * paints into that space through one of two draw methods chosen by orientation. The four public
 * fields are state the caller sets. divider and bounds must be assigned before drawing, and both
 * the offsets and the drawing skip the last adapter position unless showLastDivider is true.
 */
package com.cyvenix.comic.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A null divider turns the decoration off, leaving items with no offsets and drawing nothing.
     */
    public Drawable divider;
    public boolean showLastDivider;
    /**
     * Compared against DividerItemDecoration.VERTICAL, and any other value is handled as a
     * horizontal list.
     */
    public int orientation;
    /**
     * Used as a scratch rectangle that each draw call fills with a child's decorated area, so it
     * must be a non-null Rect before onDraw runs.
     */
    public Rect bounds;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // The last item gets no offset unless showLastDivider is set
        if (orientation == DividerItemDecoration.VERTICAL) {
            // With 5 items, last is 4, so positions 0 to 3 get a bottom gap equal to the
            // drawable's intrinsic height and position 4 gets none.
            int last = state.getItemCount() - 1;
            int pos = parent.getChildAdapterPosition(view);
            if (showLastDivider || pos < last) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            int last = state.getItemCount() - 1;
            int pos = parent.getChildAdapterPosition(view);
            if (showLastDivider || pos < last) {
                // Horizontal lists reserve the gap on the right edge instead, sized by the
                // intrinsic width.
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }

        }
    }


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // drawVerticalDivider calls the layout manager directly, so a null one would throw, and
        // without a drawable there is nothing to paint.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (orientation == DividerItemDecoration.VERTICAL) {
            drawHorizontalDivider(c, parent, state);
        } else {
            drawVerticalDivider(c, parent, state);
        }
    }

    /**
     * Paints a horizontal bar under each qualifying child, spanning the list's width. save and
     * restore keep the clip from reaching later drawing on the same canvas.
     */
    public final void drawHorizontalDivider(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        final int left;
        final int right;
        // When the list clips to its padding, the bars are bounded by the padded area, and the
        // canvas is clipped so bars under partly scrolled items do not paint over the padding.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // The loop visits only attached child views, so each child's adapter position, not the
        // loop index, is compared with the last adapter index.
        int last = state.getItemCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (showLastDivider || pos < last) {
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Adding the child's translation makes the bar follow the item during animations.
                // With a decorated bottom of 300 and a translationY of 10.4, the bar's bottom is
                // 310, and for a 2-pixel drawable its top is 308.
                final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
        c.restore();
    }

    /**
     * Mirrors drawHorizontalDivider for horizontal lists, drawing a vertical bar at each child's
     * right edge that spans the list's height.
     */
    public final void drawVerticalDivider(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        int last = state.getItemCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (showLastDivider || pos < last) {
                // Both branches fill bounds with the child's decorated area including margins.
                // This one goes through the layout manager, while the horizontal case asks the
                // RecyclerView.
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                final int right = bounds.right + Math.round(child.getTranslationX());
                // The bar ends at the translated right edge and reaches left by the intrinsic
                // width, which places it inside the gap that getItemOffsets reserved.
                final int left = right - divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
        c.restore();
    }
}
