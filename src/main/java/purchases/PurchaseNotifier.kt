package purchases

/**
 * Tells the registered listeners (the foreground activity) that the purchase state changed.
 */
object PurchaseNotifier {
    private val listeners = java.util.concurrent.CopyOnWriteArraySet<Listener>()

    @JvmStatic
    fun register(listener: Listener) {
        listeners += listener
    }

    @JvmStatic
    fun unregister(listener: Listener) {
        listeners -= listener
    }

    @JvmStatic
    fun notify(update: PurchaseUpdate?) = listeners.forEach { it.onPurchaseUpdated(update) }

    interface Listener {
        fun onPurchaseUpdated(update: PurchaseUpdate?)
    }
}

/**
 * A purchase whose validation finished: its product and whether the API found it paid.
 */
class PurchaseUpdate(val productId: String, val paid: Boolean)
