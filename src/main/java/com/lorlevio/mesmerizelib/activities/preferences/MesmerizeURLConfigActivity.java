/*
 * Lets the user view, check and store four base URLs (CDN, Mesmerize, widget and token helper) in
 * a private preferences file. After the views are bound, setUrlValues fills each field from that
 * file or from URLResolver's defaults. For an audio player it hides the widget and token helper
 * rows and sets isAudioPlayer. Both buttons read the fields and run the same test through
 * checkIfUrlIsValid. Validate only reports the result, while save writes the values, has
 * URLResolver reload them and closes the activity.
 */
package com.lorlevio.mesmerizelib.activities.preferences;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lorlevio.mesmerizeinfra.constants.SignagePlayerType;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.net.MalformedURLException;
import java.net.URL;

/*
 * Activity that allows the changing of base urls.
 */

@EActivity(resName = "urlconfiglayout")
public class MesmerizeURLConfigActivity extends Activity {

	@ViewById(resName = "tokenHelperTextView")
	TextView tokenHelperTextView;

	@ViewById(resName = "widgetTextView")
	TextView widgetTextView;

	@ViewById(resName = "tokenHelperEditURL")
	EditText tokenHelperEditURL;

	@ViewById(resName = "widgetEditURL")
	EditText widgetEditURL;

	@ViewById(resName = "mesmerizeEditURL")
	EditText mesmerizeUrlEditText;

	@ViewById(resName = "cdnEditURL")
	EditText cdnUrlEditText;

	/**
	 * Set only in setUrlValues; when true, the save and validate handlers neither read nor store
	 * the hidden widget and token helper fields.
	 */
	boolean isAudioPlayer = false;

	@AfterViews
	void setUrlValues() {
		try {
 
			// Each field shows the stored value, or the URLResolver default when the key is
			// absent; any exception is only printed, which can leave later fields empty.
			SharedPreferences mPrefs = getSharedPreferences(
					URLResolver.urlConfigFileName, MODE_PRIVATE);
			cdnUrlEditText.setText(mPrefs.getString(URLResolver.cdnBaseUrlKey,
					URLResolver.getCDNBaseDefaultUrl()));
			mesmerizeUrlEditText.setText(mPrefs.getString(URLResolver.mesmerizeBaseUrlKey,
					URLResolver.getMesmerizeBaseDefaultUrl()));
			widgetEditURL.setText(mPrefs.getString(URLResolver.widgetBaseUrlKey,
					URLResolver.getWidgetBaseDefaultUrl()));
			tokenHelperEditURL.setText(mPrefs.getString(URLResolver.tokenHelperBaseUrlKey,
					URLResolver.getTokenHelperBaseDefaultUrl()));

			if (MesmerizeApplication.getSignagePlayerType() == SignagePlayerType.AUDIO) {
				widgetTextView.setVisibility(View.GONE);
				widgetEditURL.setVisibility(View.GONE);
				tokenHelperTextView.setVisibility(View.GONE);
				tokenHelperEditURL.setVisibility(View.GONE);

				isAudioPlayer = true;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Click(resName = "btnSave")
	void onSaveButtonClick() {
		String cdnUrl = cdnUrlEditText.getText().toString();
		String mesmerizeUrl = mesmerizeUrlEditText.getText().toString();
		// These stay null in audio mode, but the check below never passes them on: the audio
		// branch is tried first, and the other branch fails on !isAudioPlayer before reaching
		// them.
		String widgetUrl = null;
		String tokenHelperUrl = null;

		if (!isAudioPlayer) {
			widgetUrl = widgetEditURL.getText().toString();
			tokenHelperUrl = tokenHelperEditURL.getText().toString();
		}

		if ((isAudioPlayer && checkIfUrlIsValid(cdnUrl) && checkIfUrlIsValid(mesmerizeUrl))
				|| (!isAudioPlayer && checkIfUrlIsValid(cdnUrl)
						&& checkIfUrlIsValid(mesmerizeUrl)
						&& checkIfUrlIsValid(widgetUrl) && checkIfUrlIsValid(tokenHelperUrl))) {
			SharedPreferences mPrefs = getSharedPreferences(
					URLResolver.urlConfigFileName, MODE_PRIVATE);
			SharedPreferences.Editor editor = mPrefs.edit();             
			editor.putString(URLResolver.cdnBaseUrlKey, cdnUrl);
			editor.putString(URLResolver.mesmerizeBaseUrlKey, mesmerizeUrl);
			// In audio mode the widget and token helper keys are left as they already were in the
			// file.
			if (!isAudioPlayer) {
				editor.putString(URLResolver.widgetBaseUrlKey, widgetUrl);
				editor.putString(URLResolver.tokenHelperBaseUrlKey, tokenHelperUrl);
			}
			// commit() writes synchronously, so LoadBaseUrls runs only after the new values are
			// stored.
			editor.commit();
			URLResolver.LoadBaseUrls();
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "URLs are NOT valid.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Click(resName = "btnValidate")
	void onValidateButtonClick() {
		String cdnUrl = cdnUrlEditText.getText().toString();
		String mesmerizeUrl = mesmerizeUrlEditText.getText().toString();
		String widgetUrl = null;
		String tokenHelperUrl = null;
		if (!isAudioPlayer) {
			widgetUrl = widgetEditURL.getText().toString();
			tokenHelperUrl = tokenHelperEditURL.getText().toString();
		}

		if ((isAudioPlayer && checkIfUrlIsValid(cdnUrl) && checkIfUrlIsValid(mesmerizeUrl))
				|| (!isAudioPlayer && checkIfUrlIsValid(cdnUrl)
						&& checkIfUrlIsValid(mesmerizeUrl)
						&& checkIfUrlIsValid(widgetUrl) && checkIfUrlIsValid(tokenHelperUrl))) {

			Toast.makeText(getApplicationContext(),
					"URLs are valid. Please go ahead and save",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "URLs are NOT valid.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * Checks if the url has valid format and does not end with a slash.
	 */
	boolean checkIfUrlIsValid(String urlString) {
		try {
			new URL(urlString);

			if (!urlString.endsWith("/")) {
				return true;
			}
		} catch (MalformedURLException exception) {
			return false;
		}

		return false;
	}

}
