/*
 * Holds billing status: whether the no-ads prepaid product is owned, its product details, and
 * known purchases.
 */
package dk.dalnodor.macros.billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

data class BillingState(
    val hasNoAdsPrepaid: Boolean? = false,
    val noAdsPrepaidDetails: ProductDetails? = null,
    val purchases: ArrayList<Purchase> = arrayListOf<Purchase>(),
)
