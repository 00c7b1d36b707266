package com.lorlevio.mesmerizelibs.videopresenter.activities.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class ResourceImageLoader {

	private static Logger log = LoggerFactory.getLogger(ResourceImageLoader.class);

	/**
	 * A load is skipped when this view already has a task for the same resource. Otherwise the
	 * placeholder is set before execute, so the finished task finds itself attached to the view.
	 */
	public void load(int resourceID, ImageView v) {
		if(cancelPotentialResourceLoad(resourceID, v)) {
			ResourcesLoadImageTask task = new ResourcesLoadImageTask(v);
			ResourceLoadDrawable resourceDrawable = new ResourceLoadDrawable(task);
			v.setImageDrawable(resourceDrawable);
			task.execute(resourceID);
		}
	}

	/***********************************  Image Loading Related Started ********************************************/

	private Bitmap loadImageFromResources(int resourceID, int height, int width) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options bitopt = new BitmapFactory.Options();
			// The first pass reads only the image bounds, so the sample size can be chosen without
			// allocating pixels.
			bitopt.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(MesmerizeApplication.getAppContext().getResources(), resourceID, bitopt);
			// A view that is not laid out reports 0 for its size, so no downsampling is done and
			// the resource decodes at full size.
			if(width > 0 && height > 0) {
				int h = (int) Math.ceil(bitopt.outHeight / (float) height);
				int w = (int) Math.ceil(bitopt.outWidth / (float) width);
				if (h > 1 || w > 1) {
					// The larger of the two ceiling ratios wins. For example, a 600 high by 1000
					// wide image shown in a 200 by 300 view gives h=3 and w=ceil(3.33)=4, so it
					// decodes at a quarter size.
					if (h > w) {
						bitopt.inSampleSize = h;
					} else {
						bitopt.inSampleSize = w;
					}
				}
           }

			bitopt.inJustDecodeBounds = false;
			// This turns off density scaling, so only inSampleSize shrinks the result.
			bitopt.inScaled = false;

			bitmap = BitmapFactory.decodeResource(MesmerizeApplication.getAppContext().getResources(), resourceID, bitopt);
		}
		catch (Exception e)	{
			// Any failure is logged and null is returned, so the task leaves the placeholder in
			// place.
			log.error("ResourceImageLoader: Error occurred in loading the image from Resources: "+e, e);
		}

		return bitmap;
	}

	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Create a bitmap of the original bitmap by applying shadow.
	 * @param src The bitmap on which the highlighted image has to generate.
	 * @return the modified bitmap after highlighting.
	 */
	public static Bitmap highlightImage(Bitmap src) {
		// create new bitmap, which will be painted and becomes result image
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth() + 2, src.getHeight() + 2, Bitmap.Config.ARGB_8888);
		// setup canvas for painting
		Canvas canvas = new Canvas(bmOut);

		// fill canvas with transparent color
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		// config paint
		Paint ptBlur = new Paint();
		ptBlur.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		// extractAlpha fills this with the offset that lines the blurred mask up with src.
		int[] offsetXY = new int[2];

		// extract shadow
		Bitmap bmAlpha = src.extractAlpha(ptBlur, offsetXY);

		// setup paint for into a shadow
		Paint ptAlphaColor = new Paint();
		ptAlphaColor.setColor(0xD0DDDDDD);

		// draw shadow bitmap
		canvas.drawBitmap(bmAlpha, offsetXY[0], offsetXY[1], ptAlphaColor);

		// recycle no longer needed bitmap
		bmAlpha.recycle();

		// draw original bitmap to canvas
		canvas.drawBitmap(src, 0, 0, null);

		return bmOut;
	}

	/***********************************  Image Loading Related  ENDED ********************************************/

	public static boolean cancelPotentialResourceLoad(int resourceID, ImageView v) {
		ResourcesLoadImageTask resourcesLoadTask = getResourcesLoadImageTask(v);

		if (resourcesLoadTask != null) {
			final int resourceId = resourcesLoadTask.getResourceId();
			// resourceId is set only in doInBackground, so 0 means the task has not started yet.
			// Such a task is cancelled and replaced, just like one for a different resource.
			if ((0 == resourceId) || (resourceId != resourceID)) {
				resourcesLoadTask.cancel(true);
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
	 * Returns null for a null view, for any other drawable, or once the weakly held task has been
	 * collected.
	 */
	private static ResourcesLoadImageTask getResourcesLoadImageTask(ImageView v) {
		if (v != null) {
			Drawable drawable = v.getDrawable();
			if (drawable instanceof ResourceLoadDrawable) {
				ResourceLoadDrawable asyncLoadedDrawable = (ResourceLoadDrawable)drawable;
				return asyncLoadedDrawable.getResourcesLoadTask();
			}
		}
		return null;
	}

	private class ResourceLoadDrawable extends ColorDrawable {

		/**
		 * Held weakly, so once the task is collected the view counts as having no load in
		 * progress.
		 */
		private final WeakReference<ResourcesLoadImageTask> resourcesLoadTaskReference;

		public ResourceLoadDrawable(ResourcesLoadImageTask asyncResourcesLoadTask) {
			super(Color.BLACK);
			resourcesLoadTaskReference = new WeakReference<ResourcesLoadImageTask>(asyncResourcesLoadTask);
		}

		public ResourcesLoadImageTask getResourcesLoadTask() {
			return resourcesLoadTaskReference.get();
		}

	}

	/**
	 * Task created to load the images from resources.
	 *
	 */
	private class ResourcesLoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

		private final WeakReference<ImageView> mImageViewReference;

		private int resourceId;

		private int height;

		private int width;

		public int getResourceId() {
			return resourceId;
		}

		public ResourcesLoadImageTask(ImageView v) {
			mImageViewReference = new WeakReference<ImageView>(v);
			// The size is read when the task is created, on the calling thread.
			height = v.getHeight();
			width = v.getWidth();
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			if(isCancelled()) {
				bmp = null;
				log.error("ResourceImageLoader Task is cancelled; not setting the bitmap.");
			}
			// The bitmap is applied only if the task was not cancelled and the view is still
			// alive. The view's drawable must also still point at this task, because a newer load
			// owns it otherwise.
			if (mImageViewReference != null && bmp != null) {
				final ImageView v = mImageViewReference.get();
				final ResourcesLoadImageTask resourcesLoadTask = getResourcesLoadImageTask(v);
				// Change bitmap only if this process is still associated with
				// it
				if (this == resourcesLoadTask && v != null) {
					v.setImageBitmap(bmp);
				} else {
					log.warn("ResourceImageLoader: Image bitmap NOT set as task is not attached or imageview is garbage collected");
				}
			} else {
				log.warn("ResourceImageLoader: Image bitmap NOT set imageview reference is null or bitmap is null");
			}
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// Stored here so cancelPotentialResourceLoad can compare ids once the task is running.
			resourceId = params[0];
			Bitmap bitmap = loadImageFromResources(resourceId, height, width);
			if (bitmap == null) {
				return null;
			}
			return highlightImage(bitmap);
		}

	}
}
