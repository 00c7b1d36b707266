/*
 * Gives WebFragment its view: onCreateView keeps the parent's view or inflates
 * presenterwebfragment. onViewCreated binds the WebView from it, then runs afterViewsInjection,
 * which enables scripts, sets the client and loads the content URL. WebFragment's onDestroyView
 * stops loading on this same bound view.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorlevio.mesmerizelibs.videopresenter.R;

/**
 * Inflates the fragment's layout and binds its views once it is created.
 */
public final class WebFragment_
    extends WebFragment
{

    private View contentView_;

    private void afterSetContentView_() {
        webView = ((WebView) findViewById(R.id.presenter_web_view));
        afterViewsInjection();
    }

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
            // Inflated without attaching; the fragment manager adds the returned view to the
            // container.
            contentView_ = inflater.inflate(R.layout.presenterwebfragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

}
