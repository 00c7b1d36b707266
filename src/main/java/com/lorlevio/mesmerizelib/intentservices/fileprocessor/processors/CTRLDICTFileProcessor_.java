/*
 * Subclass of CTRLDICTFileProcessor that fills its ControlBL and FileProcessorLogBL fields from an
 * Android Context. getInstance_ builds a new processor on every call. rebind replaces the context
 * and fetches both collaborators again.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.storage.bl.ControlBL_;
import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL_;

public final class CTRLDICTFileProcessor_ extends CTRLDICTFileProcessor {
	private Context context_;

	private CTRLDICTFileProcessor_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		// The follow-up calls on both collaborators run only when the context is an Activity.
		if (context_ instanceof Activity) {
			((ControlBL_)controlBL).afterSetContentView_();
			((FileProcessorLogBL_)fileProcessorLogBL).afterSetContentView_();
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
			Activity activity = ((Activity)context_);
		}
		// Both collaborators come from the current context_, so rebind must set context_ before
		// calling init_.
		this.controlBL = ControlBL_.getInstance_(context_);
		this.fileProcessorLogBL = FileProcessorLogBL_.getInstance_(context_);
	}

	public static CTRLDICTFileProcessor_ getInstance_(Context context) {
		return new CTRLDICTFileProcessor_(context);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
