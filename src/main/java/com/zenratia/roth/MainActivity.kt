/*
 * Hosts the Flutter UI and hands the billing bridge the engine's messenger once, then every later
 * intent, so a payment deeplink that returns to the running activity reaches billing.
 */
package com.zenratia.roth

import android.content.Intent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/** Точка входа: подключает RuStoreBilling к движку и передаёт ему deeplink оплаты. */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        RuStoreBilling.register(application, flutterEngine.dartExecutor.binaryMessenger)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        RuStoreBilling.onNewIntent(intent)
    }
}
