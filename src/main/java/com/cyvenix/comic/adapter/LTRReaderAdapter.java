/*
 * Supplies ReaderAdapter with the horizontal image and footer layouts and the left-to-right header
 * layout; it differs from RTLReaderAdapter only in the header layout.
 */
package com.cyvenix.comic.adapter;

import android.content.Context;

import com.cyvenix.comic.api.response.ChapterContent;

import comic.bear.chinese.app.R;

import java.util.List;

public class LTRReaderAdapter extends ReaderAdapter {
    public LTRReaderAdapter(Context context, List<ChapterContent> chapters) {
        super(context, chapters);
    }

    @Override
    public int getImageLayout() {
        return R.layout.item_reader_img_h;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.item_reader_header_h_ltr;
    }

    @Override
    public int getFooterLayout() {
        return R.layout.item_reader_footer_h;
    }
}
