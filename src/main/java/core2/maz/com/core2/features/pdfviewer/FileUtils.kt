package core2.maz.com.core2.features.pdfviewer

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * File helpers of the PDF thumbnails.
 */
object FileUtils {

    /**
     * Writes the bitmap as a PNG to the file. It is written under a temporary name first, so a
     * thumbnail that is read while being rendered is never half written.
     */
    fun writeImageToFile(file: File, bitmap: Bitmap) {
        file.parentFile?.mkdirs()
        val part = File(file.parentFile, file.name + ".part")
        FileOutputStream(part).use { output ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        }
        // Recycled here: the caller must not use the bitmap after this call.
        bitmap.recycle()
        if (!part.renameTo(file)) {
            // A failed rename drops the temporary file; any older thumbnail stays in place.
            part.delete()
        }
    }
}
