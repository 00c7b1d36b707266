/*
 * Subclass that binds the view fields and button handlers of MesmerizeURLConfigActivity once a
 * layout is set, and builds intents that open this subclass. onCreate runs init_, then the
 * parent's onCreate, then sets the URL config layout. Every setContentView overload ends in
 * afterSetContentView_, which looks up the six views, wires the save and validate buttons, and
 * calls setUrlValues last, so the views exist before they are filled.
 */
package com.lorlevio.mesmerizelib.activities.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlevio.mesmerizelib.R;

/**
 * Adds view binding and click wiring to MesmerizeURLConfigActivity.
 */
public final class MesmerizeURLConfigActivity_
  extends MesmerizeURLConfigActivity
{

  public void onCreate(Bundle savedInstanceState)
  {
    // init_ is empty. The parent's onCreate runs before any layout is set, so the view fields are
    // still null while it runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.urlconfiglayout);
  }

  private void init_(Bundle savedInstanceState) {
  }

  /**
   * Runs after every setContentView overload; findViewById returns null before a layout is set.
   */
  private void afterSetContentView_() {
    // Each lookup is cast straight to its widget type; an id missing from the layout leaves that
    // field null.
    this.tokenHelperTextView = ((TextView)findViewById(R.id.tokenHelperTextView));
    this.widgetTextView = ((TextView)findViewById(R.id.widgetTextView));
    this.tokenHelperEditURL = ((EditText)findViewById(R.id.tokenHelperEditURL));
    this.widgetEditURL = ((EditText)findViewById(R.id.widgetEditURL));
    this.mesmerizeUrlEditText = ((EditText)findViewById(R.id.mesmerizeEditURL));
    this.cdnUrlEditText = ((EditText)findViewById(R.id.cdnEditURL));

    // A button id missing from the layout gives null here; the check skips wiring that button
    // instead of throwing.
    View view = findViewById(R.id.btnSave);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // Calls the outer activity's handler, not the view that was clicked.
          MesmerizeURLConfigActivity_.this.onSaveButtonClick();
        }
      });
    }
    view = findViewById(R.id.btnValidate);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MesmerizeURLConfigActivity_.this.onValidateButtonClick();
        }
      });
    }
    // Runs only after every view field above has been assigned.
    setUrlValues();
  }

  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    afterSetContentView_();
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    afterSetContentView_();
  }

  public void setContentView(View view)
  {
    super.setContentView(view);
    afterSetContentView_();
  }

  public static IntentBuilder_ intent(Context context)
  {
    return new IntentBuilder_(context);
  }

  public static class IntentBuilder_
  {
    private Context context_;
    private final Intent intent_;

    public IntentBuilder_(Context context)
    {
      this.context_ = context;
      this.intent_ = new Intent(context, MesmerizeURLConfigActivity_.class);
    }

    public Intent get() {
      return this.intent_;
    }

    public IntentBuilder_ flags(int flags) {
      this.intent_.setFlags(flags);
      return this;
    }

    public void start() {
      this.context_.startActivity(this.intent_);
    }

    /**
     * Only an Activity can deliver a result. From any other context the intent is started plainly
     * and requestCode is dropped.
     */
    public void startForResult(int requestCode)
    {
      if ((this.context_ instanceof Activity)) {
        ((Activity)this.context_).startActivityForResult(this.intent_, requestCode);
      } else {
        this.context_.startActivity(this.intent_);
      }
    }
  }
}
