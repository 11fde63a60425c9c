/*
 * Either deletes stored PDFs and the Hpubs folder, or reads the API log file, and reports the
 * outcome through the given Coroutine callbacks. preExecute is posted to the main thread by its
 * own launch. The work runs in a second, background coroutine, which then switches to the main
 * thread to call postExecute or cancleExecute.
 */
package core2.maz.com.core2.features.debug

import core2.maz.com.core2.constants.Coroutine
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.DirectoryUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeletePdf(var coroutine: Coroutine) {


    /**
     * These fields are set on the background thread and read later on the main thread to choose
     * the callback.
     */
    private var _file: File?=null
    private var subject:String = ""
    private var _content:String = ""

    fun execute(isDelete: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            coroutine.preExecute()
        }
        GlobalScope.launch(Dispatchers.Default) { try {
            if(isDelete) {
                try {
                    AppUtils.deletePdf()

                    val file = FileManager.getFolderOnExternalDirectory("Hpubs")
                    AppUtils.deleteRecursive(file)
                } catch (e: Exception) {
                }
            } else {
                _file = DirectoryUtils.getApiDetailLogFileObject()
                if(_file!=null && _file!!.exists()) {
                    subject = "Api Request Response Logs Report"
                    _content = FileManager.readStream(_file)
                }
            }

        } catch (e: java.lang.Exception) { }

        // When isDelete is false and the log file is absent, cancleExecute is called instead.
        withContext(Dispatchers.Main) {
            if(isDelete) {
                coroutine.postExecute("")
            } else {
                if(_file!=null &&_file!!.exists()) {
                    // If readStream threw, _content is still "" while the file exists, so an empty
                    // string is passed here.
                    coroutine.postExecute(_content)
                } else {
                    coroutine.cancleExecute()
                }
            }
        }
    }

    }

}
