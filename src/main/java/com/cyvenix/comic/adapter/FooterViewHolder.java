/*
 * Holds the footer row's text and progress bar, looked up once from the footer layout.
 * CategoryComicAdapter switches these views between its loading, failed and no-more-data states.
 */
package com.cyvenix.comic.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import comic.bear.chinese.app.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    public TextView footerText;
    public ProgressBar progressBar;

    public FooterViewHolder(@NonNull View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.footer_progress_bar);
        footerText = itemView.findViewById(R.id.footer);
    }
}
