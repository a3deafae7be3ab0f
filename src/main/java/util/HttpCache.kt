package util

import okhttp3.Cache

/**
 * Holds the API's HTTP cache. reset() drops every cached answer, so server configs cached for
 * the previous list are fetched again for the new one.
 */
object HttpCache {
    @Volatile
    var cache: Cache? = null

    fun reset() {
        cache?.evictAll()
    }
}
