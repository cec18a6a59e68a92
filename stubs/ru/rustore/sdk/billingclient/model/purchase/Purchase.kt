// Stand-in for the RuStore billing SDK's product and purchase models.
package ru.rustore.sdk.billingclient.model.purchase

class Product(val productId: String)

class Purchase(val productId: String, val purchaseState: PurchaseState)

/**
 * The SDK's PurchaseState has more states than these two.
 */
enum class PurchaseState { CONFIRMED, PAID }

abstract class PaymentResult {
    object Success : PaymentResult()
    object Cancelled : PaymentResult()
}

abstract class PurchaseAvailabilityResult {
    object Available : PurchaseAvailabilityResult()
    object Unavailable : PurchaseAvailabilityResult()
}
