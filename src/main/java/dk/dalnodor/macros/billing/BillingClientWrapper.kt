/*
 * Connects to Google Play Billing and republishes what it reports as state flows that collectors
 * read. startBillingConnection must be called first: only after setup answers OK does it tell the
 * BillingConnectionState callback, then it asks for owned in-app purchases and for the details of
 * the single ad-removal product. The query callbacks and onPurchasesUpdated write into the private
 * MutableStateFlows, and the public read-only views expose the same state. Any result other than
 * OK leaves every flow as it was. terminateBillingConnection ends the connection.
 */
package dk.dalnodor.macros.billing

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Owns the billing client and publishes what it reports as flows; BillingDataRepository reads them.
 */
class BillingClientWrapper(context: Context) : PurchasesUpdatedListener {

    /**
     * Starts empty and is replaced as a whole list, never merged, both by the purchase query and
     * by each purchase update.
     */
    private val _purchases = MutableStateFlow<List<Purchase>>(listOf())
    val purchases: StateFlow<List<Purchase>> = _purchases.asStateFlow()

    // Keyed by product id.
    private val _productWithProductDetails = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())
    val productWithProductDetails: StateFlow<Map<String, ProductDetails>> = _productWithProductDetails.asStateFlow()

    private val _isNewPurchaseAcknowledged = MutableStateFlow(false)
    /**
     * Exposed as a plain Flow rather than a StateFlow, but it is backed by the same state flow, so
     * collectors get its current value first.
     */
    val isNewPurchaseAcknowledged: Flow<Boolean> = _isNewPurchaseAcknowledged

    /**
     * Built when the wrapper is constructed, with the wrapper itself as listener, so purchase
     * results arrive in onPurchasesUpdated; no connection exists until startBillingConnection
     * runs.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    fun startBillingConnection(billingConnectionState: BillingConnectionState) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingConnectionState.onConnectionEstablished()
                    // Both queries run only from here, after an OK setup, because the client must
                    // be connected before it can answer them.
                    queryPurchases()
                    queryProductDetails()
                }
            }

            // Nothing retries; the next start of the app connects again.
            override fun onBillingServiceDisconnected() {
            }
        })
    }

    fun terminateBillingConnection() {
        billingClient.endConnection()
    }

    private fun queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                _purchases.value = purchaseList
            }
        }
    }

    private fun queryProductDetails() {
        // Only one product id is requested, so the map holds at most that one entry. If ids
        // repeated, associateBy would keep the last details for each id.
        billingClient.queryProductDetailsAsync(listOf(NO_ADS_ONETIME_PURCHASE), BillingClient.ProductType.INAPP) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                _productWithProductDetails.value = productDetailsList.associateBy { it.productId }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A non-OK result or a null list changes nothing.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            _purchases.value = purchases
            // Once true, the flag stays true; nothing here sets it back to false.
            if (purchases.any { it.isAcknowledged }) {
                _isNewPurchaseAcknowledged.value = true
            }
        }
    }

    companion object {
        // The one-time product that BillingDataRepository reads.
        private const val NO_ADS_ONETIME_PURCHASE = "macros_adremoval1.5.x"
    }
}
