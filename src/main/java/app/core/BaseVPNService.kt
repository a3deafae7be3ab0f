package app.core

import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.Handler
import android.os.Looper
import androidx.core.app.ServiceCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.lifecycleScope
import app.network.ApiProvider
import app.network.ServerApi
import app.status.StatusHolder
import app.tasks.TaskRunnable
import app.ui.UpdateStateContinuation
import async.AsyncResult
import com.brilelin.data.models.Server
import com.brilelin.helpers.NotificationHelper
import com.brilelin.helpers.PurchasesManager
import com.brilelin.vpnz.R
import com.brilelin.vpnz.fragments.MainFragment
import db.IdStore
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger
import reporting.CrashReporter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import servers.ServersRepository
import storage.AppPreferences
import timer.LevelListener
import tunnel.Tunnel
import vpn.ConnectionState
import vpncore.ConnectionMonitor
import vpncore.VpnStatus

/**
 * The VPN service. On "start_vpn" it resolves the server (an id, or the auto entry through the
 * "auto_mode" setting), stores the device's own address as "original_ip", fetches the server's
 * config and hands it, with the apps left out of the VPN, to the tunnel. It stays in the
 * foreground while a connection is on, logs connect and disconnect to the API, retries a server it
 * cannot reach (ConnectionMonitor) and runs the free connection's timer.
 */
abstract class BaseVPNService<out A : BaseActivity<*>> : VpnService() {
    /** The server of the current connection. */
    @JvmField
    var connectedServer: Server? = null
    val server: Server? get() = connectedServer

    /** The home screen while it is bound; each level reaches it through UpdateStateContinuation. */
    var vpnListener: MainFragment? = null
        set(value) {
            field = value
            value?.let { showState(it, VpnStatus.level) }
        }

    /** Hears retries, a dropped connection and the free timer's ticks. */
    var connectionListener: ConnectionCallback? = null

    val freeConnectTimer = LevelWatcher(this)
    var isAutoConnect = false
        private set
    var tunnel: Tunnel? = null
        private set

