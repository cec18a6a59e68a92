// Stand-in for the RuStore billing SDK (a billing service, which no registry here serves). The store
// is there when the RuStore app is installed; it answers unpaid unless a test sets paid.
package ru.rustore.sdk.billingclient

import android.content.Context
import android.content.Intent
import android.util.Log
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.Product
import ru.rustore.sdk.billingclient.model.purchase.Purchase
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState

class Task<T>(private val result: Result<T>) {
    fun addOnSuccessListener(listener: (T) -> Unit) = apply { result.onSuccess(listener) }
    fun addOnFailureListener(listener: (Throwable) -> Unit) = apply { result.onFailure(listener) }
}

class RuStoreBillingClient internal constructor() {
    private val bought = mutableListOf<Purchase>()
    val products = Products()
    val purchases = Purchases()

    inner class Products {
        fun getProducts(productIds: List<String>) = storeTask { productIds.map { Product(it) } }
    }

    inner class Purchases {
        fun purchaseProduct(productId: String) = storeTask {
            // No payment sheet opens here; the outcome depends only on the paid flag.
            if (!paid) PaymentResult.Cancelled
            else PaymentResult.Success.also { bought += Purchase(productId, PurchaseState.CONFIRMED) }
        }

        fun getPurchases() = storeTask { bought.toList() }
    }

    fun onNewIntent(intent: Intent) {
        // Only logs the URI, whereas the SDK uses the deeplink to resume an open payment.
        Log.i("RuStoreBillingClient", "deeplink ${intent.data}")
    }

    companion object {
        /** Paying is off in the app; only tests switch it on. */
        var paid = false
        internal var context: Context? = null

        internal fun storeInstalled() =
            runCatching { context!!.packageManager.getPackageInfo("ru.vk.store", 0) }.isSuccess

        internal fun <T> storeTask(work: () -> T) =
            Task(runCatching { check(storeInstalled()) { "RuStore app is not installed" }; work() })
    }
}

object RuStoreBillingClientFactory {
    /**
     * consoleApplicationId and deeplinkScheme are ignored here.
     */
    fun create(context: Context, consoleApplicationId: String, deeplinkScheme: String): RuStoreBillingClient {
        RuStoreBillingClient.context = context
        return RuStoreBillingClient()
    }
}
