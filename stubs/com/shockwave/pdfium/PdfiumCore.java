// Stand-in for pdfium-android (its native engine is not served). It really reads and renders PDFs,
// handing the work to Apache PDFBox 2.0 (a served Java library): page count, page sizes and links
// come from the real document, and renderPageBitmap draws the page with PDFBox's PDFRenderer into a
// BufferedImage whose pixels are copied into the Android Bitmap. Serves both the app (RenderTask)
// and the served android-pdf-viewer (PDFView).
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PdfiumCore {
    static {
        // PDFBox draws with java.awt off screen; no display is needed.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    /** Pixels per inch of the screen; page sizes are given in pixels at this density. */
    private final int dpi;

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    /**
     * Reads the whole file behind fd. The document takes over fd and closes it in closeDocument.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // Reads the whole file into memory, where pdfium-android opens the document from the
        // descriptor itself.
        byte[] bytes = readFully(new FileInputStream(fd.getFileDescriptor()));
        PdfDocument document = newDocument(bytes, password);
        document.fileDescriptor = fd;
        return document;
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        // A wrong or missing password throws PDFBox's InvalidPasswordException here, not
        // pdfium-android's PdfPasswordException; both are IOExceptions.
        return new PdfDocument(PDDocument.load(data, password == null ? "" : password));
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (doc) {
            return doc.document.getNumberOfPages();
        }
    }

    /**
     * Checks that the page exists; the returned handle is the page index.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        synchronized (doc) {
            if (pageIndex < 0 || pageIndex >= doc.document.getNumberOfPages()) {
                throw new IllegalArgumentException("No page " + pageIndex + " in a document of "
                        + doc.document.getNumberOfPages() + " pages");
            }
            // No page is opened here. The handle is only the index, where pdfium-android returns a
            // pointer to a native page.
            return pageIndex;
        }
    }

    /**
     * The page as displayed (crop box, turned by the page's rotation), in pixels at screen density.
     */
    public Size getPageSize(PdfDocument doc, int pageIndex) {
        synchronized (doc) {
            PDPage page = doc.document.getPage(pageIndex);
            float[] size = displayedSizeInPoints(page);
            return new Size(Math.round(size[0] * dpi / 72f), Math.round(size[1] * dpi / 72f));
        }
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        renderPageBitmap(doc, bitmap, pageIndex, startX, startY, drawSizeX, drawSizeY, false);
    }

    /**
     * Draws the page scaled to drawSizeX x drawSizeY pixels with its top left corner at
     * (startX, startY) of the bitmap; the rest of the bitmap becomes white. Annotations (form
     * fields, stamps...) are drawn only when renderAnnot is set.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setBackground(Color.WHITE);
            graphics.clearRect(0, 0, width, height);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.clipRect(0, 0, width, height);
            graphics.translate(startX, startY);
            synchronized (doc) {
                float[] size = displayedSizeInPoints(doc.document.getPage(pageIndex));
                doc.renderer.setAnnotationsFilter(annotation -> renderAnnot);
                doc.renderer.renderPageToGraphics(pageIndex, graphics, drawSizeX / size[0], drawSizeY / size[1]);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot render page " + pageIndex, e);
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (doc) {
            try {
                doc.document.close();
                if (doc.fileDescriptor != null) {
                    doc.fileDescriptor.close();
                    doc.fileDescriptor = null;
                }
            } catch (IOException | RuntimeException e) {
                // Closing only releases memory and the descriptor; a failure leaves nothing to do.
                android.util.Log.w("PdfiumCore", "close failed", e);
            }
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        // Always empty, unlike pdfium-android, which reads the document's title, author and other
        // metadata.
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        // Always an empty list, unlike pdfium-android, which returns the document's outline.
        return Collections.emptyList();
    }

    /**
     * The link areas of the page, in page coordinates, with their target page or URI.
     */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        synchronized (doc) {
            try {
                for (PDAnnotation annotation : doc.document.getPage(pageIndex).getAnnotations()) {
                    if (!(annotation instanceof PDAnnotationLink)) {
                        continue;
                    }
                    PDAnnotationLink link = (PDAnnotationLink) annotation;
                    PDRectangle rect = link.getRectangle();
                    if (rect == null) {
                        continue;
                    }
                    RectF bounds = new RectF(rect.getLowerLeftX(), rect.getUpperRightY(), rect.getUpperRightX(), rect.getLowerLeftY());
                    PDAction action = link.getAction();
                    PDDestination destination = link.getDestination();
                    if (action instanceof PDActionURI) {
                        links.add(new PdfDocument.Link(bounds, null, ((PDActionURI) action).getURI()));
                        continue;
                    }
                    if (action instanceof PDActionGoTo) {
                        destination = ((PDActionGoTo) action).getDestination();
                    }
                    Integer page = pageOf(doc.document, destination);
                    if (page != null) {
                        links.add(new PdfDocument.Link(bounds, page, null));
                    }
                }
            } catch (IOException e) {
                android.util.Log.w("PdfiumCore", "cannot read links of page " + pageIndex, e);
            }
        }
        return links;
    }

    /**
     * Maps a rectangle in page coordinates (as in getPageLinks) to the bitmap coordinates of a page
     * drawn at (startX, startY) with size sizeX x sizeY, turned by a further rotate x 90 degrees.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        synchronized (doc) {
            PDPage page = doc.document.getPage(pageIndex);
            int rotation = ((page.getRotation() + rotate * 90) % 360 + 360) % 360;
            float[] a = mapPoint(page, rotation, startX, startY, sizeX, sizeY, coords.left, coords.top);
            float[] b = mapPoint(page, rotation, startX, startY, sizeX, sizeY, coords.right, coords.bottom);
            return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
        }
    }

    private static float[] mapPoint(PDPage page, int rotation, int startX, int startY, int sizeX, int sizeY, float x, float y) {
        PDRectangle crop = page.getCropBox();
        float w = crop.getWidth();
        float h = crop.getHeight();
        float u = x - crop.getLowerLeftX();   // from the left edge
        float v = crop.getUpperRightY() - y;  // from the top edge
        float dx;
        float dy;
        float dw;
        float dh;
        switch (rotation) {
            case 90:
                dx = h - v; dy = u; dw = h; dh = w;
                break;
            case 180:
                dx = w - u; dy = h - v; dw = w; dh = h;
                break;
            case 270:
                dx = v; dy = w - u; dw = h; dh = w;
                break;
            default:
                dx = u; dy = v; dw = w; dh = h;
        }
        return new float[]{startX + dx * sizeX / dw, startY + dy * sizeY / dh};
    }

    private static float[] displayedSizeInPoints(PDPage page) {
        PDRectangle crop = page.getCropBox();
        int rotation = (page.getRotation() % 360 + 360) % 360;
        if (rotation == 90 || rotation == 270) {
            return new float[]{crop.getHeight(), crop.getWidth()};
        }
        return new float[]{crop.getWidth(), crop.getHeight()};
    }

    private static Integer pageOf(PDDocument document, PDDestination destination) throws IOException {
        if (destination instanceof PDNamedDestination) {
            destination = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
        }
        if (destination instanceof PDPageDestination) {
            int page = ((PDPageDestination) destination).retrievePageNumber();
            return page >= 0 ? page : null;
        }
        return null;
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
