package com.melbevan.openxc.webcam;

import android.graphics.Bitmap;

/**
 * Webcam interface is taking still pictures from a USB camera.
 */
public interface Webcam {
	/**
	 * capture a frame from the webcam.
	 */
	public Bitmap getFrame();

	/**
	 * check if the webcam is attached
	 */
	public boolean isAttached();

	/**
	 * stop the webcam configuration or capture. This method can be used in
	 * onDestroy() to release resources.
	 */
	public void stop();
}
