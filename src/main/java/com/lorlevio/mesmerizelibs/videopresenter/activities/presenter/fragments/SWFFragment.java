package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import com.googlecode.androidannotations.annotations.EFragment;

/**
 * Flash content, a SWF file or the ".swf" entry of a ZIP, loaded in the web view for the item's
 * duration. It shows only where the web view has a Flash plugin.
 */
@EFragment(resName = "presenterwebfragment")
public class SWFFragment extends WebFragment {
}
