// Stand-in for the Flutter engine's DartExecutor: there is no Dart side here, so a caller plays it
// through invokeMethod and gets the one reply through a MethodChannel.Result.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor : BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    val binaryMessenger: BinaryMessenger get() = this

    override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
        handlers[channel] = handler
    }

    /**
     * Flutter's DartExecutor has no invokeMethod; here, calls reach the handler in-process and
     * synchronously.
     */
    fun invokeMethod(channel: String, method: String, result: MethodChannel.Result) =
        handlers[channel]?.onMethodCall(MethodCall(method), result) ?: result.notImplemented()
}
