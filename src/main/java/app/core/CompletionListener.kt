package app.core

import async.AsyncResult

/**
 * Hears a finished lookup (AsyncResult.addListener). Kind 0: the target is a
 * BaseVPNService.FirebaseConnectLogger, which then logs the connect.
 */
class CompletionListener(private val kind: Int, private val target: Any) {
    fun onComplete(result: AsyncResult) {
        when (kind) {
            0 -> (target as BaseVPNService.FirebaseConnectLogger).onComplete(result)
        }
    }
}
