// Stand-in for pdfium-android (its native engine is not served): an open PDF. It holds the Apache
// PDFBox document that PdfiumCore reads and renders.
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfDocument {
    final PDDocument document;
    final PDFRenderer renderer;
    /** The descriptor the document was read from; closed with the document. */
    ParcelFileDescriptor fileDescriptor;

    PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }

    /**
     * Document information (title, author...). No caller reads any of it.
     */
    public static class Meta {
        /**
         * Holds no fields, unlike the Meta of pdfium-android, which gives the title, author,
         * subject and more.
         */
        Meta() {
        }
    }

    /**
     * An outline entry. The viewer only passes the list on and the app never asks for it, so
     * PdfiumCore.getTableOfContents gives none.
     */
    public static class Bookmark {
        private Bookmark() {
        }
    }

    /**
     * A link area on a page, in page coordinates (points, origin bottom left), leading to a page of
     * this document or to a URI.
     */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
