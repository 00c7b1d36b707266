/*
 * Two outcome values, SUCCESS and ERROR, for a Mesmerize response.
 */
package com.lorlevio.mesmerizeinfra.constants;

public enum  MesmerizeResponseStatus {

	SUCCESS,ERROR;
}
