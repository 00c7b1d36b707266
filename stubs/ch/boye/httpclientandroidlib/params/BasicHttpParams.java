/*
 * Stand-in for ch.boye.httpclientandroidlib (an Android repackaging of Apache HttpClient that no registry serves):
 * only the members the FileShipper uploader calls, handing on to Apache HttpClient and httpmime 4.5. See README, "Stand-ins".
 */
package ch.boye.httpclientandroidlib.params;

public class BasicHttpParams implements HttpParams {

    private int connectionTimeout;
    private int soTimeout;

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setConnectionTimeout(int millis) {
        connectionTimeout = millis;
    }

    public void setSoTimeout(int millis) {
        soTimeout = millis;
    }
}
