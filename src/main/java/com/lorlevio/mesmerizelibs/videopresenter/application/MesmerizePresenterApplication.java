/*
 * Sets up the video player variant of the application. It marks the player type as VIDEO and tells
 * the shared components factory which concrete class to use for the presenter, thumbnail creation,
 * unzipping and wallpaper component names.
 */
package com.lorlevio.mesmerizelibs.videopresenter.application;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EApplication;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizeinfra.constants.SignagePlayerType;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.intentservices.systemmanager.factory.MesmerizeComponentsFactory;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.noninteractive.NonInteractivePresenterActivity_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.wallpaper.MesmerizeWallpaperActivity;
import com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.ThumbnailerService_;
import com.lorlevio.mesmerizelibs.videopresenter.intentservices.unzipper.UnzipperService_;

@EApplication
public class MesmerizePresenterApplication extends MesmerizeApplication {

	@Bean
	MesmerizeComponentsFactory mesmerizeComponentsFactory;

	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned only after super.onCreate returns, so code that runs inside the superclass
		// onCreate does not yet see VIDEO.
		signagePlayerType = SignagePlayerType.VIDEO;
	}

	/**
	 * Runs once the factory bean is injected; the generated subclass calls it from its own
	 * onCreate before this class's onCreate, so the mappings exist before super.onCreate runs.
	 */
	@AfterInject
	void initializeFactoryClasses()
	{
		// The annotated components map to their generated underscore subclasses, which do the
		// field injection; the wallpaper activity has no annotations and maps to its plain class.
		mesmerizeComponentsFactory.putClassForComponentName(MesmerizeComponentName.PRESENTER_SERVICE, NonInteractivePresenterActivity_.class);
		mesmerizeComponentsFactory.putClassForComponentName(MesmerizeComponentName.THUMBNAIL_CREATION_SERVICE, ThumbnailerService_.class);
		mesmerizeComponentsFactory.putClassForComponentName(MesmerizeComponentName.UNZIPPING_SERVICE, UnzipperService_.class);
		mesmerizeComponentsFactory.putClassForComponentName(MesmerizeComponentName.WALLPAPER_ACTIVITY, MesmerizeWallpaperActivity.class);
	}

}
