/*
 * Plain mutable holder that ties a media player id to a Google e-mail id, an access token, a
 * refresh token and the time the access token was made. It has no serialization annotations, no
 * constructor logic and no checks, so every field keeps whatever the setters were last given: null
 * for the objects and 0 for the id until set.
 */
package com.lorlevio.mesmerizeinfra.transiententities;

import java.util.Date;

public class GoogleAccountForMediaPlayer {
	
	private long mediaPlayerId;
	private String googleEmailId;
	private String accessTokenForUser;
	private String refreshTokenForUser;
	/**
	 * The same Date object is stored and returned, so a caller who changes it through the getter
	 * also changes this record.
	 */
	private Date accessTokenGenerationTime;
	
	public long getMediaPlayerId() {
		return mediaPlayerId;
	}
	public void setMediaPlayerId(long mediaPlayerId) {
		this.mediaPlayerId = mediaPlayerId;
	}
	public String getGoogleEmailId() {
		return googleEmailId;
	}
	public void setGoogleEmailId(String googleEmailId) {
		this.googleEmailId = googleEmailId;
	}
	public String getAccessTokenForUser() {
		return accessTokenForUser;
	}
	public void setAccessTokenForUser(String accessTokenForUser) {
		this.accessTokenForUser = accessTokenForUser;
	}
	public String getRefreshTokenForUser() {
		return refreshTokenForUser;
	}
	public void setRefreshTokenForUser(String refreshTokenForUser) {
		this.refreshTokenForUser = refreshTokenForUser;
	}
	public Date getAccessTokenGenerationTime() {
		return accessTokenGenerationTime;
	}
	public void setAccessTokenGenerationTime(Date accessTokenGenerationTime) {
		this.accessTokenGenerationTime = accessTokenGenerationTime;
	}

}
