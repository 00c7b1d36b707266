/*
 * Stand-in for ch.boye.httpclientandroidlib (an Android repackaging of Apache HttpClient that no registry serves):
 * only the members the FileShipper uploader calls, handing on to Apache HttpClient and httpmime 4.5. See README, "Stand-ins".
 */
package ch.boye.httpclientandroidlib;

import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;

/** A reply whose body has been read into memory, so the connection is already free. */
public class HttpResponse {

    private final StatusLine statusLine;
    private final HttpEntity entity;

    public HttpResponse(StatusLine statusLine, HttpEntity entity) {
        this.statusLine = statusLine;
        this.entity = entity;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
