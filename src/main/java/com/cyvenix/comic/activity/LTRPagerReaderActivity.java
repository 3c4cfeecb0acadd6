/*
 * A left-to-right paged reader mode for ReaderActivity: chapterContents shown through
 * LTRReaderAdapter in a horizontal, non-reversed layout.
 */
package com.cyvenix.comic.activity;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenix.comic.adapter.LTRReaderAdapter;
import com.cyvenix.comic.adapter.ReaderAdapter;

import comic.bear.chinese.app.R;

public class LTRPagerReaderActivity extends ReaderActivity {

    @Override
    public PagerSnapHelper createSnapHelper() {
        // PagerSnapHelper makes each fling settle on a single page.
        return new PagerSnapHelper();
    }

    @Override
    public ReaderAdapter createReaderAdapter() {
        return new LTRReaderAdapter(this, chapterContents);
    }

    @Override
    public String getReadModeName() {
        return getString(R.string.ltr);
    }

    @Override
    public boolean isReverseLayout() {
        // Not reversed, so items follow the layout's normal horizontal order.
        return false;
    }

    @Override
    public int getReaderOrientation() {
        return RecyclerView.HORIZONTAL;
    }
}
