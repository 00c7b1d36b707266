package com.lorlevio.FileShipper.PacketShipperService;

import com.lorlevio.FileShipper.Enums.ResponseStatus;

/**
 * Reply to one packet upload, {"Response":{"status":..,"errorText":..}}. The HTTP status code is
 * set by the uploader, not read from the reply.
 */
public class Response {

	private ResponseStatus status;
	private String errorText;
	private int httpStatusCode;

	public ResponseStatus getStatus() {
		return status;
	}

	public void setStatus(ResponseStatus status) {
		this.status = status;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	@Override
	public String toString() {
		return "Response [status=" + status + ", errorText=" + errorText + ", httpStatusCode=" + httpStatusCode + "]";
	}
}
