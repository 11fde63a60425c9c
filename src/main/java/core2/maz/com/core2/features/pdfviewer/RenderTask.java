/*
 * Renders one PDF page into a small PNG on a worker thread and passes the resulting path to an
 * optional listener. Tasks compare by creation time, so a priority queue hands out the newest
 * request first. The thumbnails asked for most recently therefore render ahead of older ones.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import core2.maz.com.core2.application.MyApplication;

import java.io.File;

public class RenderTask implements Runnable, Comparable<RenderTask>  {

    private final int pageNumber;
    private final File file;
    private final Uri fileUri;
    private final PdfiumCore pdfiumCore;
    /**
     * Creation time in milliseconds, used only for ordering in compareTo.
     */
    private long timeStamp;
    /**
     * Null when queued by PdfUtils; set by ThumbnailAdapter so it can update a row.
     */
    private ThumbnailAdapter.OnImageLoadedListener resultUpdateTask;

        RenderTask(int pageNumber, File file, Uri fileUri, PdfiumCore pdfiumCore, ThumbnailAdapter.OnImageLoadedListener drUpdateTask, long timeStamp) {
            this.pageNumber = pageNumber;
            this.file = file;
            this.fileUri = fileUri;
            this.pdfiumCore = pdfiumCore;
            this.resultUpdateTask = drUpdateTask;
            this.timeStamp = timeStamp;
        }

        @Override
        public void run() {
            String filePath = saveThumbnail(pageNumber, file, fileUri, pdfiumCore);
            if (resultUpdateTask != null) {
                // Runs on the pool thread, and filePath is null when rendering failed, so the
                // listener must move to the UI thread itself and handle null.
                resultUpdateTask.onImageloaded(pageNumber, filePath);
            }
        }

        private String saveThumbnail(int pageNumber, File imageFile, Uri fileUri, PdfiumCore pdfiumCore) {
            try {
                // Each task opens its own read-only descriptor and document, so tasks for the same
                // file share no PdfDocument.
                PdfDocument pdfDocument = pdfiumCore.newDocument(MyApplication.getAppContext().getContentResolver().openFileDescriptor(fileUri, "r"));
                // The page must be opened before its size can be read or it can be rendered.
                pdfiumCore.openPage(pdfDocument, pageNumber);

                Size size = pdfiumCore.getPageSize(pdfDocument, pageNumber);

                // Takes the larger factor so the image covers at least 100 by 140 pixels: a 1000
                // by 1000 page gives max(0.1, 0.14) = 0.14, which yields a 140 by 140 bitmap.
                float scale = Math.max(100 / (float) size.getWidth(), 140 / (float) size.getHeight());
                Point dwFile = new Point((int) (size.getWidth() * scale), (int) (size.getHeight() * scale));

                Bitmap bmp = Bitmap.createBitmap(dwFile.x, dwFile.y, Bitmap.Config.ARGB_8888);
                pdfiumCore.renderPageBitmap(pdfDocument, bmp, pageNumber, 0, 0, dwFile.x, dwFile.y);

                pdfiumCore.closeDocument(pdfDocument);
                // Writing after the document is closed works because renderPageBitmap has already
                // filled the bitmap's pixels.
                FileUtils.INSTANCE.writeImageToFile(imageFile, bmp.copy(bmp.getConfig(), bmp.isMutable()));
            }catch (Exception e){
                // Any failure, such as an unreadable file or a page out of range, yields null
                // instead of a path.
                return null;
            }
            return  imageFile.getAbsolutePath();
        }

        @Override
        public int compareTo(RenderTask other) {
            // The order is reversed, so a newer task compares lower. With timestamps 2000 and
            // 1000, the 2000 task gets 1000 - 2000 = -1000 and is taken first. This only matters
            // once all five pool threads are busy and tasks wait in the priority queue.
            return (int) (other.timeStamp - timeStamp);
        }

    }
