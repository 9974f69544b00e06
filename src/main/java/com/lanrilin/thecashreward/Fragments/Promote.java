/*
 * Inflates frag_promote and keeps its root view; it loads no data and sets no listeners.
 */
package com.lanrilin.thecashreward.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilin.thecashreward.R;

/**
 * The PROMOTE section: a plain page of text.
 */
public class Promote extends Fragment {

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.frag_promote, container, false);
        return view;
    }
}
