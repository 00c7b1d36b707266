package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;

/**
 * Shows the first page of the item's PDF file for the item's duration. The page is rendered by
 * the platform (API 21 and later); where it cannot be, the zone stays black.
 */
@EFragment(resName = "presenterpdffragment")
public class PDFFragment extends PresenterFragment {

	@ViewById(resName = "pdfviewctrl")
	ImageView pdfView;

	@AfterViews
	void afterViewsInjection() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		try {
			ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(FileResolver.getMediaFile(currentPlayItem.getMediaFile()), ParcelFileDescriptor.MODE_READ_ONLY);
			PdfRenderer renderer = new PdfRenderer(descriptor);
			PdfRenderer.Page page = renderer.openPage(0);
			Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
			// Pages are transparent where nothing is drawn.
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			page.close();
			renderer.close();
			pdfView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
