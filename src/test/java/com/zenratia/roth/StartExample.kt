/*
 * Test helpers set up a Robolectric device and play the Dart side of the billing channel, and a
 * runnable example uses them to print each reply. launch must come first, because the channel
 * handler exists only after setup has run onCreate and configured the engine.
 */
package com.zenratia.roth

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Sets up the device (offline: a network that is not validated; the RuStore app or not) and launches MainActivity. */
fun launch(store: Boolean = true, online: Boolean = true): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    // The stub counts the store as present when this package name resolves.
    if (store) shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "ru.vk.store" })
    val cm = app.getSystemService(ConnectivityManager::class.java)!!
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

/** Plays the Dart side: calls [method] on "roth/billing" and returns the one reply. */
fun ActivityController<MainActivity>.call(method: String): Any? {
    // The reply is read right after invokeMethod returns, so only a synchronous answer is seen; an
    // answer that comes later leaves null.
    var reply: Any? = null
    get().flutterEngine.dartExecutor.invokeMethod("roth/billing", method, object : MethodChannel.Result {
        override fun success(result: Any?) { reply = result }
        // A method with no handler, or one the handler rejects, reports through here.
        override fun notImplemented() { reply = "notImplemented" }
    })
    return reply
}

/** The start: `mvn -q test -Dtest=StartExample`. */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val activity = launch()
        listOf("available", "purchase", "restore").forEach { println("$it: ${activity.call(it)}") }
        activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("roth-calendar-billing://payment")))
    }
}
