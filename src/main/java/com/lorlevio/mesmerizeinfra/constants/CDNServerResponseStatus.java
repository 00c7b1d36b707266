/*
 * Two outcome values, SUCCESS and ERROR, for a CDN server response.
 */
package com.lorlevio.mesmerizeinfra.constants;

public enum CDNServerResponseStatus {
	SUCCESS,ERROR;
}
