/*
 * Activates a player from a code the user types, through a chain that alternates between
 * background and UI-thread methods. After injection it warns when there is no network and makes
 * sure the files directory exists. activatePlayer posts the code, onActivationResponse asks the
 * user to confirm the returned details, and checkForDeviceRegistration posts the device identity.
 * On success, proceedToInstallation posts player info, saves a MediaPlayer record, broadcasts to
 * MesmerizeBootReceiver and starts the presenter for the player type. The shared progressDialog
 * field is shown before each network stage and dismissed by the step that ends it.
 */
package com.lorlevio.mesmerizelib.activities.priming;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicator;
import com.lorlevio.mesmerizeinfra.constants.MesmerizeResponseStatus;
import com.lorlevio.mesmerizeinfra.constants.PlayerOS;
import com.lorlevio.mesmerizeinfra.constants.SignagePlayerType;
import com.lorlevio.mesmerizeinfra.responseentities.MesmerizeResponse;
import com.lorlevio.mesmerizeinfra.transiententities.DeviceRegistryEntity;
import com.lorlevio.mesmerizeinfra.transiententities.PlayerInfoTransientEntity;
import com.lorlevio.mesmerizeinfra.transiententities.VerifyActivationCodeResponseEntity;
import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.activities.preferences.MesmerizeURLConfigActivity_;
import com.lorlevio.mesmerizelib.activities.utils.DialogFactory;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.systemmanager.factory.MesmerizeComponentsFactory;
import com.lorlevio.mesmerizelib.receivers.MesmerizeBootReceiver;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.io.File;
import java.sql.Timestamp;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Activity that takes the activation code from the text field
 * and activates the player. 
 */

@EActivity(resName = "activationscreen")
@OptionsMenu(resName = "primingmenu")
public class PrimingActivity extends Activity 
{
	private static final Logger log				  = LoggerFactory.getLogger(PrimingActivity.class);
	/**
	 * Replaced on each showProgressDialog call and dismissed by onActivationResponse or
	 * dismissProgressDialog, so each stage closes the dialog the previous stage opened.
	 */
	ProgressDialog progressDialog;

	/**
	 * Resource looked up by the field's own name and used as the endpoint in
	 * checkForDeviceRegistration.
	 */
	@StringRes
	String deviceregisterurl;
	
	@StringRes(resName = "device_not_registered")
	String deviceNotRegisteredMessage;
	
	/**
	 * Default error shown when registration gets no response, including when the post throws.
	 */
	@StringRes(resName = "device_Registration_Unreachable")
	String deviceRegistrationUnreachableMessage;

	/**
	 * Read at click time to build the activation URL and again in getMediaPlayer, so the saved
	 * code is whatever the field holds when installation succeeds.
	 */
	@ViewById
	EditText activationCode;

	@Bean
	MediaPlayerBL mediaPlayerBL;

	@Bean
	MesmerizeComponentsFactory mesmerizeComponentsFactory;

	@SystemService
	ConnectivityManager connectivityManager;

	@SystemService
	TelephonyManager telephonyManager;

