package async

import app.core.CompletionListener

/**
 * A finished lookup carrying its result; a listener added to it is called at once.
 */
class AsyncResult(val result: String) {
    fun addListener(listener: CompletionListener): AsyncResult {
        listener.onComplete(this)
        return this
    }
}
