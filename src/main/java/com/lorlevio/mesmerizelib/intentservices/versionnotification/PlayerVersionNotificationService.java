/*
 * Reports the installed app version to the server once per upgrade. It compares the package's
 * versionCode with the version code stored on the media player record. If the stored code is
 * lower, it posts to a version URL built from the player id, the version name and the device
 * signature. Only on a SUCCESS response does it save the new code and name locally, so that later
 * intents skip the call. Every failure is only logged and leaves the stored code unchanged, so the
 * next intent tries again.
 */
package com.lorlevio.mesmerizelib.intentservices.versionnotification;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicationException;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicator;
import com.lorlevio.mesmerizeinfra.constants.MesmerizeResponseStatus;
import com.lorlevio.mesmerizeinfra.responseentities.MesmerizeResponse;
import com.lorlevio.mesmerizelib.intentservices.MesmerizeIntentService;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.sql.SQLException;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EService
public class PlayerVersionNotificationService extends MesmerizeIntentService {
	
	/** Logger Variables. */
	private static final String TAG = PlayerVersionNotificationService.class
			.getSimpleName();
	/** Logger Variables. */
	private static final Logger log = LoggerFactory
			.getLogger(PlayerVersionNotificationService.class);
	
	@Bean
	MediaPlayerBL mediaPlayerBL;

	/**
	 * The string becomes the name of the IntentService worker thread.
	 */
	public PlayerVersionNotificationService() {
		super("PlayerVersionNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			log.debug("Player Version Notification Service started");
			int versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
			// A null player leads to an exception at the comparison below, which the final
			// catch-all logs.
			MediaPlayer mediaPlayer = mediaPlayerBL.getMediaPlayer();
			
			// For example, a stored code of 5 with an installed code of 6 triggers the
			// notification; a stored code of 6 or 7 does not.
			if(mediaPlayer.getVersionCode() < versionCode){
				log.info("Player version needs to be notified for versionCode:" + versionCode);
				String versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				// The URL template from URLResolver is filled in this order: media player id,
				// version name, device signature.
				String versionUrl = String.format(URLResolver
						.getVersionUpdateNotificationUrl(), mediaPlayer
						.getMediaPlayerId(), versionName, mediaPlayer
						.getDeviceSignature());
				log.info("Updating the player version at the server with "
						+ versionName);
	
				MesmerizeResponse playerVersionResponse = null;
	
				// Posts with no body. The anonymous TypeReference subclass keeps the generic type
				// so Jackson can map the reply into a MesmerizeResponse.
				playerVersionResponse = MesmerizeCommunicator
						.postAndGetResponse(versionUrl, null,
								new TypeReference<MesmerizeResponse>() {
								});
	
				// The local record is updated only on an explicit SUCCESS. A null or unsuccessful
				// reply leaves it stale, so the next intent repeats the post.
				if (playerVersionResponse != null
						&& playerVersionResponse.getStatus() == MesmerizeResponseStatus.SUCCESS) {
					log
							.info("Successfully notified the player version at the server");
					mediaPlayerBL.updatePlayerVersion(versionCode, versionName);
					log
							.info("Successfully notified and locally updated the server about the media player version ["
									+ versionName + "]");
				} else {
					// "Empty" is logged when no response object came back.
					String message = playerVersionResponse != null ? playerVersionResponse
							.getErrorText()
							: "Empty";
					log.error("Fail httpPost for player version ["
							+ versionName + "]. Error: " + message);
				}
			}
			else{
				log.debug("Player version has already been notified.");
			}
		} catch (PackageManager.NameNotFoundException e) {
			log.error("Error occurred in finding the package info " + e, e);
		} catch (SQLException e) {
			log.error("Database Error occurred while updating the player version "
							+ e, e);
		} catch (MesmerizeCommunicationException e) {
			log.error("Communication Error occurred in updating the player version to the server "
							+ e, e);
		} catch (Exception e) {
			log.error("Unknown Error occurred in player version notification service "
							+ e, e);
		}
	}
}
