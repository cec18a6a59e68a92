/*
 * Robolectric tests drive the billing channel end to end through the real MainActivity, with the
 * stub RuStore client deciding each reply. Each test launches a fresh activity, calls channel
 * methods as Dart would, and checks the replies, the deeplink log and the manifest routing.
 */
package com.zenratia.roth

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import ru.rustore.sdk.billingclient.RuStoreBillingClient

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val deeplink = Intent(Intent.ACTION_VIEW, Uri.parse("roth-calendar-billing://payment"))

    /** Each test starts as a new process would: no billing client yet, and unpaid. */
    @Before
    fun newProcess() {
        // Clears the cached client by reflection; a null receiver works only because the field is
        // static, and without this a client from an earlier test would carry over.
        RuStoreBilling::class.java.getDeclaredField("client").apply { isAccessible = true }.set(null, null)
        RuStoreBillingClient.paid = false
    }

    @Test
    fun availableWithRuStoreApp() = assertEquals("ok", launch().call("available"))

    @Test
    fun purchaseIsCancelledUnpaidAndOkPaid() {
        val activity = launch()
        assertEquals("cancelled", activity.call("purchase"))
        RuStoreBillingClient.paid = true
        assertEquals("ok", activity.call("purchase"))
    }

    @Test
    fun restoreFindsPaidPurchase() {
        val activity = launch()
        // No purchase has been made yet, so restore gives false; the paid purchase then adds a
        // CONFIRMED entry to the stub's list, which restore finds.
        assertEquals(false, activity.call("restore"))
        RuStoreBillingClient.paid = true
        activity.call("purchase")
        assertEquals(true, activity.call("restore"))
    }

    @Test
    fun deeplinkReachesBillingClient() {
        launch().apply { call("available") }.newIntent(deeplink)
        // The stub logs one line per deeplink, and single() fails the test if none or more than
        // one was logged.
        assertEquals("deeplink ${deeplink.data}", ShadowLog.getLogsForTag("RuStoreBillingClient").single().msg)
    }

    @Test
    fun manifestRoutesDeeplinkToMainActivity() {
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(deeplink, 0)
        assertEquals(MainActivity::class.java.name, info?.activityInfo?.name)
    }

    @Test
    fun withoutRuStoreAppOfflineComesFirst() {
        // With neither the RuStore app nor a validated network, the reply is offline rather than
        // unavailable.
        assertEquals("offline", launch(store = false, online = false).call("purchase"))
        val activity = launch(store = false)
        assertEquals("unavailable", activity.call("purchase"))
        assertEquals("unavailable", activity.call("available"))
        assertEquals(false, activity.call("restore"))
    }

    @Test
    fun unknownMethodIsNotImplemented() = assertEquals("notImplemented", launch().call("refund"))
}
