/*
 * Specializes ReaderAdapter for vertical flow reading by supplying the item_reader_*_v layouts for
 * its header, footer and image rows. The context and chapter contents go straight to the
 * ReaderAdapter constructor.
 */
package com.cyvenix.comic.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyvenix.comic.api.response.ChapterContent;

import comic.bear.chinese.app.R;

import java.util.List;

public class FlowReaderAdapter extends ReaderAdapter {

    @Override
    public int getHeaderLayout() {
        return R.layout.item_reader_header_v;
    }

    @Override
    public int getFooterLayout() {
        return R.layout.item_reader_footer_v;
    }

    @Override
    public int getImageLayout() {
        return R.layout.item_reader_img_v;
    }

    public FlowReaderAdapter(@NonNull Context context, @NonNull List<ChapterContent> contents) {
        super(context, contents);
    }
}
