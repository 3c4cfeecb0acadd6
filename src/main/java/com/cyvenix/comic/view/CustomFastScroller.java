/*
 * Draws a vertical scrollbar over a RecyclerView and lets the user drag its thumb to scroll the
 * list. The constructor attaches the object as both an item decoration and a touch listener.
 * onDrawOver recomputes the track and thumb geometry each frame and stores it in fields. The touch
 * methods then read those fields to hit-test the thumb and to map finger movement back to a scroll
 * offset, so a drag can only start after a frame has been drawn.
 */
package com.cyvenix.comic.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/*
 * 列表右侧可拖动的快速滚动条（只做竖直方向）
 */
public class CustomFastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    /**
     * These state sets are swapped onto the thumb when it is pressed and when it is released, so a
     * StateListDrawable can change its look.
     */
    private static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
    private static final int[] EMPTY_STATE_SET = new int[]{};

    public RecyclerView recyclerView;

    public StateListDrawable verticalThumb;
    public Drawable verticalTrack;
    // 横向滚动条暂不使用
    public StateListDrawable horizontalThumb;
    public Drawable horizontalTrack;

    public int thickness;
    public int scrollbarMinimumRange;
    public int margin;

    // 滑块最短长度
    public int minThumbLength;

    // 当前滑块位置（onDrawOver 里计算）
    public int thumbTop;
    public int thumbLength;
    public int trackTop;
    public int trackLength;

    /**
     * Set by a DOWN that lands on the thumb and cleared on UP or CANCEL. While set,
     * onInterceptTouchEvent keeps returning true, so the rest of the gesture goes to onTouchEvent.
     */
    public boolean dragging;
    public float dragStartY;
    public int dragStartThumbTop;

    public CustomFastScroller(RecyclerView recyclerView,
                              StateListDrawable verticalThumb, Drawable verticalTrack,
                              StateListDrawable horizontalThumb, Drawable horizontalTrack,
                              int defaultWidth, int scrollbarMinimumRange, int margin) {
        this.recyclerView = recyclerView;
        this.verticalThumb = verticalThumb;
        this.verticalTrack = verticalTrack;
        this.horizontalThumb = horizontalThumb;
        this.horizontalTrack = horizontalTrack;
        this.thickness = defaultWidth;
        this.scrollbarMinimumRange = scrollbarMinimumRange;
        this.margin = margin;
        this.minThumbLength = defaultWidth * 4;
        // Registering here means one constructor call both shows the bar and handles its touches;
        // building a second instance on the same list adds a second bar.
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
    }

    /*
     * 内容超出一屏且列表够高时才显示
     */
    private boolean needScrollbar() {
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        return range - extent > 0 && recyclerView.getHeight() >= scrollbarMinimumRange;
    }

    private int barLeft() {
        if (recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return margin;
        }
        return recyclerView.getWidth() - margin - thickness;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!needScrollbar()) {
            // Zeroing the length makes isOnThumb reject every touch while no bar is shown.
            thumbLength = 0;
            return;
        }
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();

        trackTop = margin;
        trackLength = recyclerView.getHeight() - 2 * margin;
        // The thumb takes the same share of the track as the visible part takes of the content,
        // clamped between minThumbLength and the whole track. For example, track 1000, extent 500
        // and range 2000 give 250. The long casts keep the products from overflowing int.
        thumbLength = Math.min(trackLength, Math.max(minThumbLength, (int) ((long) trackLength * extent / range)));
        // The offset maps linearly onto the space the thumb can travel. Continuing the example,
        // offset 750 gives (1000 - 250) * 750 / 1500 = 375 pixels below trackTop.
        thumbTop = trackTop + (int) ((long) (trackLength - thumbLength) * offset / (range - extent));

        int left = barLeft();
        verticalTrack.setBounds(left, trackTop, left + thickness, trackTop + trackLength);
        verticalTrack.draw(c);
        verticalThumb.setBounds(left, thumbTop, left + thickness, thumbTop + thumbLength);
        verticalThumb.draw(c);
    }

    /*
     * 触点是否在滑块上（横向放宽一倍，便于按住）
     */
    private boolean isOnThumb(float x, float y) {
        if (thumbLength <= 0) {
            return false;
        }
        int left = barLeft();
        // The hit area runs from one thickness left of the bar to one thickness right of it, three
        // bar widths in all.
        return x >= left - thickness && x <= left + 2 * thickness
                && y >= thumbTop && y <= thumbTop + thumbLength;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Only a DOWN can start a drag. needScrollbar is checked again because the content may
        // have changed since the last draw.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && needScrollbar() && isOnThumb(e.getX(), e.getY())) {
            dragging = true;
            dragStartY = e.getY();
            dragStartThumbTop = thumbTop;
            // Stops any fling so it does not fight the drag, then asks the ancestors not to
            // intercept the moves that follow.
            rv.stopScroll();
            if (rv.getParent() != null) {
                rv.getParent().requestDisallowInterceptTouchEvent(true);
            }
            verticalThumb.setState(PRESSED_STATE_SET);
            rv.invalidate();
            return true;
        }
        return dragging;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!dragging) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(dragStartThumbTop + e.getY() - dragStartY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                verticalThumb.setState(EMPTY_STATE_SET);
                rv.invalidate();
                break;
            default:
                break;
        }
    }

    /*
     * 按滑块目标位置的比例滚动列表
     */
    private void scrollTo(float newThumbTop) {
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();
        int movable = trackLength - thumbLength;
        if (movable <= 0 || range - extent <= 0) {
            return;
        }
        // Clamping keeps a finger dragged past either end from scrolling beyond the top or bottom.
        // For example, movable 750 with the thumb at trackTop + 375 gives ratio 0.5, which is
        // target offset 750 when range - extent is 1500.
        float ratio = Math.max(0f, Math.min(1f, (newThumbTop - trackTop) / movable));
        int targetOffset = Math.round(ratio * (range - extent));
        // The target is turned into a difference from the current offset because scrollBy takes a
        // relative amount.
        int dy = targetOffset - offset;
        if (dy != 0) {
            recyclerView.scrollBy(0, dy);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
