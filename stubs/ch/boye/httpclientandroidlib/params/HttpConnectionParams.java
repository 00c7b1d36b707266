/*
 * Stand-in for ch.boye.httpclientandroidlib (an Android repackaging of Apache HttpClient that no registry serves):
 * only the members the FileShipper uploader calls, handing on to Apache HttpClient and httpmime 4.5. See README, "Stand-ins".
 */
package ch.boye.httpclientandroidlib.params;

public final class HttpConnectionParams {

    private HttpConnectionParams() {
    }

    public static void setConnectionTimeout(HttpParams params, int millis) {
        params.setConnectionTimeout(millis);
    }

    public static void setSoTimeout(HttpParams params, int millis) {
        params.setSoTimeout(millis);
    }
}
