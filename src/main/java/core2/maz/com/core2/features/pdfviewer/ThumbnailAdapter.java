/*
 * Supplies a RecyclerView with one thumbnail per page of the PDF shown in the PDFView and reports
 * taps as page indexes. It reads PNGs from the same "Pdfs/thumbnail" + id folder that PdfUtils
 * writes to. For a page with no file it shows the placeholder options and queues a RenderTask
 * whose listener loads the new file when rendering ends. The listener checks that the holder still
 * shows that page, because holders are recycled while rendering runs in the background.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.maz.customLayouts.image.Dimensions;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.TransformImage;
import com.shockwave.pdfium.PdfiumCore;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.PageTapListener;

import java.io.File;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.MyViewHolder> {

    private final PDFView pdfView;
    private File pdfFile;
    /**
     * Uses the same folder naming as PdfUtils.saveThumbnails, so thumbnails rendered there are
     * reused here.
     */
    File folder;
    PageTapListener pageTapListener;
    Activity activity;
    String id;
    /**
     * May be null, in which case this adapter never renders missing thumbnails.
     */
    private RenderManager renderManager;
    private PdfiumCore pdfiumCore;
    int width = 100; int height = 140;

    public ThumbnailAdapter(PageTapListener pageTap, Activity activity, File file, PDFView pdfView,
                            String id, RenderManager renderManager) {
        this.pdfFile =file;
        this.pdfView = pdfView;
        this.pageTapListener =pageTap;
        this.activity = activity;
        this.id = id;
        this.renderManager = renderManager;
        String thumbnailLocation = "thumbnail"+id;
        // One PdfiumCore is shared by every task this adapter queues.
        pdfiumCore =  new PdfiumCore(activity);
        folder = FileManager.getFolderOnExternalDirectory("Pdfs/" + thumbnailLocation);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_thumbnail_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ThumbnailAdapter.MyViewHolder holder, final int position) {
        // Clears any image a recycled holder still shows from another page.
        holder.imageView.clear();
        final File imageFile = new File(folder, position + ".png");
        // Zero-based, so the first page is described as "Page 0".
        holder.imageView.setContentDescription("Page "+position);

        if (imageFile.exists()) {
            ImageOptions options = new ImageOptions(R.drawable.iv_background, TransformImage.NONE, null);
            // 100 by 140 dp, the same proportions that RenderTask renders at in pixels.
            options.setDimensions(new Dimensions(Math.round(AppUtils.dipToPixels(activity, 100)), Math.round(AppUtils.dipToPixels(activity, 140))));
            holder.imageView.loadImage(imageFile, options);
        } else {

            final ImageOptions options = new ImageOptions(R.drawable.iv_background, TransformImage.NONE, null);
            options.setDimensions(new Dimensions(Math.round(AppUtils.dipToPixels(activity, 100)), Math.round(AppUtils.dipToPixels(activity, 140))));
            holder.imageView.loadImage("", options);

            ThumbnailAdapter.OnImageLoadedListener doListener = new ThumbnailAdapter.OnImageLoadedListener() {
                @Override
                public void onImageloaded(int pageNumber, String filePath) {
                    // If the holder has been rebound to another page or has no position, the
                    // result is dropped. The PNG is still on disk, so the next bind of that page
                    // loads it directly.
                    if (pageNumber == holder.getAdapterPosition()) {
                        // The listener runs on a render thread, so the view update is posted to
                        // the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Check if the activity still exists before setting the image
                                if (activity != null && !activity.isFinishing())
                                holder.imageView.loadImage(filePath, options);
                            }
                        });
                    }
                }
            };

            if (renderManager != null) {
                // A task is queued on every bind of a page whose file is missing, so returning to
                // such a page queues another one. The newer timestamp puts it ahead of older
                // waiting tasks.
                RenderTask renderTask = new RenderTask(holder.getAdapterPosition(), imageFile, Uri.fromFile(pdfFile), pdfiumCore, doListener, System.currentTimeMillis());
                renderManager.runRenderingThumbnail(renderTask);
            }
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time.
                pageTapListener.pageTapCallback(position);
            }
        });
    }


    @Override
    public int getItemCount() {
      // Counts every page with no 100-page cap, so pages past 99 are rendered here on demand
      // rather than by PdfUtils.
      return  pdfView == null ? 0 : pdfView.getPageCount();
    }

    /**
     * Called from the render thread with the zero-based page and the PNG path, or with null if
     * rendering failed.
     */
    interface OnImageLoadedListener {
        void onImageloaded(int pageNumber, String filePath);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
         public MazImageView imageView;
        public MyViewHolder(View view) {
            super(view);
            // thumbnailImage in pdf_thumbnail_layout must be a MazImageView, or this cast fails.
            imageView = (MazImageView) view.findViewById(R.id.thumbnailImage);
        }
    }

}
