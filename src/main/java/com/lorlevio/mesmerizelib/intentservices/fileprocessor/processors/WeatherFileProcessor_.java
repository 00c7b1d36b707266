/*
 * Context-bound subclass of WeatherFileProcessor, created through getInstance_. It fills the
 * inherited widgetsBL and fileProcessorLogBL fields from WidgetsBL_ and FileProcessorLogBL_ for
 * the held Context. rebind swaps the Context and rewires both fields.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL_;
import com.lorlevio.mesmerizelib.storage.bl.WidgetsBL_;

public final class WeatherFileProcessor_ extends WeatherFileProcessor {
  private Context context_;

  private WeatherFileProcessor_(Context context) {
    context_ = context;
    init_();
  }

  /**
   * Forwards to both collaborators only when the held Context is an Activity; otherwise it does
   * nothing.
   */
  public void afterSetContentView_() {
    if (context_ instanceof Activity) {
      ((WidgetsBL_) widgetsBL).afterSetContentView_();
      ((FileProcessorLogBL_) fileProcessorLogBL).afterSetContentView_();
    }
  }

  public View findViewById(int id) {
    // Throws ClassCastException when the held Context is not an Activity.
    Activity activity_ = (Activity) context_;
    return activity_ .findViewById(id);
  }

  private void init_() {
    if (context_ instanceof Activity) {
      Activity context_ = (Activity) this.context_;
    }
    widgetsBL = WidgetsBL_.getInstance_(context_);
    fileProcessorLogBL = FileProcessorLogBL_.getInstance_(context_);
  }

  /**
   * Each call builds a new instance with fresh collaborators.
   */
  public static WeatherFileProcessor_ getInstance_(Context context) {
    return new WeatherFileProcessor_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
