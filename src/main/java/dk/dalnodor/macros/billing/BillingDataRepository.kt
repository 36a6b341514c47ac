/*
 * Derives billing views from BillingClientWrapper's flows: whether the one-time ad-removal product
 * is owned, and that product's details once they load. The other flows pass straight through.
 */
package dk.dalnodor.macros.billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class BillingDataRepository(billingClientWrapper: BillingClientWrapper) {

    /**
     * True when any purchase in the latest list is not auto-renewing and lists the one-time
     * product id; an empty list gives false.
     */
    val hasNoAdsOneTimePurchase = billingClientWrapper.purchases.map { purchaseList ->
        purchaseList.any {
            !it.isAutoRenewing && it.products.contains(
                NO_ADS_ONETIME_PURCHASE
            )
        }
    }

    /**
     * Maps without the key are dropped, so the !! cannot throw; nothing is emitted until the
     * details map holds this product.
     */
    val noAdsOneTimePurchaseDetails = billingClientWrapper.productWithProductDetails
        .filter { it.containsKey(NO_ADS_ONETIME_PURCHASE) }
        .map { product -> product[NO_ADS_ONETIME_PURCHASE]!! }

    val purchases: Flow<List<Purchase>> = billingClientWrapper.purchases

    val availableProducts: StateFlow<Map<String, ProductDetails>> = billingClientWrapper.productWithProductDetails

    val isNewPurchaseAcknowledged: Flow<Boolean> = billingClientWrapper.isNewPurchaseAcknowledged

    companion object {
        private const val NO_ADS_SUBSCRIPTION = "not_available_yet"
        private const val NO_ADS_ONETIME_PURCHASE = "macros_adremoval1.5.x"
    }
}
