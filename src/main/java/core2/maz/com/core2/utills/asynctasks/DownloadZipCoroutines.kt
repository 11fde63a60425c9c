/*
 * Downloads the file at a URL on a background coroutine and saves it as a zip or PDF named after
 * id. It records percentage progress in AppFeedManager.progressMap under id and sends a broadcast
 * on each change. execute seeds progress at 0 on Main, then runs doInBackground on Default, which
 * calls downloadFile. Zips are unzipped and then deleted. PDFs are moved from TempPdfs to Pdfs on
 * success. All progress writes go to Main through publishProgress.
 */
package core2.maz.com.core2.utills.asynctasks

import android.util.Log
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.features.actionitems.download.DownloadUtils
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Utils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadZipCoroutines(private val url: String, val id: String) {

    private var newFile: File? = null
    private var isZip: Boolean = false
    /**
     * Set only by the inner catch of downloadFile; the finally block reads it, so a failed PDF
     * download is never moved out of TempPdfs.
     */
    private var exception: java.lang.Exception? = null

    fun execute() {
        // Puts id into progressMap at 0; the check after the download only broadcasts while that
        // key is present.
        GlobalScope.launch(Dispatchers.Main) {
            AppFeedManager.progressMap[id] = 0
        }

        GlobalScope.launch(Dispatchers.Default) {
            doInBackground()

            withContext(Dispatchers.Main) {
                // The final broadcast is skipped if the id has been removed from progressMap by
                // the time the download ends.
                if (AppFeedManager.progressMap.containsKey(this@DownloadZipCoroutines.id))
                    Utils.fireBroadcast(this@DownloadZipCoroutines.id)
            }
        }
    }

    /**
     * Downloads the file on a worker thread and removes the zip afterwards
     */

    fun doInBackground(vararg voids: Void?) {
        try {
            downloadFile(url)
            // Deletes the same Hpubs/<id>.zip that downloadFile wrote. This runs whenever the URL
            // contains .zip, whether or not the download or unzip succeeded.
            if (url.contains(".zip"))
                AppUtils.deleteZip(id + "" + ".zip", "Hpubs")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Updating progress bar
     */

    fun onProgressUpdate(values: Int) {
        Log.d("Progress: " + id, values.toString())
        AppFeedManager.progressMap[id] = values
        Utils.fireBroadcast(id)
    }


    /**
     * Downloading file in background thread
     */
    private fun downloadFile(url: String): String {
        var newFileName = ""

        try {
            var input: InputStream? = null
            var output: OutputStream? = null
            var connection: HttpURLConnection? = null
            try {
                val downloadUrl = URL(url)
                connection = downloadUrl.openConnection() as HttpURLConnection

                // download the file
                connection.connect()


                // Returns before any file is created. The finally block still closes the
                // connection, and no rename happens because newFile is still null.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.responseCode +
                            " " + connection.responseMessage
                }


                // this will be useful to display download percentage
                // might be -1: server did not report the length
                val fileLength = connection.contentLength

                // download the file
                input = connection.inputStream
                isZip = url.contains(".zip")
                newFile = if (isZip)
                    File(FileManager.getFolderOnExternalDirectory("Hpubs"), "/" + id + "" + ".zip")
                else
                    File(FileManager.getFolderOnExternalDirectory("TempPdfs"), "/" + id + "" + ".pdf")

                output = FileOutputStream(newFile)

                val data = ByteArray(1024 * 10)
                var total: Long = 0
                var count: Int
                var progress: Int
                var max = 0
                while (true) {
                    count = input.read(data)
                    if (count == -1)
                        break
                    total += count.toLong()
                    // publishing the progress....
                    if (fileLength > 0) { // only if total length is known
                        // For example, with fileLength 2,000,000: after 10,240 bytes, progress is
                        // 0 and nothing is published; after 30,720 bytes it is 1 and is published.
                        // max ensures each percentage goes out once and only in rising order.
                        progress = (total * 100 / fileLength).toInt()
                        if (progress > max) {
                            publishProgress(progress)
                            max = progress
                        }
                    }

                    output.write(data, 0, count)
                }
                // Unzip runs inside the try, so an unzip failure is also stored in exception and
                // returned as a string.
                if (isZip)
                    DownloadUtils.unzip(id)
            } catch (e: java.lang.Exception) {
                exception = e
                return e.toString()
            } finally {
                try {
                    // On success, a PDF is renamed from TempPdfs/<id>.pdf to Pdfs/<id>.pdf; zips
                    // stay where unzip left them.
                    if (!isZip && exception == null && this.newFile != null) {
                        val pdfsPath = FileManager.getFolderOnExternalDirectory("Pdfs")
                        val newName = File(pdfsPath, id + "" + ".pdf")
                        this.newFile!!.renameTo(newName)
                    }
                    output?.close()
                    input?.close()
                } catch (e: IOException) {
                    Log.d("DownloadException: ", e.toString())
                }
                connection?.disconnect()
            }
        } catch (e: java.lang.Exception) {
            Log.d("DownloadException: ", e.toString())
        }

        // Reached only after a finished download, and the value is still the empty string; error
        // paths return the message text instead.
        return newFileName
    }

    /**
     * Hops to Main so that progressMap writes and broadcasts in onProgressUpdate happen on the
     * main thread.
     */
    fun publishProgress(progress: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            onProgressUpdate(progress)
        }
    }
}
