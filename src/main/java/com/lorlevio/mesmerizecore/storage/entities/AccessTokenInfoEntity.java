/*
 * Maps each row of the ORMLite table AccessTokenInfo to one object holding an access token, its
 * refresh token and the time the pair was updated. The access token string itself is the primary
 * key, and every column is non-null. Because useGetSet is set, ORMLite reads and writes the fields
 * through the getters and setters rather than directly.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Entity for storing an access token and its refresh token
 */
@DatabaseTable(tableName = "AccessTokenInfo")
public class AccessTokenInfoEntity {

	/**
	 * Being the id, the token value is the row identity: saving an object whose token changed
	 * targets a different row rather than rewriting the old one.
	 */
	@DatabaseField(canBeNull = false, columnName = "accessToken", id = true, useGetSet = true)
	private String accessToken;
	
	@DatabaseField(canBeNull = false, columnName = "refreshToken", useGetSet = true)
	private String refreshToken;

	@DatabaseField(canBeNull = false, columnName = "updateDateTime", dataType = DataType.DATE, useGetSet = true)
	private Date updateDateTime;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public Date getUpdateDateTime() {
		return updateDateTime;
	}

	public void setUpdateDateTime(Date updateDateTime) {
		this.updateDateTime = updateDateTime;
	}

}
