/*
 * A vertical, top-to-bottom reader mode for ReaderActivity: a FlowReaderAdapter over
 * chapterContents, a vertical non-reversed layout, and no snap helper.
 */
package com.cyvenix.comic.activity;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenix.comic.adapter.FlowReaderAdapter;
import com.cyvenix.comic.adapter.ReaderAdapter;

import comic.bear.chinese.app.R;

public class FlowReaderActivity extends ReaderActivity {

    @Override
    public PagerSnapHelper createSnapHelper() {
        // Null supplies no PagerSnapHelper, unlike the paged modes.
        return null;
    }

    @Override
    public ReaderAdapter createReaderAdapter() {
        return new FlowReaderAdapter(this, chapterContents);
    }

    @Override
    public String getReadModeName() {
        return getString(R.string.ttb);
    }

    @Override
    public boolean isReverseLayout() {
        return false;
    }

    @Override
    public int getReaderOrientation() {
        return RecyclerView.VERTICAL;
    }
}
