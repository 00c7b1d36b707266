/*
 * Gives TVFragment its view, the parent's if it returns one or else an inflated
 * presentertvfragment layout, and keeps it for findViewById. No views are bound and no injection
 * hook runs, so the base class's duration timer alone ends the playout.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlevio.mesmerizelibs.videopresenter.R;

/**
 * Inflates the fragment's layout.
 */
public final class TVFragment_
    extends TVFragment
{

    private View contentView_;

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.presentertvfragment, container, false);
        }
        return contentView_;
    }

}
