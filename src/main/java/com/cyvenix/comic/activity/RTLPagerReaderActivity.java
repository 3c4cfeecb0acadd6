/*
 * Sets up the reader for right-to-left paging: a horizontal RecyclerView with a reversed layout
 * puts the first page at the right, PagerSnapHelper stops on one page per swipe, and
 * RTLReaderAdapter shows the inherited chapterContents.
 */
package com.cyvenix.comic.activity;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenix.comic.adapter.RTLReaderAdapter;
import com.cyvenix.comic.adapter.ReaderAdapter;

import comic.bear.chinese.app.R;

public class RTLPagerReaderActivity extends ReaderActivity {
    @Override
    public PagerSnapHelper createSnapHelper() {
        return new PagerSnapHelper();
    }

    @Override
    public ReaderAdapter createReaderAdapter() {
        return new RTLReaderAdapter(this, chapterContents);
    }

    @Override
    public int getReaderOrientation() {
        return RecyclerView.HORIZONTAL;
    }

    @Override
    public String getReadModeName() {
        return getString(R.string.rtl);
    }

    @Override
    public boolean isReverseLayout() {
        return true;
    }
}
