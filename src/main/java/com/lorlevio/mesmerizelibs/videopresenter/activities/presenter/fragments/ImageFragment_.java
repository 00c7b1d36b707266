/*
 * Binds the image fragment: the loaders are fetched from the host activity in onCreate, the layout
 * is inflated in onCreateView unless the parent supplies a view, and once the view exists the
 * image view is looked up and the image is chosen.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.activities.utils.ResourceImageLoader_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.utils.SDImageLoader_;

/**
 * Injects the loaders before onCreate and binds the image view once the layout is inflated.
 */
public final class ImageFragment_
    extends ImageFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        sdImageLoader = SDImageLoader_.getInstance_(getActivity());
        resourceImageLoader = ResourceImageLoader_.getInstance_(getActivity());
    }

    /**
     * Order matters: afterViewsInjection uses imageView and both loaders, so they are bound first.
     */
    private void afterSetContentView_() {
        imageView = ((ImageView) findViewById(R.id.presenter_image_view));
        ((SDImageLoader_) sdImageLoader).afterSetContentView_();
        ((ResourceImageLoader_) resourceImageLoader).afterSetContentView_();
        afterViewsInjection();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            // Until onCreateView has stored a view there is nothing to search, so lookups return
            // null.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.presenterimagefragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

}
