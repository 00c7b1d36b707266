/*
 * Shows the app's settings screens in two ways. Below Honeycomb, onCreate loads a single
 * preference XML, chosen by the action of the launching intent: content presenter, ticker or RSS,
 * with the legacy header list as the fallback. On newer versions the framework shows the header
 * list from onBuildHeaders, and each of the three static fragments loads one of the same three XML
 * resources. onPause and onResume report this screen's visibility to MesmerizeApplication.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.preferences;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelibs.videopresenter.R;

import java.util.List;

/**
 * Different preferences can be viewed using different Intents. Check the action variables for the details.
 */
public class MesmerizePreferenceActivity extends PreferenceActivity {

  /**
   * These three action strings are compared with getIntent().getAction() on pre-Honeycomb devices
   * only; any other action, or none, falls through to the legacy header list.
   */
  private static final String contentPresenterPreferences =
      "com.lorlevio.mesmerizelibs.videopresenter.activities.preferences.ContentPresenterPreference";
  private static final String tickerSettings =
      "com.lorlevio.mesmerizelibs.videopresenter.activities.preferences.TickerSettings";
  private static final String rssSettings =
      "com.lorlevio.mesmerizelibs.videopresenter.activities.preferences.RSSSettings";

  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On Honeycomb and later nothing is added here, because the framework builds the screen from
    // onBuildHeaders instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      if (getIntent() != null && contentPresenterPreferences.equals(getIntent().getAction())) {
        addPreferencesFromResource(R.xml.content_presenter_preferences);
      } else if (getIntent() != null && tickerSettings.equals(getIntent().getAction())) {
        addPreferencesFromResource(R.xml.ticker_preferences);
      } else if (getIntent() != null && rssSettings.equals(getIntent().getAction())) {
        addPreferencesFromResource(R.xml.rss_preferences);
      } else {
        addPreferencesFromResource(R.xml.preference_headers_legacy);
      }
    }
  }

  @Override
  public void onBuildHeaders(List<Header> target) {
    // The framework calls this to fill the header list, and the entries come from
    // R.xml.preference_headers.
    loadHeadersFromResource(R.xml.preference_headers, target);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with activityResumed in onResume, so MesmerizeApplication is told each time this
    // screen leaves or regains the foreground.
    MesmerizeApplication.activityPaused();
  }

  @Override
  protected void onResume() {
    super.onResume();
    MesmerizeApplication.activityResumed();
  }

  /**
   * The preference fragments are public static nested classes so that the framework can re-create
   * them by class name with their no-argument constructors.
   */
  public static class ContentPresenterPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.content_presenter_preferences);
    }
  }

  public static class TickerSettingsPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.ticker_preferences);
    }
  }

  public static class RSSSettingsPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.rss_preferences);
    }
  }
}
