package dk.dalnodor.macros.billing

/**
 * Told by BillingClientWrapper once the billing client has connected.
 */
interface BillingConnectionState {
    fun onConnectionEstablished()
}
