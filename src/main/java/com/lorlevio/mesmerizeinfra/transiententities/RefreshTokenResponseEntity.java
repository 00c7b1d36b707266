/*
 * Holds the access_token value of a token refresh response; the underscore accessors keep the bean
 * property name access_token.
 */
package com.lorlevio.mesmerizeinfra.transiententities;

public class RefreshTokenResponseEntity {
	String access_token;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
