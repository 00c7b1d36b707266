package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;

/**
 * Shows a web page for the item's duration: the URL of a WEB item (widget pages carry their
 * parameters after "#"), the unzipped entry of a ZIP item, or else the item's local file.
 */
@EFragment(resName = "presenterwebfragment")
public class WebFragment extends PresenterFragment {

	@ViewById(resName = "presenter_web_view")
	WebView webView;

	@AfterViews
	void afterViewsInjection() {
		// Widget pages are single-page scripts that keep their state in DOM storage.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Links and redirects stay in this view instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getContentUrl());
	}

	String getContentUrl() {
		if (currentPlayItem.getMediaType() == MediaType.WEB) {
			return currentPlayItem.getMediaFile();
		} else if (currentPlayItem.getMediaType() == MediaType.ZIP) {
			return Uri.fromFile(FileResolver.getUnzippedMediaFile(currentPlayItem.getMediaFile())).toString();
		}
		return Uri.fromFile(FileResolver.getMediaFile(currentPlayItem.getMediaFile())).toString();
	}

	@Override
	public void onDestroyView() {
		webView.stopLoading();
		super.onDestroyView();
	}
}