	/*
	 * method that will be called following the initialization.
	 * It asks for network connectivity if there is none, then checks
	 * if the directories needed for our app exist. If that is not
	 * the case, it creates these directories.  
	 */
	@AfterInject
	void createDirectories() {
		// A null active network counts as disconnected, while a network that is still connecting
		// counts as connected.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		boolean isConnected = (networkInfo != null && networkInfo
				.isConnectedOrConnecting());
		if (!isConnected) {
			AlertDialog.Builder alertDialog = DialogFactory.CreateAlertBox(
					this, "Please ensure network connectivity and try again",
					"Internet is required.");
			// The dialog does not block, so the directory step below still runs; OK closes the
			// activity.
			alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PrimingActivity.this.finish();
						}
					});
			alertDialog.show();
		}
		try {
			File filesDirectory = new File(
					FileResolver.getFileSourceDirAbsolute());
			// The directory is made only when missing; a failure is printed and activation can
			// still proceed.
			if (!filesDirectory.exists()) {
				AndroidFileSystem.forceMkdir(filesDirectory);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	

	/*
	 * Method that handles button click event.
	 * Starts activating by calling activatePlayer
	 * with the activation URL as a parameter.
	 */
	@Click(resName = "activate_button")
	void onActivationButtonClicked() {
		String activationCodeInput = null;
		try {
			activationCodeInput = activationCode.getText().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The value is null only when reading the field threw; that case and an empty code both
		// stop here with a toast.
		if (activationCodeInput == null || activationCodeInput.length() == 0) {
			showToastMessage("Please recheck activation code");
		} else {
			showProgressDialog("Activating with code: " + activationCodeInput);
			// The code is appended directly to the resolver's activation URL without encoding,
			// e.g. code ABC123 gives getActivationUrl() followed by ABC123.
			activatePlayer(URLResolver.getActivationUrl() + activationCodeInput);
		}
	}

	// Menu related.
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The context menu reuses the options menu resource, and onContextItemSelected routes its
		// items to the same handlers the options menu uses.
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.primingmenu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.version) {
			onVersionOptionSelected();
		} else if (itemId == R.id.urlconfig) {
			onConfigureUrlClick();
		}
		// Returns true for every item, including ids it does not handle.
		return true;
	}

	@OptionsItem(resName = "version")
	void onVersionOptionSelected() {
		// Stays "Unknown" if the package lookup throws.
		String versionName = "Unknown";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		Toast.makeText(getApplicationContext(),
				"Mesmerize Version: " + versionName, Toast.LENGTH_LONG).show();
	}

	@OptionsItem(resName = "urlconfig")
	void onConfigureUrlClick() {
		Intent intent = new Intent(getApplicationContext(),
				MesmerizeURLConfigActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/*
	 * The activatePlayer sends the activation request in the background
	 * and passes the response to the onActivationResponse method.
	 */
	@Background
	void activatePlayer(String activationURL) {
		try {
			// Runs on a background thread. The post has no body, since the code travels in the
			// URL, and the reply goes to the UI thread through onActivationResponse.
			MesmerizeResponse<VerifyActivationCodeResponseEntity> codeVerificationResponse = MesmerizeCommunicator
					.postAndGetResponse(
							activationURL,
							null,
							new TypeReference<MesmerizeResponse<VerifyActivationCodeResponseEntity>>() {
							});

			onActivationResponse(codeVerificationResponse);
		} catch (Exception exception) {
			// A network or parsing failure closes the progress dialog and shows the exception
			// message as a toast.
			log.error("Error occurred while activation : " + exception,
					exception);
			dismissProgressDialog();
			showToastMessage(exception.getMessage());
		}
	}

  /*
   * The onActivationResponse method handles the activation response.
   * If activation code is successful it asks the user to confirm the details
   * and then calls the checkForDeviceRegistration method.
   */
	@UiThread
	void onActivationResponse(MesmerizeResponse<VerifyActivationCodeResponseEntity> codeVerificationResponse) {
		// Dismissed directly here because this method already runs on the UI thread.
		progressDialog.dismiss();
		if (codeVerificationResponse != null
				&& codeVerificationResponse.getStatus() == MesmerizeResponseStatus.SUCCESS) {
			// Only the first entity is used; an empty list or a null first entry is just logged at
			// debug level, and the user sees no message.
			if (codeVerificationResponse.getEntities().size() > 0
					&& codeVerificationResponse.getEntities().get(0) != null) {
				log.info("Response for the activation : "
						+ codeVerificationResponse.getEntities().get(0)
								.toString());
				final VerifyActivationCodeResponseEntity codeVerificationResponseEntity =
				        codeVerificationResponse.getEntities().get(0);
				AlertDialog.Builder notifyDialog = DialogFactory
						.CreateAlertBox(this,
								codeVerificationResponseEntity.toString(), "Please recheck details before installation");

				// Proceed opens a new progress dialog and starts registration in the background;
				// No only closes the dialog, so another code can be entered.
				notifyDialog.setPositiveButton("Proceed",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								showProgressDialog("Installing media player "
										+ codeVerificationResponseEntity.getMediaServerName());
							  checkForDeviceRegistration(codeVerificationResponseEntity);
							}
						});               
				notifyDialog
						.setNegativeButton("No", null);
				notifyDialog.show();
			} else {
				log.debug("Invalid Response for activation");
			}
		} else {
			// A null response is reported as a communication error; otherwise the server's error
			// text is logged and shown.
			String errorText = codeVerificationResponse == null ? "Communication error"
					: codeVerificationResponse.getErrorText();
			log.warn("Unable to activate:" + errorText);
			showToastMessage(errorText);
		}
	}

	@Background
	void checkForDeviceRegistration(VerifyActivationCodeResponseEntity codeResponseEntity) {
		DeviceRegistryEntity deviceRegistryEntity = getDeviceRegistryEntity();
    
		MesmerizeResponse registrationResponse = null;
		// Starts as the unreachable message and is replaced by the server's error text only when a
		// response came back with ERROR status.
		String errorMessage = deviceRegistrationUnreachableMessage;
		try {
			registrationResponse = MesmerizeCommunicator.postEncryptedJsonAndGetResponse(deviceregisterurl,
							deviceRegistryEntity,
							new TypeReference<MesmerizeResponse>() {});
		} catch (Exception e) {
			// A thrown exception is printed and leaves the response null, which the check below
			// treats the same as no reply.
			e.printStackTrace();
		} 
	  
		// Three outcomes: SUCCESS moves on to installation; ERROR or no response closes the
		// progress dialog and shows an alert; any other status takes no action here.
		if (registrationResponse != null && registrationResponse.getStatus() != MesmerizeResponseStatus.ERROR) {
			if (registrationResponse.getStatus() == MesmerizeResponseStatus.SUCCESS) {
				// proceedToInstallation is itself @Background, so this call is dispatched again as
				// separate background work.
				proceedToInstallation(codeResponseEntity);
			}
		} else {
			if (registrationResponse != null) {
				errorMessage = registrationResponse.getErrorText();
			} 										            
			dismissProgressDialog();
			showAlertDialog(errorMessage, "Can not install");
		}
	}

	/*
	 * Called from checkForDeviceRegistration if registration is successful.
	 * Responsible for the installation of media player. 
	 */
	@Background
	void proceedToInstallation(VerifyActivationCodeResponseEntity codeResponseEntity) {
		// Player info is built before the post, and its authentication key (the ANDROID_ID) is the
		// same value later stored as the device signature.
		PlayerInfoTransientEntity playerInfoEntity = getPlayerInfoEntityFromActivationResponse(codeResponseEntity);
		try {
			MesmerizeResponse installationResponse = MesmerizeCommunicator
					.postAndGetResponse(URLResolver.getPrimingUrl(),
							playerInfoEntity,
							new TypeReference<MesmerizeResponse>() {
							});

			// Success needs both SUCCESS status and an entity id. The id string is parsed as a
			// long, and a non-numeric id throws into the catch below, which shows the exception
			// message.
			if (installationResponse != null && installationResponse.getStatus() == MesmerizeResponseStatus.SUCCESS) {
				if (installationResponse.getEntityId() != null) {
					log.info("Installation is successful with deviceid : "
							+ installationResponse.getEntityId());
					MediaPlayer mediaPlayer = getMediaPlayer(
									codeResponseEntity,
									Long.parseLong(installationResponse.getEntityId()),
									playerInfoEntity.getAuthenticationKey());

					// The player record is saved before the boot receiver broadcast and the
					// presenter start that follow it.
					mediaPlayerBL.saveMediaPlayer(mediaPlayer);

					dismissProgressDialog();
					showToastMessage("Installation successful");

					// An explicit broadcast addressed only to MesmerizeBootReceiver.
					Intent intent = new Intent(getApplicationContext(),
							MesmerizeBootReceiver.class);
					sendBroadcast(intent);
					// VIDEO starts the presenter class as an activity, AUDIO starts its class as a
					// service, and any other type starts nothing; the activity finishes in every
					// case.
					if (MesmerizeApplication.getSignagePlayerType() == SignagePlayerType.VIDEO) {
						Class<?> presenter = mesmerizeComponentsFactory
								.getClassForComponentName(MesmerizeComponentName.PRESENTER_SERVICE);
						startActivity(new Intent(getApplicationContext(),
								presenter));
					} else if (MesmerizeApplication.getSignagePlayerType() == SignagePlayerType.AUDIO) {
						Class<?> audioPresenter = mesmerizeComponentsFactory
								.getClassForComponentName(MesmerizeComponentName.AUDIO_PRESENTER);
						startService(new Intent(getApplicationContext(),
								audioPresenter));
					}
					finish();
					return;
				} else {
					log.debug("Invalid Response for installation");
					dismissProgressDialog();
					showToastMessage("Invalid response obtained");
				}
			} else {
				String errorText = installationResponse == null ? "Communication error"
						: installationResponse.getErrorText();
				log.error("Unable to install:" + errorText);
				dismissProgressDialog();
				showToastMessage(errorText);
				return;
			}
		} catch (Exception exception) {
			log.error("Error occurred while installation : " + exception,exception);
			dismissProgressDialog();
			showToastMessage(exception.getMessage());
			return;
		}                                
	}

	/*
	 * In this method DeviceRegistryEntity object 
	 * is initialize with the android Id, model, manufacture etc.
	 */
	DeviceRegistryEntity getDeviceRegistryEntity() {
		DeviceRegistryEntity deviceRegistryEntity = new DeviceRegistryEntity();
		deviceRegistryEntity.setAndroidId(Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID));
		deviceRegistryEntity.setManufacturer(Build.MANUFACTURER);
		deviceRegistryEntity.setModel(Build.MODEL);
		return deviceRegistryEntity;
	}

	/*
	 * Creates the PlayerInfoTransientEntity object with the calculated
	 * player info for the activated media server.
	 */
	PlayerInfoTransientEntity getPlayerInfoEntityFromActivationResponse(VerifyActivationCodeResponseEntity codeResponseEntity) {
		PlayerInfoTransientEntity playerInfoEntity = new PlayerInfoTransientEntity();
		// The ANDROID_ID also serves as the authentication key, matching the androidId sent at
		// registration.
		playerInfoEntity.setAuthenticationKey(Settings.Secure.getString(
						getContentResolver(), Settings.Secure.ANDROID_ID));
		// Measured on external storage, not on the files directory created at startup.
		playerInfoEntity.setDiskSize(AndroidFileSystem.getTotalSpaceKb(Environment
						.getExternalStorageDirectory().getAbsolutePath()));
		playerInfoEntity.setMediaServerId(codeResponseEntity.getMediaServerId());
		playerInfoEntity.setOsCaption(telephonyManager
				.getDeviceSoftwareVersion());
		playerInfoEntity.setOsName("Android");
		playerInfoEntity.setPlayerOS(PlayerOS.AND);
		playerInfoEntity.setSignagePlayerType(MesmerizeApplication
				.getSignagePlayerType());

		// A failed version lookup is printed and leaves the player version unset.
		try {
			playerInfoEntity.setPlayerVersion(getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return playerInfoEntity;
	}

	/*
	 * Creates the MediaPlayer object from the activation response
	 * and the id obtained on installation.
	 */
	MediaPlayer getMediaPlayer(
				VerifyActivationCodeResponseEntity codeResponseEntity,
				long deviceId, String authenticationKey) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		// The distribution id is the id returned by installation, while the media player id is the
		// media server id from activation.
		mediaPlayer.setDistributionId(deviceId);
		mediaPlayer.setMediaPlayerId(codeResponseEntity
				.getMediaServerId());
		mediaPlayer.setMediaPlayerName(codeResponseEntity
				.getMediaServerName());
		mediaPlayer.setActivationCode(activationCode.getText().toString());
		mediaPlayer.setDeviceSignature(authenticationKey);
		mediaPlayer.setHostId(codeResponseEntity.getHostId());
		mediaPlayer.setHostName(codeResponseEntity.getHostName());
		mediaPlayer.setSubOrgId(codeResponseEntity.getSubOrgId());
		mediaPlayer.setSubOrgName(codeResponseEntity.getSubOrgName());
		mediaPlayer.setRepeaterUrl(codeResponseEntity.getRepeaterUrl());

		// Both fields come from separate calls in one try block, so if the first throws, neither
		// is set.
		try {
			mediaPlayer.setVersionName(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
			mediaPlayer.setVersionCode(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// Setting it to current.
		mediaPlayer.setVersionNotificationTimeStamp(new Timestamp(System
				.currentTimeMillis()));
		// Takes a second clock reading, so it can differ from the notification timestamp by a few
		// milliseconds.
		mediaPlayer.setRecordUpdateTimeStamp(new Timestamp(System
				.currentTimeMillis()));

		return mediaPlayer;
	}

	@UiThread
	void showToastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@UiThread
	void showProgressDialog(String messageText) {
		// Overwrites the field, so only the most recent dialog can later be dismissed through it.
		progressDialog = DialogFactory.CreateProgressDialog(this, messageText,
				this.getClass().getSimpleName());
	}

	@UiThread
	void dismissProgressDialog() {
		// Closes whichever dialog showProgressDialog stored last.
		progressDialog.dismiss();
	}

	@UiThread
	void showAlertDialog(String messageText, final String title) {
		AlertDialog.Builder builder = DialogFactory.CreateAlertBox(this,
				messageText, title);
		builder.setNeutralButton("OK", null);
		builder.show();
	}

	// To track the resume/pause events of the activity.
	@Override
	public void onPause() {
		super.onPause();
		// Each pause and resume of this activity is reported to MesmerizeApplication, so the two
		// calls stay paired with the lifecycle.
		MesmerizeApplication.activityPaused();
	}

	@Override
	public void onResume() {
		super.onResume();
		MesmerizeApplication.activityResumed();
	}
}
