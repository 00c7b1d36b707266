/*
 * Stand-in for ch.boye.httpclientandroidlib (an Android repackaging of Apache HttpClient that no registry serves):
 * only the members the FileShipper uploader calls, handing on to Apache HttpClient and httpmime 4.5. See README, "Stand-ins".
 */
package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.params.HttpParams;

import java.io.IOException;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Plain http only: the player's servers are reached over http, and leaving out the TLS socket factory keeps
 * HttpClient clear of the older org.apache.http.conn.ssl classes that the Android platform carries.
 */
public class DefaultHttpClient {

    private final HttpParams params;

    public DefaultHttpClient(HttpParams params) {
        this.params = params;
    }

    public HttpResponse execute(HttpPost request) throws IOException {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(params.getConnectionTimeout())
                .setSocketTimeout(params.getSoTimeout())
                .build();
        BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(connections)
                .setDefaultRequestConfig(config)
                .build();
        try {
            CloseableHttpResponse response = client.execute(request);
            try {
                byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
                ContentType type = ContentType.get(response.getEntity());
                return new HttpResponse(response.getStatusLine(), new ByteArrayEntity(body, type));
            } finally {
                response.close();
            }
        } finally {
            client.close();
        }
    }
}
