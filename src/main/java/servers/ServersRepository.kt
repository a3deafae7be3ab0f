package servers

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.MutableLiveData
import app.network.ApiProvider
import app.shortcuts.ServerShortcutSync
import com.brilelin.data.models.Server
import com.brilelin.data.models.ServersResult
import com.brilelin.data.models.ServersResult.CheckStatus
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.MalformedJsonException
import db.IdStore
import java.io.EOFException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.AppPreferences

/**
 * The one server list of the app: every screen observes serversResult, whichever view model
 * instance it holds. The servers of the last good answer are also stored in the preferences.
 */
object ServersRepository {
    val serversResult = MutableLiveData<ServersResult>()

    /** The stored servers, read back by prepare(). */
    @Volatile
    var servers: List<Server> = emptyList()
        private set

    private var prepared = false

    /**
     * Asks the API for the list and publishes the answer when it differs from the one shown; only
     * a new list is then stored and synced to the shortcuts, as the shown one already was.
     */
    suspend fun load(context: Context) {
        val result = fetch(context)
        val changed = withContext(Dispatchers.Main) {
            (result != serversResult.value).also { if (it) serversResult.value = result }
        }
        if (changed && result.status == CheckStatus.OK) ServerShortcutSync(this, result, context).sync()
    }

    private suspend fun fetch(context: Context): ServersResult = try {
        val version = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
        val response = ApiProvider.FACTORY.getApi(context).fetchServers(IdStore.getInstance().getId().result, version)
        val body = response.body()
        // Gson leaves a missing or unknown status null, whatever the declared type says.
        @Suppress("SENSELESS_COMPARISON")
        if (response.isSuccessful && body != null && body.status != null) body else ServersResult(CheckStatus.UNKNOWN_ERROR)
    } catch (e: IOException) {
        ServersResult(if (e is MalformedJsonException || e is EOFException) CheckStatus.UNKNOWN_ERROR else CheckStatus.NETWORK_ERROR)
    } catch (e: JsonParseException) {
        ServersResult(CheckStatus.UNKNOWN_ERROR)
    }

    /** Reads the stored servers once. */
    fun prepare() {
        if (prepared) return
        AppPreferences.getPreferences().getString("servers", null)?.let {
            servers = Gson().fromJson(it, object : TypeToken<List<Server>>() {}.type)
        }
        prepared = true
    }

    fun store(servers: List<Server>) {
        this.servers = servers
        AppPreferences.getPreferences().edit().putString("servers", Gson().toJson(servers)).apply()
    }
}
