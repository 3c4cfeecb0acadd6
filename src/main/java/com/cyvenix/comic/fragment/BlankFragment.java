/*
 * Displays the "rankingName" string from its arguments as a bare TextView, which is the whole
 * view.
 */
package com.cyvenix.comic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BlankFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle or this line throws.
        String rankingName = getArguments().getString("rankingName");
        TextView textView = new TextView(getContext());
        textView.setText(rankingName);
        return textView;
    }
}
