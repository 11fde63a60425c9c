/*
 * Pre-renders PNG thumbnails for at most the first 100 pages of a PDF into an external-storage
 * folder named after the menu identifier, and reports whether such a folder already holds files.
 * saveThumbnails stores the caller's RenderManager and queues one RenderTask for each page whose
 * PNG is missing; the rendering runs on the manager's threads. The static fields keep the last
 * call's state, but each task copies the values it needs when it is built.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.net.Uri;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfiumCore;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;

import java.io.File;

public class PdfUtils {

        private static PdfiumCore pdfiumCore;
        private static File folder;
        private static Uri fileUri;
        private static RenderManager renderManager;

        private static void downloadThumbnails(int numberOfPages, final Uri uri,
                                   String menuIdentifier, int foregroundProvider, boolean isReverse) {
            // Each call replaces the shared URI, folder and PdfiumCore; tasks already queued keep
            // the ones they were built with.
            fileUri = uri;
            String thumbnailLocation = "thumbnail"+menuIdentifier;
            folder = FileManager.getFolderOnExternalDirectory("Pdfs/" + thumbnailLocation);
            pdfiumCore =  new PdfiumCore(MyApplication.getAppContext());

            for (int i=0; i <numberOfPages; i++) {
                // Pages are numbered from zero, so page i is written as "i.png".
                checkThumbnail(i);
            }
        }

        private static void checkThumbnail(final int i){
            File imageFile = new File(folder, i + ".png");
            if (!imageFile.exists()) {
                // Without a render manager nothing is queued, and missing thumbnails stay missing.
                if (renderManager != null) {
                    // No listener is passed, so nothing is notified when the file is written.
                    RenderTask renderTask = new RenderTask(i, imageFile, fileUri, pdfiumCore, null, System.currentTimeMillis());
                    renderManager.runRenderingThumbnail(renderTask);
                }
            }
        }

        public static void saveThumbnails(PDFView pdfView, Menu menu, File pdfFile,
                                          int foregroundProvider, RenderManager renderManager ) {
            PdfUtils.renderManager = renderManager;
            int count = pdfView.getPageCount();
            // Caps the work at 100 pages: a 250-page PDF gets thumbnails for pages 0 to 99, and a
            // 30-page PDF gets all 30.
            if (count < 100)
                downloadThumbnails(count, Uri.fromFile(pdfFile), menu.getIdentifier(), foregroundProvider, false);
            else
                downloadThumbnails(100, Uri.fromFile(pdfFile), menu.getIdentifier(), foregroundProvider, false);
        }

        public static boolean areThumbnailsPresent(String identifier) {
            File folderOnExternalDirectory = FileManager.getFolderOnExternalDirectory("Pdfs/" + "thumbnail"+identifier);
            // Returns true as soon as the folder holds any entry, so a partly rendered set also
            // counts as present.
            return folderOnExternalDirectory.exists() && folderOnExternalDirectory.isDirectory() && folderOnExternalDirectory.listFiles() != null && folderOnExternalDirectory.listFiles().length > 0;
        }

        private int getPdfDownloadTime(PDFView pdfView){
            int timeTaken = 100 * 250;
            if (pdfView != null) {
                int count = pdfView.getPageCount();
                if (count < 100)
                    timeTaken = count * 250;
            }
            return timeTaken;
        }
    }
