/*
 * Opens a billing connection on construction. When the BillingConnectionState callback fires, it
 * builds a fresh BillingState and starts two main-thread collectors on the repository, one copying
 * purchases into that state and one logging product details.
 */
package dk.dalnodor.macros.billing

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class BillingFlow(private val context: Context) : BillingConnectionState {

    private lateinit var billingClient: BillingClientWrapper
    private lateinit var billingRepo: BillingDataRepository

    init {
        startBillingConnection()
    }

    /**
     * Set only in onConnectionEstablished; reading it before the connection callback throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var billingState: BillingState

    fun terminate() {
        billingClient.terminateBillingConnection()
    }

    private fun startBillingConnection() {
        billingClient = BillingClientWrapper(context)
        billingClient.startBillingConnection(this)
        billingRepo = BillingDataRepository(billingClient)
    }

    override fun onConnectionEstablished() {
        // Created before the collectors launch, because the purchase collector writes into it.
        billingState = BillingState()
        collectCurrentPurchases()
        retrieveAvailableOffers()
    }

    private fun retrieveAvailableOffers() {
        CoroutineScope(Dispatchers.Main).launch {
            billingRepo.availableProducts.collect { product ->
                product.keys.forEach {
                     Log.d("PRODUCTS", product[it].toString())
                }
            }
        }

    }

    private fun collectCurrentPurchases() {
        CoroutineScope(Dispatchers.Main).launch {
            // Each emitted list is appended without clearing, so a purchase present in successive
            // emissions is added once per emission.
            billingRepo.purchases.collect { purchases ->
                purchases.forEach {
                    billingState.purchases.add(it)
                }
            }
        }

    }

}
