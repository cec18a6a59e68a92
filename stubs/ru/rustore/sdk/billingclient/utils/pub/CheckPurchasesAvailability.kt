// Stand-in for the RuStore billing SDK's availability check: available when the RuStore app is installed.
package ru.rustore.sdk.billingclient.utils.pub

import ru.rustore.sdk.billingclient.RuStoreBillingClient
import ru.rustore.sdk.billingclient.Task
import ru.rustore.sdk.billingclient.model.purchase.PurchaseAvailabilityResult

/**
 * Checks only that the app is installed, unlike the SDK, which also checks sign-in and the app's
 * payment settings.
 */
fun RuStoreBillingClient.Companion.checkPurchasesAvailability() = Task(runCatching {
    if (storeInstalled()) PurchaseAvailabilityResult.Available else PurchaseAvailabilityResult.Unavailable
})
