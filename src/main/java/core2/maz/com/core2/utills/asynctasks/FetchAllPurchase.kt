/*
 * Runs PurchaseHelper.fetchAllPurchases with an empty string and false on a Default GlobalScope
 * coroutine; execute returns without waiting.
 */
package core2.maz.com.core2.utills.asynctasks

import core2.maz.com.core2.features.purchases.PurchaseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FetchAllPurchase(var mPurchaseHelper: PurchaseHelper) {

    fun execute(){
        GlobalScope.launch(Dispatchers.Default) {
            mPurchaseHelper.fetchAllPurchases("", false)
        }
    }
}
