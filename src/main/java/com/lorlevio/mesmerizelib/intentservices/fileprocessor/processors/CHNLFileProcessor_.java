/*
 * Subclass of CHNLFileProcessor that fills its AllChannelsBL, PlayListBL, DayPartBL and
 * FileProcessorLogBL fields from an Android Context. getInstance_ builds a new processor on every
 * call. rebind replaces the context and fetches all four collaborators again.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.storage.bl.AllChannelsBL_;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL_;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL_;

public final class CHNLFileProcessor_ extends CHNLFileProcessor {
	private Context context_;

	private CHNLFileProcessor_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		// The follow-up calls on the four collaborators run only when the context is an Activity.
		if (context_ instanceof Activity) {
			((AllChannelsBL_) allChannelsBL).afterSetContentView_();
			((PlayListBL_) playListBL).afterSetContentView_();
			((DayPartBL_) dayPartBL).afterSetContentView_();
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
		// Each call to init_ fetches the collaborators from the current context_. This is why
		// rebind must set context_ before calling it.
		allChannelsBL = AllChannelsBL_.getInstance_(context_);
		playListBL = PlayListBL_.getInstance_(context_);
		dayPartBL = DayPartBL_.getInstance_(context_);
		fileProcessorLogBL = FileProcessorLogBL_.getInstance_(context_);
	}

	public static CHNLFileProcessor_ getInstance_(Context context) {
		return new CHNLFileProcessor_(context);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