    private var serverId = Server.AUTO_ID
    private val scope = MainScope()
    private var job: Job? = null
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            freeConnectTimer.tick()
            if (freeConnectTimer.isFinished) disconnect() else handler.postDelayed(this, 1000)
        }
    }
    private val monitor = ConnectionMonitor({ connect(serverId, isAutoConnect) }) {
        disconnect()
        // Posted after the disconnected screen, so the dropped text stays.
        handler.post { connectionListener?.onConnectionDropped() }
    }
    private val statusListener = object : VpnStatus.StateListener {
        override fun onLevelChanged(level: ConnectionState) = onLevel(level)
    }

    interface ConnectionCallback : ConnectionMonitor.RetryListener {
        fun onConnectionDropped()
        fun onTimerTick(connectionTimer: LevelListener)
    }

    /** Hands bound clients the running service. */
    class LocalBinder : Binder() {
        val service: BaseVPNService<*> get() = instance!!
    }

    /** Hears the API's answer to a connect or disconnect log. */
    class ConnectLogCallback : Callback<Void?> {
        override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
            Logger.log("${call.request().url.encodedPath}: ${response.code()}")
        }

        override fun onFailure(call: Call<Void?>, t: Throwable) {
            CrashReporter.getInstance().recordException(t, mapOf("call" to call.request().url.encodedPath))
        }
    }

    /** Logs a connect to the API once the device id lookup is complete. */
    class FirebaseConnectLogger(
        private val service: BaseVPNService<*>,
        private val serverId: Int,
        private val ip: String,
        private val callback: ConnectLogCallback
    ) {
        fun onComplete(result: AsyncResult) {
            ApiProvider.FACTORY.getApi(service).logConnect(serverId, result.result, ip, service.isAutoConnect).enqueue(callback)
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        VpnStatus.register(statusListener)
    }

    /** A connection still on when the service ends is disconnected. */
    override fun onDestroy() {
        if (job != null || tunnel != null) disconnect()
        scope.cancel()
        VpnStatus.removeOwner(statusListener)
        if (instance === this) instance = null
        super.onDestroy()
    }

    /** The home screen has left: it hears nothing more until it binds again. */
    override fun onUnbind(intent: Intent?): Boolean {
        vpnListener = null
        connectionListener = null
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "start_vpn") {
            monitor.reset()
            connect(intent.getIntExtra("selected_server_id", Server.AUTO_ID), intent.getBooleanExtra("is_auto_connect", false))
        }
        return START_NOT_STICKY
    }

    /** A server that can't be had, or an API that can't be reached, counts as an unreachable server. */
    private fun connect(serverId: Int, isAutoConnect: Boolean) {
        stopConnection()
        this.serverId = serverId
        this.isAutoConnect = isAutoConnect
        startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.buildStatus(this, getString(R.string.connecting), true))
        VpnStatus.updateStateString("RESOLVE", "", R.string.connecting, ConnectionState.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)
        job = scope.launch {
            try {
                val api = ApiProvider.FACTORY.getApi(this@BaseVPNService)
                val deviceId = IdStore.getInstance().getId().result
                val server = resolveServer(api, serverId)
                // As on the home screen: a premium server needs full features.
                if (!server.isFree && !PurchasesManager.instance.hasFullFeatures) return@launch disconnect()
                api.requestIp().body()?.let { AppPreferences.getPreferences().edit().putString("original_ip", it.ip).apply() }
                val config = api.getServer(server.id, deviceId).body() ?: throw IOException("no config for server ${server.id}")
                connectedServer = server
                tunnel = Tunnel(config, AppPreferences.getExcludedApps()).also { it.start() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                CrashReporter.getInstance().recordException(e, mapOf("server_id" to serverId))
                VpnStatus.updateStateString("NOPROCESS", e.message ?: "", R.string.cannot_reach_server, ConnectionState.LEVEL_CANNOT_REACH_SERVER)
            }
        }
    }

    private suspend fun resolveServer(api: ServerApi, id: Int): Server {
        ServersRepository.prepare()
        val fullFeatures = PurchasesManager.instance.hasFullFeatures
        val chosen = if (id != Server.AUTO_ID) id else when (AppPreferences.getPreferences().getString("auto_mode", "load")) {
            "random" -> ServersRepository.servers.filter { fullFeatures || it.isFree }.randomOrNull()?.id
            else -> {
                val version = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0)).toInt()
                api.getBest(version, if (fullFeatures) 1 else 0).body()
            }
        }
        // A stored list without the server is loaded again once.
        return ServersRepository.servers.firstOrNull { it.id == chosen }
            ?: ServersRepository.load(this).let { ServersRepository.servers.firstOrNull { it.id == chosen } }
            ?: throw IOException("server $chosen is not in the list")
    }

    fun disconnect() {
        val server = connectedServer
        stopConnection()
        monitor.reset()
        if (server != null) {
            ApiProvider.FACTORY.getApi(this).logDisconnect(IdStore.getInstance().getId().result, server.id).enqueue(ConnectLogCallback())
        }
        VpnStatus.updateStateString("NOPROCESS", "", R.string.connect_prompt, ConnectionState.LEVEL_DISCONNECTED)
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        stopSelf()
        NotificationHelper.showPersistentNotification(this, null)
    }

    private fun stopConnection() {
        job?.cancel()
        job = null
        tunnel?.stop()
        tunnel = null
        handler.removeCallbacks(ticker)
        freeConnectTimer.cancel()
        connectedServer = null
    }

    private fun onLevel(level: ConnectionState) {
        monitor.onLevelChanged(level) { connectionListener }
        vpnListener?.let { showState(it, level) }
        if (tunnel == null) return
        val server = connectedServer ?: return
        if (level == ConnectionState.LEVEL_CONNECTED) {
            NotificationHelper.notifyStatus(this, getString(R.string.connected_to, server.ip), true)
            if (server.isFree && server.freeConnectDuration > 0 && !PurchasesManager.instance.hasFullFeatures) {
                freeConnectTimer.start(server.freeConnectDuration * 60_000L)
            }
            TaskRunnable(server.id, 2, this, ConnectLogCallback()).run()
        } else if (VpnStatus.stateResId != 0) {
            NotificationHelper.notifyStatus(this, getString(VpnStatus.stateResId), true)
        }
    }

    /** Runs at once on the main thread, before the fragment's own level handling that is posted. */
    private fun showState(fragment: MainFragment, level: ConnectionState) {
        fragment.lifecycleScope.launch(Dispatchers.Main.immediate, block = UpdateStateContinuation(level, fragment))
    }

    /** The free timer has started: its ticks run every second until it is finished. */
    fun handleLevelStart() {
        StatusHolder.mLastLevel = -1
        handler.removeCallbacks(ticker)
        handler.post(ticker)
    }

    /** Shows the time left, rounded up to minutes, when the shown minute changes. */
    fun updateNotification(lastLevel: Long, value: Long) {
        val minutes = (value + 59_999) / 60_000
        if (lastLevel >= 0 && minutes == (lastLevel + 59_999) / 60_000) return
        StatusHolder.mLastLevel = value
        val shown = String.format(Locale.getDefault(), "%02d:%02d", minutes / 60, minutes % 60)
        NotificationHelper.notifyStatus(this, getString(R.string.time_left, shown), true)
    }

    companion object {
        /** The running service, if any. */
        @Volatile
        var instance: BaseVPNService<*>? = null
            private set
    }
}

/** The service as the level watcher sees it. */
typealias ConnectionService<A> = BaseVPNService<A>
