/*
 * Runs AppUtils.deletePdf and deleteRecursive on the external Hpubs folder on a background
 * dispatcher, calling the Coroutine's preExecute and postExecute on the main thread around the
 * work.
 */
package core2.maz.com.core2.utills.asynctasks

import core2.maz.com.core2.constants.Coroutine
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeletePdf(val coroutine: Coroutine) {
    fun execute() {

        GlobalScope.launch(Dispatchers.Main) {
            coroutine.preExecute()
        }
        GlobalScope.launch(Dispatchers.Default) {
            // If deletePdf throws, the folder delete is skipped; either exception is swallowed so
            // postExecute still runs.
            try {
                AppUtils.deletePdf()
                AppUtils.deleteRecursive(FileManager.getFolderOnExternalDirectory("Hpubs"))
            } catch (e: Exception) {

            }
            withContext(Dispatchers.Main) {
                // An empty string is passed whatever the outcome.
                coroutine.postExecute("")
            }
        }
    }
}
