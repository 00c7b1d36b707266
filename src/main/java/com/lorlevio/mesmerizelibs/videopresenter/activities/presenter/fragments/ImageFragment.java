/*
 * Picks the image to show for the current play item: the media file from storage when it exists,
 * or else a built-in filler drawable matched to the item's aspect ratio. The choice is made once
 * the fragment's views are bound.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.widget.ImageView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.entities.Layer1ManualPlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.activities.utils.ResourceImageLoader;
import com.lorlevio.mesmerizelibs.videopresenter.activities.utils.SDImageLoader;

import java.io.File;

/**
 * Shows the item's image for its duration. An item without a file, such as a default filler,
 * shows the filler drawable of its aspect ratio.
 */
@EFragment(resName = "presenterimagefragment")
public class ImageFragment extends PresenterFragment {

	@ViewById(resName = "presenter_image_view")
	ImageView imageView;

	@Bean
	SDImageLoader sdImageLoader;

	@Bean
	ResourceImageLoader resourceImageLoader;

	/**
	 * Needs currentPlayItem set before the views are bound; a null item would fail on the first
	 * line.
	 */
	@AfterViews
	void afterViewsInjection() {
		// A null media file name skips the resolver; a named file may still be absent on disk,
		// which the next check catches.
		File imageFile = currentPlayItem.getMediaFile() == null ? null : FileResolver.getMediaFile(currentPlayItem.getMediaFile());
		if (imageFile != null && imageFile.exists()) {
			sdImageLoader.load(imageFile.getAbsolutePath(), imageView);
		} else {
			resourceImageLoader.load(getFillerResource(), imageView);
		}
	}

	private int getFillerResource() {
		// Items of any other type, and layer-1 items without a ratio, end with the fullscreen
		// filler.
		AspectRatio aspectRatio = AspectRatio.FULLSCREEN;
		if (currentPlayItem instanceof Layer1PlayListForCurrentDayPart) {
			aspectRatio = ((Layer1PlayListForCurrentDayPart) currentPlayItem).getAspectRatio();
		} else if (currentPlayItem instanceof Layer1ManualPlayListForCurrentDayPart) {
			aspectRatio = ((Layer1ManualPlayListForCurrentDayPart) currentPlayItem).getAspectRatio();
		}
		if (aspectRatio == null) {
			return R.drawable.fullscreenfiller;
		}
		switch (aspectRatio) {
			case CONVENTIONALTV:
				return R.drawable.conventionaltvfiller;
			case MODERNTV:
			// Both values share the modern TV filler, so a layer-1 item marked
			// CONVENTIONALORMODERNTV whose file is missing shows moderntvfiller.
			case CONVENTIONALORMODERNTV:
				return R.drawable.moderntvfiller;
			case SKYSCRAPER:
				return R.drawable.skyscraperfiller;
			case BANNER:
				return R.drawable.bannerfiller;
			case PORTRAIT:
				return R.drawable.portraitfiller;
			// Covers FULLSCREEN and any ratio not listed above.
			default:
				return R.drawable.fullscreenfiller;
		}
	}
}
