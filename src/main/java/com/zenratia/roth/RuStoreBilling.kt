/*
 * Bridges the Flutter method channel "roth/billing" to the RuStore billing SDK, answering
 * "available" and "purchase" with status strings and "restore" with a boolean. Every handler calls
 * ensure first, which creates one client and caches it in the object's client field. "purchase"
 * chains a product lookup and then the purchase, and every branch answers through result.success
 * rather than an error. onNewIntent passes intents to the client only after a channel call has
 * created it.
 */
package com.zenratia.roth

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import ru.rustore.sdk.billingclient.RuStoreBillingClient
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.PurchaseAvailabilityResult
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState
import ru.rustore.sdk.billingclient.utils.pub.checkPurchasesAvailability

/**
 * Мост к RuStore Billing для Flutter (MethodChannel "roth/billing").
 * Лениво инициализирует RuStoreBillingClient; если клиент не создан,
 * вызовы отвечают «недоступно».
 */
object RuStoreBilling {

    private const val TAG = "RothBilling"
    /**
     * Null until ensure succeeds. It is shared by all channel calls and by onNewIntent.
     */
    private var client: RuStoreBillingClient? = null

    /**
     * Returns the cached client, or tries to create one. The result is cached only on success, so
     * a blank ID or a failed create gives null and the next call tries again.
     */
    private fun ensure(app: Application): RuStoreBillingClient? {
        client?.let { return it }
        if (BillingConfig.consoleApplicationId.isBlank()) return null
        return try {
            client = RuStoreBillingClientFactory.create(
                context = app,
                consoleApplicationId = BillingConfig.consoleApplicationId,
                deeplinkScheme = BillingConfig.deeplinkScheme,
            )
            client
        } catch (t: Throwable) {
            Log.w(TAG, "billing init failed: ${t.message}")
            null
        }
    }

    /**
     * Does nothing while no client exists. Any exception is swallowed, so intent handling in the
     * caller is never interrupted.
     */
    fun onNewIntent(intent: Intent) {
        try { client?.onNewIntent(intent) } catch (_: Throwable) {}
    }

    /**
     * Counts as online only if the active network reports both internet access and validation.
     * Missing capabilities mean offline.
     */
    private fun online(app: Application): Boolean = try {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        caps != null &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    } catch (_: Throwable) {
        true // не смогли проверить — не блокируем заранее
    }

    fun register(app: Application, messenger: BinaryMessenger) {
        MethodChannel(messenger, "roth/billing").setMethodCallHandler { call, result ->
            when (call.method) {
                // Доступность биллинга (нет клиента → unavailable).
                "available" -> {
                    // ensure only gates this branch. The availability check below is a static call
                    // and does not use the returned client.
                    if (ensure(app) == null) {
                        result.success("unavailable")
                        return@setMethodCallHandler
                    }
                    // Any result other than Available, and any failure, is reported as
                    // "unavailable".
                    RuStoreBillingClient.checkPurchasesAvailability()
                        .addOnSuccessListener { r ->
                            result.success(
                                if (r is PurchaseAvailabilityResult.Available) "ok" else "unavailable"
                            )
                        }
                        .addOnFailureListener { result.success("unavailable") }
                }
                // Покупка подписки через RuStore. Возможные ответы:
                // ok / cancelled / failure / offline / unavailable.
                "purchase" -> {
                    val c = ensure(app)
                    // The network is checked before the client. With no network and no client, the
                    // answer is "offline", not "unavailable". ensure has already run, so the
                    // client may still be created here.
                    if (!online(app)) { // без сети не стартуем
                        result.success("offline")
                        return@setMethodCallHandler
                    }
                    if (c == null) {
                        result.success("unavailable")
                        return@setMethodCallHandler
                    }
                    // Only the configured product is requested. The result is still filtered by
                    // ID, and if no match comes back the answer is "unavailable".
                    c.products.getProducts(listOf(BillingConfig.productId))
                        .addOnSuccessListener { products ->
                            val p = products.firstOrNull { it.productId == BillingConfig.productId }
                            if (p == null) { // продукт не нашёлся
                                Log.w(TAG, "product ${BillingConfig.productId} not found")
                                result.success("unavailable")
                                return@addOnSuccessListener
                            }
                            // Success maps to "ok" and Cancelled maps to "cancelled". Every other
                            // payment result, and a failed call, maps to "failure".
                            c.purchases.purchaseProduct(p.productId)
                                .addOnSuccessListener { r ->
                                    result.success(
                                        when (r) {
                                            is PaymentResult.Success -> "ok"
                                            is PaymentResult.Cancelled -> "cancelled"
                                            else -> "failure"
                                        }
                                    )
                                }
                                .addOnFailureListener {
                                    Log.w(TAG, "purchase failed: ${it.message}")
                                    result.success("failure")
                                }
                        }
                        .addOnFailureListener {
                            // A failed catalogue lookup answers "unavailable", not "failure", so
                            // the Flutter side can tell it apart from a failed payment.
                            Log.w(TAG, "products failed: ${it.message}")
                            result.success("unavailable")
                        }
                }
                // Восстановление покупок: true, если есть
                // подтверждённая или оплаченная покупка нашей подписки.
                "restore" -> {
                    val c = ensure(app)
                    if (c == null) {
                        // No client means "nothing to restore". A failed query answers false in
                        // the same way, so the caller cannot tell an error from having no
                        // purchase.
                        result.success(false)
                        return@setMethodCallHandler
                    }
                    c.purchases.getPurchases()
                        .addOnSuccessListener { purchases ->
                            val active = purchases.any {
                                // Only a purchase of the configured product in state CONFIRMED or
                                // PAID counts. Other states do not count, and an empty list gives
                                // false.
                                it.productId == BillingConfig.productId &&
                                    (it.purchaseState == PurchaseState.CONFIRMED ||
                                        it.purchaseState == PurchaseState.PAID)
                            }
                            result.success(active)
                        }
                        .addOnFailureListener { result.success(false) }
                }
                else -> result.notImplemented()
            }
        }
    }
}
