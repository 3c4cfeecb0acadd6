/*
 * A centered, non-cancelable dialog with two action buttons ("watch ad" and "remove ad") and a
 * close icon. It passes each tap to listeners that are collected by its Builder and handed over
 * through the constructor. onCreateView inflates the layout and wires a button only when the
 * listener for it was supplied. onViewCreated then locks the dialog against back presses and
 * outside taps and sizes its transparent window to the content. The dialog never dismisses itself,
 * so the listeners decide when it closes, and setLoading lets them show a loading tip meanwhile.
 */
package com.cyvenix.comic.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import comic.bear.chinese.app.R;

public class AdDialog extends DialogFragment {
    public AdActionListener actionListener;
    public CloseListener closeListener;
    public TextView watchAdView;
    public TextView removeAdView;
    public FrameLayout loadingTip;
    /**
     * Written only by setLoading and read by isLoading; nothing else in the dialog checks it.
     */
    public boolean loading = false;

    /**
     * Fragments re-created by the framework come through this constructor, which leaves both
     * listeners null, so no buttons get wired.
     */
    public AdDialog(){}

    public AdDialog(Builder builder){
        this.actionListener = Builder.getWatchAdListener(builder);
        this.closeListener = Builder.getCloseListener(builder);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_ad, container, false);
        loadingTip = rootView.findViewById(R.id.loading_tip);
        watchAdView = rootView.findViewById(R.id.watch_ad);
        removeAdView = rootView.findViewById(R.id.remove_ad);
        ImageView view = rootView.findViewById(R.id.close);
        // Both action buttons share one listener, so a missing actionListener leaves both taps
        // doing nothing.
        if (actionListener != null) {
            watchAdView.setOnClickListener(this::onWatchAdClick);
            removeAdView.setOnClickListener(this::onRemoveAdClick);
        }
        // Without a closeListener the close icon does nothing, and since the dialog is
        // non-cancelable it then has no built-in way to close.
        if (closeListener != null) {
            view.setOnClickListener(this::onCloseClick);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back press and outside taps are both disabled, so closing goes through the
            // listeners.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            // A transparent window background keeps the default dialog frame from showing around
            // the inflated layout.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getAttributes().gravity = Gravity.CENTER;
        }
    }

    /**
     * loadingTip is assigned in onCreateView, so calling this before the view exists throws a
     * NullPointerException.
     */
    public void setLoading(boolean loading){
        this.loading = loading;
        loadingTip.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public boolean isLoading(){
        return loading;
    }

    private void onWatchAdClick(View view){
        actionListener.onWatchAd(this);
    }

    private void onRemoveAdClick(View view){
        actionListener.onRemoveAd(this);
    }

    private void onCloseClick(View view){
        closeListener.onClose(this);
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        // Any exception from showing is swallowed, so the caller gets no signal when the dialog
        // did not appear.
        try{
            super.showNow(manager, tag);
        }catch (Exception e){
            // Ignore message
        }
    }

    public interface AdActionListener{
        void onWatchAd(AdDialog dialog);
        void onRemoveAd(AdDialog dialog);
    }

    public interface CloseListener{
        void onClose(AdDialog dialog);
    }

    /**
     * Fluent collector for the two listeners, and either may be left null; build passes the
     * builder itself into the AdDialog constructor.
     */
    public static class Builder{
        public AdActionListener watchAdListener;
        public CloseListener closeListener;

        public Builder(){}

        public Builder setWatchAdListener(AdActionListener listener){
            watchAdListener = listener;
            return this;
        }

        public Builder setCloseListener(CloseListener listener){
            closeListener = listener;
            return this;
        }

        public AdDialog build(){
            return new AdDialog(this);
        }

        /**
         * Static accessors the AdDialog constructor uses to read the builder's fields.
         */
        public static AdActionListener getWatchAdListener(Builder builder){
            return builder.watchAdListener;
        }

        public static CloseListener getCloseListener(Builder builder){
            return builder.closeListener;
        }
    }

}
