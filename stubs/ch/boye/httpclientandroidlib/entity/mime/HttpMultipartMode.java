/*
 * Stand-in for ch.boye.httpclientandroidlib (an Android repackaging of Apache HttpClient that no registry serves):
 * only the members the FileShipper uploader calls, handing on to Apache HttpClient and httpmime 4.5. See README, "Stand-ins".
 */
package ch.boye.httpclientandroidlib.entity.mime;

public enum HttpMultipartMode {
    STRICT, BROWSER_COMPATIBLE, RFC6532
}
