package core2.maz.com.core2.utills.asynctasks

import android.content.Context
import android.util.Log
import core2.maz.com.core2.constants.Coroutine
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.actionitems.download.DownloadUtils
import core2.maz.com.core2.managers.FileManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads one issue for the screen that shows it, reporting to that screen through [coroutine]:
 * preExecute before, progressUpdate with the percentage, postExecute with null on success or the
 * error text, and cancleExecute when cancelled.
 * A PDF (isPdf) is written to TempPdfs/<id>.pdf and moved to Pdfs/ once complete; otherwise the
 * issue is a zip written to Hpubs/<id>.zip and unpacked there.
 * [context] is optional and not needed for the download itself.
 */
class DownloadTask(private val context: Context?, private val menu: Menu, private val coroutine: Coroutine, private val isPdf: Boolean) {

    private var job: Job? = null
    @Volatile
    private var isCancelled = false

    fun execute(url: String) {
        isCancelled = false
        // Starts on Main so the callbacks reach the screen on the UI thread. The download itself
        // runs on IO.
        job = GlobalScope.launch(Dispatchers.Main) {
            coroutine.preExecute()
            val result = withContext(Dispatchers.IO) { downloadFile(url) }
            // After cancel the screen has already had cancleExecute, so it gets no postExecute.
            if (!isCancelled)
                coroutine.postExecute(result)
        }
    }

    /**
     * Stops the download; the partial file is removed.
     */
    fun cancel(mayInterruptIfRunning: Boolean) {
        // A second cancel is ignored, so cancleExecute runs only once.
        if (isCancelled)
            return
        isCancelled = true
        // Without an interrupt, the job runs until the read loop sees isCancelled and deletes the
        // partial file.
        if (mayInterruptIfRunning)
            job?.cancel()
        coroutine.cancleExecute()
    }

    /**
     * @return null when the issue was downloaded, else what went wrong
     */
    private suspend fun downloadFile(url: String): String? {
        val id = menu.identifier
        val target = if (isPdf)
            File(FileManager.getFolderOnExternalDirectory("TempPdfs"), "$id.pdf")
        else
            File(FileManager.getFolderOnExternalDirectory("Hpubs"), "$id.zip")

        var input: InputStream? = null
        var output: OutputStream? = null
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connect()
            // Any status other than 200 is returned as the error text before the file is opened.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.responseCode + " " + connection.responseMessage
            }
            // -1 when the server does not tell the length: no percentage then
            val fileLength = connection.contentLength
            input = connection.inputStream
            output = FileOutputStream(target)

            // A 10 KB read buffer.
            val data = ByteArray(1024 * 10)
            var total: Long = 0
            var published = 0
            while (true) {
                if (isCancelled) {
                    output.close()
                    target.delete()
                    return "Cancelled"
                }
                val count = input.read(data)
                if (count == -1)
                    break
                total += count
                if (fileLength > 0) {
                    // For example, 2,500,000 of 10,000,000 bytes gives 25. Long math keeps total *
                    // 100 from overflowing for large files.
                    val progress = (total * 100 / fileLength).toInt()
                    // Only a rising whole percentage is posted, so the main thread gets at most
                    // 100 updates.
                    if (progress > published) {
                        published = progress
                        withContext(Dispatchers.Main) {
                            // cancel may have run while this waited for the main thread.
                            if (!isCancelled)
                                coroutine.progressUpdate(progress)
                        }
                    }
                }
                output.write(data, 0, count)
            }
            output.flush()
            output.close()
            output = null

            if (isPdf) {
                val pdf = File(FileManager.getFolderOnExternalDirectory("Pdfs"), "$id.pdf")
                // When the rename fails, a copy followed by a delete moves the file instead.
                if (!target.renameTo(pdf)) {
                    target.copyTo(pdf, true)
                    target.delete()
                }
            } else {
                // The zip is deleted only after it has been unpacked.
                DownloadUtils.unzip(id)
                target.delete()
            }
            return null
        } catch (e: Exception) {
            Log.d("DownloadTask", e.toString())
            // Any failure removes the partial file.
            target.delete()
            return e.message ?: e.toString()
        } finally {
            try {
                output?.close()
                input?.close()
            } catch (e: Exception) {
                Log.d("DownloadTask", e.toString())
            }
            connection?.disconnect()
        }
    }
}
