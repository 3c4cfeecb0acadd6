/*
 * A LinearSmoothScroller that, on both axes, ends with the target item's start edge aligned to the
 * start of the list, rather than scrolling only as far as needed to show the item.
 */
package com.cyvenix.comic.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/*
 * 平滑滚动，目标项停在列表顶部
 */
public class TopSmoothScroller extends LinearSmoothScroller {

    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
