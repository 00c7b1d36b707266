/*
 * Extends PrimingActivity to fill its fields from resources, system services and shared component
 * instances before the parent's onCreate, then binds the activation field and button after every
 * setContentView. Calls that touch the UI are posted to a Handler created with the activity, so
 * they run on the thread that built it and return to the caller at once. The installation,
 * activation and registration calls go to BackgroundExecutor instead. Every wrapped call catches
 * RuntimeException and logs it rather than rethrowing. IntentBuilder_ builds an explicit intent
 * that launches this activity.
 */
package com.lorlevio.mesmerizelib.activities.priming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lorlevio.mesmerizeinfra.responseentities.MesmerizeResponse;
import com.lorlevio.mesmerizeinfra.transiententities.VerifyActivationCodeResponseEntity;
import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.intentservices.systemmanager.factory.MesmerizeComponentsFactory_;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;

public final class PrimingActivity_
  extends PrimingActivity
{
  /**
   * Created without a Looper argument, so it posts to the looper of the thread that constructs the
   * activity, which is the main thread for activities started by the system.
   */
  private Handler handler_ = new Handler();
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Runs before super.onCreate so that the strings, managers and component instances are already
    // assigned when the parent's onCreate and the later setContentView run.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Goes through the override below, which then calls afterSetContentView_ to bind the views of
    // this layout.
    setContentView(R.layout.activationscreen);
  }
  
  private void init_(Bundle savedInstanceState) {
    Resources resources_ = getResources();
    this.deviceNotRegisteredMessage = resources_.getString(R.string.device_not_registered);
    this.deviceRegistrationUnreachableMessage = resources_.getString(R.string.device_Registration_Unreachable);
    this.deviceregisterurl = resources_.getString(R.string.deviceregisterurl);
    this.connectivityManager = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE));
    this.telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
    // The instances taken here are later cast to MediaPlayerBL_ and MesmerizeComponentsFactory_ in
    // afterSetContentView_, and those casts only hold because these fields are assigned from the
    // underscore classes.
    this.mediaPlayerBL = MediaPlayerBL_.getInstance_(this);
    this.mesmerizeComponentsFactory = MesmerizeComponentsFactory_.getInstance_(this);
    createDirectories();
  }
  
  /**
   * Called after every layout change to look up the views again, so the fields and listener always
   * point at the current layout.
   */
  private void afterSetContentView_() {
    this.activationCode = ((EditText)findViewById(R.id.activationCode));
    
    View view = findViewById(R.id.activate_button);
    
    // A layout without activate_button gets no click listener, and activation can then not start
    // from the button.
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PrimingActivity_.this.onActivationButtonClicked();
        }
      });
    }
    ((MediaPlayerBL_)this.mediaPlayerBL).afterSetContentView_();
    ((MesmerizeComponentsFactory_)this.mesmerizeComponentsFactory).afterSetContentView_();
  }
  
  /**
   * All three setContentView overloads call the parent first and then afterSetContentView_, so
   * findViewById sees the newly set views.
   */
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
  
  /**
   * Entry point for callers, for example PrimingActivity_.intent(ctx).flags(f).start().
   */
  public static IntentBuilder_ intent(Context context)
  {
    return new IntentBuilder_(context);
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.primingmenu, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  /**
   * Returns true when the parent handled the item or when the item is urlconfig or version, and
   * false for any other item.
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = super.onOptionsItemSelected(item);
    if (!handled) {
      int itemId_ = item.getItemId();
      if (itemId_ == R.id.urlconfig) {
        onConfigureUrlClick();
      }
      else if (itemId_ == R.id.version) {
        onVersionOptionSelected();
      }
      else {
        return false;
      }
      return true;
    }
    return true;
  }
  
  /**
   * Returns at once; the parent's implementation runs later on the handler's thread, and a
   * RuntimeException is only logged there, never seen by the caller.
   */
  public void showToastMessage(final String message)
  {
    this.handler_.post(new Runnable()
    {
      public void run() {
        try {
          PrimingActivity_.super.showToastMessage(message);
        }
        catch (RuntimeException e) {
          Log.e("PrimingActivity_", "A runtime exception was thrown while executing code in a runnable", e);
        }
        
      }
    });
  }
  
  public void onActivationResponse(final MesmerizeResponse<VerifyActivationCodeResponseEntity> codeVerificationResponse)
  {
    this.handler_.post(new Runnable()
    {
      public void run() {
        try {
          PrimingActivity_.super.onActivationResponse(codeVerificationResponse);
        }
        catch (RuntimeException e) {
          Log.e("PrimingActivity_", "A runtime exception was thrown while executing code in a runnable", e);
        }
        
      }
    });
  }
  
  public void showAlertDialog(final String message, final String title)
  {
    this.handler_.post(new Runnable()
    {
      public void run() {
        try {
          PrimingActivity_.super.showAlertDialog(message, title);
        }
        catch (RuntimeException e) {
          Log.e("PrimingActivity_", "A runtime exception was thrown while executing code in a runnable", e);
        }
        
      }
    });
  }
  
  public void showProgressDialog(final String busyText)
  {
    this.handler_.post(new Runnable()
    {
      public void run() {
        try {
          PrimingActivity_.super.showProgressDialog(busyText);
        }
        catch (RuntimeException e) {
          Log.e("PrimingActivity_", "A runtime exception was thrown while executing code in a runnable", e);
        }
        
      }
    });
  }
  
  public void dismissProgressDialog()
  {
    this.handler_.post(new Runnable()
    {
      public void run() {
        try {
          PrimingActivity_.super.dismissProgressDialog();
        }
        catch (RuntimeException e) {
          Log.e("PrimingActivity_", "A runtime exception was thrown while executing code in a runnable", e);
        }
        
      }
    });
  }
  
  /**
   * Runs the parent's implementation off the calling thread, so the caller cannot rely on it
   * having finished; activatePlayer and checkForDeviceRegistration work the same way.
   */
  public void proceedToInstallation(final VerifyActivationCodeResponseEntity codeResponseEntity)
  {
    BackgroundExecutor.execute(new Runnable()
    {
      public void run() {
        try {
          PrimingActivity_.super.proceedToInstallation(codeResponseEntity);
        }
        catch (RuntimeException e) {
          Log.e("PrimingActivity_", "A runtime exception was thrown while executing code in a runnable", e);
        }
        
      }
    });
  }
  
  public void activatePlayer(final String activationUrl)
  {
    BackgroundExecutor.execute(new Runnable()
    {
      public void run() {
        try {
          PrimingActivity_.super.activatePlayer(activationUrl);
        }
        catch (RuntimeException e) {
          Log.e("PrimingActivity_", "A runtime exception was thrown while executing code in a runnable", e);
        }
        
      }
    });
  }
  
  public void checkForDeviceRegistration(final VerifyActivationCodeResponseEntity codeResponseEntity)
  {
    BackgroundExecutor.execute(new Runnable()
    {
      public void run() {
        try {
          PrimingActivity_.super.checkForDeviceRegistration(codeResponseEntity);
        }
        catch (RuntimeException e) {
          Log.e("PrimingActivity_", "A runtime exception was thrown while executing code in a runnable", e);
        }
        
      }
    });
  }
  
  public static class IntentBuilder_
  {
    private Context context_;
    private final Intent intent_;
    
    public IntentBuilder_(Context context)
    {
      this.context_ = context;
      // The intent names PrimingActivity_ explicitly, so start() always opens this activity and
      // not the parent class.
      this.intent_ = new Intent(context, PrimingActivity_.class);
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
     * When the context is not an Activity this falls back to startActivity, so no result comes
     * back for requestCode.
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
