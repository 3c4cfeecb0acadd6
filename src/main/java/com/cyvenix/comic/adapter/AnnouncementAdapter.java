/*
 * Shows a list of announcements in a RecyclerView, one item_announcement row each with a title, a
 * publish date and content. When an announcement carries a nonzero comic id, its row also shows a
 * button that opens ComicActivity for that comic, passing the id as the "comic_id" extra. The
 * adapter keeps the caller's list by reference, so the rows change only after the caller notifies
 * the adapter.
 */
package com.cyvenix.comic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenix.comic.activity.ComicActivity;
import com.cyvenix.comic.api.response.Announcement;

import comic.bear.chinese.app.R;

import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder> {

    public Context context;
    public LayoutInflater layoutInflater;

    public List<Announcement> announcements;

    public AnnouncementAdapter(@NonNull Context context, @NonNull List<Announcement> announcements) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.announcements = announcements;
    }

    /**
     * Starts ComicActivity through the context given to the constructor, so the new screen opens
     * from whatever context created the adapter.
     */
    private void openComic(int comicId, View v) {
        Intent intent = new Intent(context, ComicActivity.class);
        intent.putExtra("comic_id", comicId);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(@NonNull AnnouncementViewHolder holder, int position) {
        Announcement announcement = announcements.get(position);
        int comicId = announcement.getComicId();
        holder.title.setText(announcement.getTitle());
        // The publish_on string resource is formatted with the announcement's publish date as its
        // single argument.
        holder.publishDate.setText(context.getString(R.string.publish_on, announcement.getPublishDate()));
        holder.content.setText(announcement.getContent());
        // A comic id of 0 means no linked comic, so the button is hidden. Both branches set
        // visibility because a recycled holder may still carry the other state. For example, id 0
        // gives GONE and id 42 gives VISIBLE.
        if (comicId == 0) {
            holder.goToSeeButton.setVisibility(View.GONE);
        } else {
            holder.goToSeeButton.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button is hidden. comicId is captured at bind
        // time, so each row opens its own comic.
        holder.goToSeeButton.setOnClickListener((View v) -> openComic(comicId, v));
    }

    @NonNull
    @Override
    public AnnouncementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_announcement, parent, false);
        return new AnnouncementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return announcements.size();
    }

    public static class AnnouncementViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView publishDate;
        public TextView content;
        public Button goToSeeButton;

        public AnnouncementViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            publishDate = itemView.findViewById(R.id.publish_date);
            content = itemView.findViewById(R.id.content);
            goToSeeButton = itemView.findViewById(R.id.go_to_see);
        }
    }
}
