package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import com.googlecode.androidannotations.annotations.EFragment;

/**
 * Live TV zone. No capture device is wired to it, so it holds the zone, black, for the item's
 * duration.
 */
@EFragment(resName = "presentertvfragment")
public class TVFragment extends PresenterFragment {
}
