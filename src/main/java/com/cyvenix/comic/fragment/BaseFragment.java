/*
 * Template for screen fragments: the subclass gives a layout id and an initView step. The base
 * class inflates that layout, calls initView on the new root, and then calls the onViewReady hook
 * once the view is attached. It also keeps the host activity from onAttach for subclasses to use.
 */
package com.cyvenix.comic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public AppCompatActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        this.activity = (AppCompatActivity)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // initView runs before the root is returned, so subclasses can find views and set adapters
        // before onViewCreated and onViewReady.
        this.initView(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewReady();
    }

    /**
     * Empty by default; it is called after super.onViewCreated, so views set up in initView are
     * ready here.
     */
    public void onViewReady(){

    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView, @Nullable Bundle savedInstanceState);
}
