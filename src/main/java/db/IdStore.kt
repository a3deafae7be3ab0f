package db

import async.AsyncResult
import java.util.UUID
import storage.AppPreferences

/**
 * The installation id: made once, on first use, and kept in the preferences ("installation_id").
 */
class IdStore private constructor() {
    @Synchronized
    fun getId(): AsyncResult {
        val preferences = AppPreferences.getPreferences()
        val id = preferences.getString("installation_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("installation_id", it).apply() }
        return AsyncResult(id)
    }

    companion object {
        private val instance = IdStore()

        @JvmStatic
        fun getInstance() = instance
    }
}
