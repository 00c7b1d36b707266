/*
 * Posts one packet file to an upload URL as a multipart request and turns the reply into a
 * Response. The result starts as ERROR and is replaced only when the reply body parses as
 * root-wrapped Response JSON. The HTTP status code is attached afterward, and any exception along
 * the way leaves the ERROR result with the exception message as error text.
 */
package com.lorlevio.FileShipper.PacketShipperService;

import android.util.Log;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;

import com.lorlevio.FileShipper.Enums.ResponseStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.codehaus.jackson.type.TypeReference;

public class MultiPartUploader {
	private static String TAG = "MultiPartUploader";

	/**
	 * UploadMediaFile - uploads a packet file as a multipart request
	 * @param filePath
	 * @param item
	 * @param uploadUrl
	 * @return responseWrapper
	 */

	public Response UploadMediaFile(String filePath, PacketMetadata item, String uploadUrl) {

		Response responseWrapper = new Response();
		// Pre-setting ERROR means every early exit, including an exception, reports failure unless
		// the server's parsed reply says otherwise.
		responseWrapper.setStatus(ResponseStatus.ERROR);

		try {
			HttpParams httpParameters = new BasicHttpParams();
			// The connect wait and the socket read wait are each bounded at 60000 ms; a timeout
			// surfaces as an exception caught below.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000); // 60 seconds
			HttpConnectionParams.setSoTimeout(httpParameters, 60000); // 60 seconds
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpPost postRequest = new HttpPost(uploadUrl);

			MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			// FileBody reads the file when the request is sent, so the packet file must still
			// exist when execute runs.
			FileBody fb = new FileBody(new File(filePath));
			// The packet metadata goes as a text part beside the file part.
			multipartContent.addPart("metadata", new StringBody(JsonConverter.toJsonQuietly(item)));

			// The packet itself, under the form field name "file".
			multipartContent.addPart("file", fb);

			postRequest.setEntity(multipartContent);
			HttpResponse res = httpClient.execute(postRequest);

			InputStream inputStream = null;

			// The status code is read before the body and is applied to whichever Response is
			// returned, parsed or not.
			int httpStatusCode = res.getStatusLine().getStatusCode();
			Log.d(TAG, "~~~httpStatusCode = " + httpStatusCode + "~~~");

			inputStream = res.getEntity().getContent();

			BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			StringBuilder responseString = new StringBuilder();
			String sResponse;
			try {
				// readLine drops line breaks, so a multi-line body is joined into one string,
				// which leaves JSON meaning unchanged.
				while ((sResponse = r.readLine()) != null) {
					responseString = responseString.append(sResponse);
				}
			} finally {
				r.close();
			}

			Response responseWrapperBackup;

			if (responseString != null) {
				TypeReference<Response> typeRef = new TypeReference<Response>() {
				};
				// The reply must be root-wrapped JSON, because fromJson unwraps the root. Any other
				// reply gives null, and the ERROR result stays.
				responseWrapperBackup = (Response) JsonConverter.fromJson(responseString.toString(), typeRef);
				if (responseWrapperBackup != null)
					responseWrapper = responseWrapperBackup;
				Log.d(TAG, "~~~responseWrapper = " + responseWrapper.toString() + " ~~~");
			} else {
				responseWrapper.setErrorText("Response string is null");
				Log.e(TAG, "Response string is null");
			}

			// Set after parsing because a parsed Response replaces the whole wrapper object.
			responseWrapper.setHttpStatusCode(httpStatusCode);

		} catch (Exception e) {
			// Network, timeout and stream errors land here; getMessage can be null, leaving no
			// error text.
			responseWrapper.setErrorText(e.getMessage());
			Log.e(TAG, "Exception occured in responseWrapper " + e.getMessage());
		}

		return responseWrapper;
	}

}
