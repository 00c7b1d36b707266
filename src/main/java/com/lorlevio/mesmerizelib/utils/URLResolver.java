/*
 * Builds the server endpoint addresses the player talks to. LoadBaseUrls reads four base addresses
 * into static fields from a private preferences file, falling back to string resources, and each
 * getter then joins one base with a web app name from resources and a fixed action path.
 * LoadBaseUrls must run before any getter; until then the bases are null and the built strings
 * begin with the text null. Several results contain %s placeholders in String.format syntax.
 */
package com.lorlevio.mesmerizelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlevio.mesmerizeinfra.constants.SignagePlayerType;
import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

public class URLResolver {

    /**
     * Static bases shared by every getter and written only by LoadBaseUrls.
     */
    private static String MesmerizeBaseUrl;

    private static String CDNBaseUrl;

    private static String WidgetBaseUrl;

    private static String TokenHelperBaseUrl;

    /**
     * Name of the preferences file holding overriding base addresses; the four key constants below
     * name its entries.
     */
    public static final String urlConfigFileName = "mesmerizeUrlConfig";

    public static final String cdnBaseUrlKey = "cdnBaseUrl";

    public static final String mesmerizeBaseUrlKey = "mesmerizeBaseUrl";

    public static final String widgetBaseUrlKey = "widgetBaseUrl";

    public static final String tokenHelperBaseUrlKey = "tokenHelperBaseUrl";

    public static void LoadBaseUrls() {

        try {
            SharedPreferences preferences = MesmerizeApplication.getAppContext().getSharedPreferences(urlConfigFileName, Context.MODE_PRIVATE);
            // A stored value wins; the resource default is used only when the key is missing.
            CDNBaseUrl = preferences.getString(cdnBaseUrlKey, getCDNBaseDefaultUrl());
            MesmerizeBaseUrl = preferences.getString(mesmerizeBaseUrlKey, getMesmerizeBaseDefaultUrl());
            // Audio players never load the widget and token-helper bases, so on them those getters
            // build from null or from whatever value was loaded earlier.
            if (MesmerizeApplication.getSignagePlayerType() != SignagePlayerType.AUDIO) {
                WidgetBaseUrl = preferences.getString(widgetBaseUrlKey, getWidgetBaseDefaultUrl());
                TokenHelperBaseUrl = preferences.getString(tokenHelperBaseUrlKey, getTokenHelperBaseDefaultUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCDNBaseDefaultUrl() {

        return MesmerizeApplication.getAppContext().getResources().getString(R.string.CDNBaseDefaultUrl);
    }

    public static String getMesmerizeBaseDefaultUrl() {

        return MesmerizeApplication.getAppContext().getResources().getString(R.string.MesmerizeBaseDefaultUrl);
    }

    public static String getWidgetBaseDefaultUrl() {

        return MesmerizeApplication.getAppContext().getResources().getString(R.string.widgetBaseurl);
    }

    public static String getTokenHelperBaseDefaultUrl() {

        return MesmerizeApplication.getAppContext().getResources().getString(R.string.TokenHelperBaseurl);
    }

    public static String getDownloadQueueUrl() {

        // With base B and web app name W this yields B/W/Distribution/getPacket.action; the next
        // two getters differ only in the action name.
        return CDNBaseUrl + "/" + MesmerizeApplication.getAppContext().getResources().getString(R.string.CDNWebAppName) + "/Distribution/getPacket.action";
    }

    public static String getPacketAcknowledgeUrl() {

        return CDNBaseUrl + "/" + MesmerizeApplication.getAppContext().getResources().getString(R.string.CDNWebAppName) + "/Distribution/acknowledgePacket.action";
    }

    public static String getFileRequestUrl() {

        return CDNBaseUrl + "/" + MesmerizeApplication.getAppContext().getResources().getString(R.string.CDNWebAppName) + "/Distribution/explicitFileRequest.action";
    }

    public static String getActivationUrl() {

        // The query ends at activationCode=, leaving its value to be appended.
        return MesmerizeBaseUrl + "/" + MesmerizeApplication.getAppContext().getResources().getString(R.string.MesmerizeWebAppName) + "/MediaServer/verifyActivationCode.action?activationCode=";
    }

    public static String getPrimingUrl() {

        return MesmerizeBaseUrl + "/" + MesmerizeApplication.getAppContext().getResources().getString(R.string.MesmerizeWebAppName) + "/MediaServer/installMediaServer.action";
    }

    public static String getDeActivationUrl() {

        // Two %s slots, in order the media server id then the authentication key.
        return MesmerizeBaseUrl + "/" + MesmerizeApplication.getAppContext().getResources().getString(R.string.MesmerizeWebAppName) + "/MediaServer/unInstallMediaServer.action?mediaServerId=%s&authenticationKey=%s";
    }

    public static String getUploadPlayLogUrl() {

        return MesmerizeBaseUrl + "/" + MesmerizeApplication.getAppContext().getResources().getString(R.string.MesmerizeWebAppName) + "/MediaServer/uploadPlayLog.action";
    }

    public static String getVersionUpdateNotificationUrl() {

        // Three %s slots: media server id, player version, authentication key.
        return MesmerizeBaseUrl + "/" + MesmerizeApplication.getAppContext().getResources().getString(R.string.MesmerizeWebAppName) + "/MediaServer/updatePlayerVersion.action?mediaServerId=%s&playerVersion=%s&authenticationKey=%s";
    }

    public static String getAccessCodeRequestUrl()
    {
        // Built on the token-helper base but with the Mesmerize web app name; two slots, player id
        // then authentication key.
        return TokenHelperBaseUrl + "/" + MesmerizeApplication.getAppContext().getResources().getString(R.string.MesmerizeWebAppName) + "/Widget/getGoogleAccountForMediaPlayerByAuthKey.action?mediaPlayerId=%s&authenticationKey=%s";
    }

    public static String getAccessCodeRefreshUrl(){
        // Omits the web app name segment; the single slot takes the refresh token.
        return TokenHelperBaseUrl + "/TokenHelper/refreshGoogleToken?refresh_token=%s";
    }

    public static String getCalendarWidgetUrl() {
        // Four slots: the first fills the path segment after the web app name, then player id,
        // calendar ids and authentication key.
        return WidgetBaseUrl + "/" + MesmerizeApplication.getAppContext().getResources().getString(R.string.WidgetWebAppName) + "/%s#/base?mediaPlayerId=%s&calendarIds=%s&authenticationKey=%s";
    }

    public static String getTwitterWeatherWidgetUrl() {
        // Same shape as the calendar URL, with a scope value in place of the calendar ids.
        return WidgetBaseUrl + "/" + MesmerizeApplication.getAppContext().getResources().getString(R.string.WidgetWebAppName) + "/%s#/base?mediaPlayerId=%s&scope=%s&authenticationKey=%s";
    }
}
