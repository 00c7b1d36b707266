/*
 * Subclass of CTLSFileProcessor whose only collaborator, FileProcessorLogBL, is fetched from an
 * Android Context. getInstance_ builds a new processor on every call. rebind replaces the context
 * and fetches the collaborator again.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL_;

public final class CTLSFileProcessor_ extends CTLSFileProcessor {
	private Context context_;

	private CTLSFileProcessor_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		// The follow-up call on FileProcessorLogBL runs only when the context is an Activity.
		if (context_ instanceof Activity) {
			((FileProcessorLogBL_) fileProcessorLogBL).afterSetContentView_();
		}
	}

	public View findViewById(int id) {
		// Valid only for an Activity context. Any other context makes this cast throw
		// ClassCastException.
		Activity activity_ = (Activity) context_;
		return activity_.findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			Activity activity = ((Activity) context_);
		}
		fileProcessorLogBL = FileProcessorLogBL_.getInstance_(context_);
	}

	public static CTLSFileProcessor_ getInstance_(Context context) {
		return new CTLSFileProcessor_(context);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
