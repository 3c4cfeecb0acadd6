/*
 * A reusable message dialog with an optional title, message, confirm button and cancel button.
 * Each part is configured through a Builder whose values the constructor copies into fields.
 * onCreateView shows each part from its text or string-resource id, hides any part that has
 * neither, and collapses the spacer between the buttons when either button is hidden. Either
 * button runs its optional listener and then dismisses the dialog. onViewCreated applies the
 * cancel flags and makes the window transparent, wrap-content and centered.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import comic.bear.chinese.app.R;

public class NormalDialog extends DialogFragment {
    public CharSequence title;
    public CharSequence message;
    public CharSequence confirmText;
    public CharSequence cancelText;
    public ButtonListener confirmListener;
    public ButtonListener cancelListener;
    public boolean cancelableOnTouchOutside;
    public boolean cancelable;
    /**
     * A resource id of 0 means "not set"; any nonzero value is passed to TextView.setText as a
     * string resource.
     */
    public int titleResId;
    public int messageResId;
    public int confirmResId;
    public int cancelResId;
    public boolean titleCentered;
    public boolean messageCentered;

    public NormalDialog(){}

    /**
     * Copies every builder value once, so changes to the builder after build do not reach this
     * dialog.
     */
    public NormalDialog(Builder builder){
        this.title = Builder.getTitle(builder);
        this.titleResId = Builder.getTitleResId(builder);
        this.message = Builder.getMessage(builder);
        this.messageResId = Builder.getMessageResId(builder);
        this.confirmText = Builder.getConfirmText(builder);
        this.confirmResId = Builder.getConfirmResId(builder);
        this.confirmListener = Builder.getConfirmListener(builder);
        this.cancelText = Builder.getCancelText(builder);
        this.cancelResId = Builder.getCancelResId(builder);
        this.cancelListener = Builder.getCancelListener(builder);
        this.cancelableOnTouchOutside = Builder.isCancelableOnTouchOutside(builder);
        this.cancelable = Builder.isCancelable(builder);
        this.titleCentered = Builder.isTitleCentered(builder);
        this.messageCentered = Builder.isMessageCentered(builder);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_normal, container, false);
        TextView titleTextview = rootView.findViewById(R.id.title);
        TextView messageTextView = rootView.findViewById(R.id.message);
        TextView cancelTextView = rootView.findViewById(R.id.cancel);
        View spaceView = rootView.findViewById(R.id.space);
        TextView confirmTextView = rootView.findViewById(R.id.confirm);
        // A part is shown if it has text or a nonzero id, and the text wins when both are set; for
        // example title null with titleResId R.string.remove_comic_title takes the else branch and
        // sets the resource.
        if (title != null || titleResId != 0){
            if (title != null) {
                titleTextview.setText(title);
            }else{
                titleTextview.setText(titleResId);
            }
            // Centering is applied only when the title is shown; otherwise the view's layout
            // gravity stays.
            if (titleCentered){
                titleTextview.setGravity(Gravity.CENTER);
            }
        }else{
            titleTextview.setVisibility(View.GONE);
        }
        if (message != null || messageResId != 0){
            if (message != null) {
                messageTextView.setText(message);
            }else{
                messageTextView.setText(messageResId);
            }
            if (messageCentered){
                messageTextView.setGravity(Gravity.CENTER);
            }
        }else{
            messageTextView.setVisibility(View.GONE);
        }
        if (confirmText != null || confirmResId != 0){
            if (confirmText != null) {
                confirmTextView.setText(confirmText);
            }else{
                confirmTextView.setText(confirmResId);
            }
        }else{
            // Hiding either button also hides the shared spacer, so a single remaining button has
            // no gap beside it.
            confirmTextView.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        }
        // The click handler is attached even when the button is hidden; a GONE view receives no
        // taps, so it only matters if the view is shown again.
        confirmTextView.setOnClickListener(this::onConfirmClick);
        if (cancelText != null || cancelResId != 0){
            if (cancelText != null) {
                cancelTextView.setText(cancelText);
            }else{
                cancelTextView.setText(cancelResId);
            }
        }else{
            cancelTextView.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        }
        // Same as confirm: the handler is always set and the listener inside it is optional.
        cancelTextView.setOnClickListener(this::onCancelClick);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The builder defaults both flags to true, so a dialog is dismissable by back press
            // and outside tap unless the builder fields were changed.
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getAttributes().gravity = Gravity.CENTER;
        }
    }

    /**
     * The listener runs before the dismiss, so it can still read the dialog;
     * dismissAllowingStateLoss does not throw if the host state was already saved.
     */
    private void onConfirmClick(View v) {
        if (confirmListener != null) {
            confirmListener.onClick(this);
        }
        dismissAllowingStateLoss();
    }

    /**
     * A null cancelListener still dismisses, which is how a plain "Cancel" button works.
     */
    private void onCancelClick(View v) {
        if (cancelListener != null)
            cancelListener.onClick(this);
        dismissAllowingStateLoss();
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        // Exceptions during show are swallowed, so a failed show is silent to the caller.
        try{
            super.showNow(manager, tag);
        }catch (Exception e){
            // Ignore message
        }
    }

    public interface ButtonListener{
        void onClick(NormalDialog dialog);
    }

    /**
     * Defaults: nothing shown and both cancel flags true; the title, message and confirm
     * CharSequence fields have no setter here and are only set by assigning the public fields.
     */
    public static class Builder{
        public CharSequence title;
        public CharSequence message;
        public CharSequence confirmText;
        public CharSequence cancelText;
        public ButtonListener confirmListener;
        public ButtonListener cancelListener;
        public int titleResId = 0;
        public int messageResId = 0;
        public int confirmResId = 0;
        public int cancelResId = 0;
        public boolean cancelableOnTouchOutside = true;
        public boolean cancelable = true;
        public boolean titleCentered = false;
        public boolean messageCentered = false;

        public Builder(){}

        /**
         * Sets only the resource id; a CharSequence title assigned to the title field would still
         * take precedence.
         */
        public Builder setTitle(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder setTitleCentered(boolean centered){
            this.titleCentered = centered;
            return this;
        }

        /**
         * Passing a null listener yields a button that only dismisses.
         */
        public Builder setConfirmButton(int textResId, ButtonListener listener){
            this.confirmResId = textResId;
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelButton(int textResId, ButtonListener listener){
            this.cancelResId = textResId;
            this.cancelListener = listener;
            return this;
        }

        /**
         * If both text and a resource id are set on the cancel button, onCreateView shows the
         * text.
         */
        public Builder setCancelButton(CharSequence text, ButtonListener listener){
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public NormalDialog build(){
            return new NormalDialog(this);
        }

        /**
         * These static getters are the only path by which the NormalDialog constructor reads
         * builder state.
         */
        public static CharSequence getTitle(Builder builder){
            return builder.title;
        }

        public static int getTitleResId(Builder builder){
            return builder.titleResId;
        }

        public static CharSequence getMessage(Builder builder){
            return builder.message;
        }

        public static int getMessageResId(Builder builder){
            return builder.messageResId;
        }

        public static CharSequence getConfirmText(Builder builder){
            return builder.confirmText;
        }

        public static int getConfirmResId(Builder builder){
            return builder.confirmResId;
        }

        public static ButtonListener getConfirmListener(Builder builder){
            return builder.confirmListener;
        }

        public static CharSequence getCancelText(Builder builder){
            return builder.cancelText;
        }

        public static int getCancelResId(Builder builder){
            return builder.cancelResId;
        }

        public static ButtonListener getCancelListener(Builder builder){
            return builder.cancelListener;
        }

        public static boolean isCancelableOnTouchOutside(Builder builder){
            return builder.cancelableOnTouchOutside;
        }

        public static boolean isCancelable(Builder builder){
            return builder.cancelable;
        }

        public static boolean isTitleCentered(Builder builder){
            return builder.titleCentered;
        }

        public static boolean isMessageCentered(Builder builder){
            return builder.messageCentered;
        }
    }
}
