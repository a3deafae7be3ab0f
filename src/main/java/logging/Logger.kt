package logging

import timber.log.Timber

/**
 * Debug logging over Timber, with the tag-and-message form of a work logger.
 */
object Logger {
    val tree: Timber.Forest = Timber.Forest

    @JvmStatic
    fun get(): Logger = this

    @JvmStatic
    fun log(message: String) = Timber.d(message)

    fun debug(tag: String, message: String) = Timber.tag(tag).d(message)
}
