package com.lorlevio.start;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * STAND-IN for the platform's PDF renderer, which has no native library under Robolectric; PlayerLauncher's
 * @Config enables it, the suite does not. It opens the file it is given and reads its page objects: the page
 * count, and each page's size in points from its MediaBox (or the first MediaBox of the file, which a page
 * inherits from its page tree). It draws nothing onto the bitmap. A file that is not a PDF throws IOException,
 * as the platform does.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    @RealObject
    private PdfRenderer real;
    /** The file, read through the descriptor's own stream: Robolectric cannot close a ParcelFileDescriptor on JDK 17. */
    private FileInputStream input;
    /** Width and height of each page, in points. */
    private final List<int[]> pages = new ArrayList<int[]>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = new FileInputStream(input.getFileDescriptor());
        String pdf = new String(this.input.readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        for (Matcher page = PAGE.matcher(pdf); page.find(); ) {
            int end = pdf.indexOf("endobj", page.start());
            Matcher box = MEDIA_BOX.matcher(pdf.substring(Math.max(0, pdf.lastIndexOf(" obj", page.start())), end < 0 ? pdf.length() : end));
            if (!box.find() && !(box = MEDIA_BOX.matcher(pdf)).find()) {
                throw new IOException("page without a MediaBox");
            }
            pages.add(new int[] {(int) Math.round(Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1))),
                    (int) Math.round(Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2)))});
        }
    }

    @Implementation
    protected int getPageCount() {
        return pages.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pages.size()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, ClassParameter.from(PdfRenderer.class, real),
                ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        try {
            input.close();
        } catch (IOException e) {
            // closed already
        }
    }

    /** A page of the stand-in renderer: its size, and a render that draws nothing. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private int[] size;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            size = ((ShadowPdfRenderer) Shadow.extract(renderer)).pages.get(index);
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
