package com.lorlevio.FileShipper.Enums;

/**
 * The outcome of a response, which has exactly two values: SUCCESS or ERROR.
 */
public enum ResponseStatus {
	SUCCESS,ERROR
}
