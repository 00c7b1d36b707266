/*
 * Loads an image file into an ImageView on an AsyncTask, downsampling it to the view's size and
 * adding the halo from ResourceImageLoader.highlightImage. While a load runs, the view shows a
 * black SDLoadDrawable that weakly references its task. Both a later load call and the finishing
 * task use that drawable to find which task owns the view. A load for a different path cancels the
 * old task, a repeat of the path already loading is skipped, and a result is set only if its task
 * still owns the view.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.googlecode.androidannotations.annotations.EBean;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class SDImageLoader {

	private static Logger log = LoggerFactory.getLogger(SDImageLoader.class);

	/**
	 * Call this on the UI thread, since AsyncTask.execute requires it. The placeholder goes in
	 * before execute so the new task is findable at once.
	 */
	public void load(String filePath, ImageView v) {
		if(cancelPotentialSDLoad(filePath, v)) {
			SDLoadImageTask task = new SDLoadImageTask(v);
			SDLoadDrawable sdDrawable = new SDLoadDrawable(task);
			v.setImageDrawable(sdDrawable);
			task.execute(filePath);
		}
    }

	/***********************************  Image Loading Related Started ********************************************/

	private Bitmap loadImageFromSDCard(String filePath, int height, int width) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options bitopt = new BitmapFactory.Options();
			// This first pass fills only outWidth and outHeight and allocates no pixels.
			bitopt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, bitopt);
			// A view that is not laid out yet reports 0, and the image then decodes at full size.
			if (width > 0 && height > 0) {
				bitopt.inSampleSize = calculateInSampleSize(bitopt, width, height);
			}

			bitopt.inJustDecodeBounds = false;
			// Density scaling is turned off, so the decoded size depends only on inSampleSize.
			bitopt.inScaled = false;

			// decodeFile returns null for an unreadable file; a thrown exception is logged and
			// also leaves null.
			bitmap = BitmapFactory.decodeFile(filePath,bitopt);
		} catch (Exception e)	{
			log.error("SDImageLoader: Error occurred in loading the image from SD card: "+e, e);
		}

		return bitmap;
	}

	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// The result is a power of two and the decoded image stays at least the requested size in
		// both dimensions. Example: a 4000x3000 file for a 500x400 view has halves 2000x1500; the
		// factor goes 1 to 2 to 4, then 1500/4=375 is not above 400, so it returns 4 and decodes
		// 1000x750.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/***********************************  Image Loading Related  ENDED ********************************************/

	public static boolean cancelPotentialSDLoad(String filePath, ImageView v) {
		SDLoadImageTask sdLoadTask = getAsyncSDLoadImageTask(v);

		if (sdLoadTask != null) {
			String path = sdLoadTask.getFilePath();
			// The path is null until doInBackground runs, so a task that has not started yet is
			// always cancelled and replaced.
			if ((null == path) || (!path.equals(filePath))) {
				sdLoadTask.cancel(true);
			} else {
				// The same work is already in progress.
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * Returns null for a null view, for any other drawable, or when the weak reference's task has
	 * been collected.
	 */
	private static SDLoadImageTask getAsyncSDLoadImageTask(ImageView v) {
		if (v != null) {
			Drawable drawable = v.getDrawable();
			if (drawable instanceof SDLoadDrawable) {
				SDLoadDrawable asyncLoadedDrawable = (SDLoadDrawable)drawable;
				return asyncLoadedDrawable.getAsyncSDLoadTask();
			}
		}
		return null;
	}

	private class SDLoadDrawable extends ColorDrawable {

		private final WeakReference<SDLoadImageTask> asyncSDLoadTaskReference;

		public SDLoadDrawable(SDLoadImageTask asyncSDLoadTask) {
			super(Color.BLACK);
			asyncSDLoadTaskReference =
					new WeakReference<SDLoadImageTask>(asyncSDLoadTask);
		}

		public SDLoadImageTask getAsyncSDLoadTask() {
			return asyncSDLoadTaskReference.get();
		}

	}

	/**
	 * Task created to load the images from SDCard.
	 *
	 */
	private class SDLoadImageTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * Held weakly so a pending task does not keep a discarded view alive.
		 */
		private final WeakReference<ImageView> mImageViewReference;

		private String mFilePath;

		private int height;

		private int width;

		public String getFilePath() {
			return mFilePath;
		}

		public SDLoadImageTask(ImageView v) {
			mImageViewReference = new WeakReference<ImageView>(v);
			// The size is read on the UI thread at construction. It is 0 before layout, which
			// disables downsampling.
			height = v.getHeight();
			width = v.getWidth();
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			if(isCancelled()) {
				bmp = null;
				log.error("SDImageLoader Task is cancelled; not setting the bitmap.");
			}
			if (mImageViewReference != null && bmp != null) {
				final ImageView v = mImageViewReference.get();
				// After a newer load swaps the placeholder, or after a bitmap replaces it, this
				// lookup no longer returns this task, so stale results are dropped.
				final SDLoadImageTask sdLoadTask = getAsyncSDLoadImageTask(v);
				// Change bitmap only if this process is still associated with
				// it
				if (this == sdLoadTask && v != null) {
					v.setImageBitmap(bmp);
				} else {
					log.warn("SDImageLoader: Image bitmap NOT set as task is not attached or imageview is garbage collected");
				}
			}  else {
				log.warn("SDImageLoader: Image bitmap NOT set imageview reference is null or bitmap is null");
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// The path is stored on the worker thread; cancelPotentialSDLoad reads it from the UI
			// thread to compare paths.
			mFilePath = params[0];
			Bitmap bitmap = loadImageFromSDCard(mFilePath, height, width);
			if (bitmap == null) {
				return null;
			}
			return ResourceImageLoader.highlightImage(bitmap);
		}

	}
}
