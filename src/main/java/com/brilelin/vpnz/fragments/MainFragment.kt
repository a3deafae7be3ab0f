/*
 * Drives the main VPN screen: it lists servers from a view model, starts and stops the VPN
 * service, and mirrors connection state, traffic counters and a free-session timer into the
 * layout. Server results and integrity-check errors arrive through the view model's observed
 * state. They either fill the adapter, with an automatic entry always at index 0, or open dialogs
 * that cannot be dismissed without a choice. While resumed, the fragment binds to the VPN service
 * and registers itself as the service's listener; service calls go through the nullable vpnService
 * field, which is filled in when that binding connects. A connect tap flows through connect(), the
 * system VPN permission check and onVpnPermissionResult(), which starts the service in the
 * foreground with the selected server id.
 */
package com.brilelin.vpnz.fragments

import adapters.ServersAdapter
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.core.BaseBinderFragment
import app.core.BaseVPNService
import com.brilelin.data.models.Server
import com.brilelin.data.models.ServersResult.ApiError
import com.brilelin.data.models.ServersResult.CheckStatus
import com.brilelin.helpers.AdsManager
import com.brilelin.helpers.PurchasesManager
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import com.brilelin.vpnz.services.VPNService
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory
import databinding.FragmentMainBinding
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import reporting.CrashReporter
import timer.LevelListener
import utils.ErrorDialogHelper
import storage.AppPreferences.getPreferences as prefs
import androidx.navigation.fragment.findNavController
import utils.toByteFormat
import viewmodels.ServersViewModel
import vpn.ConnectionState
import vpncore.ConnectionMonitor
import vpncore.VpnStatus

/**
 * Implements the listener interfaces so that the status tracker and the bound service can push
 * state changes, byte counts, retry counts and timer ticks straight into this screen.
 */
class MainFragment : BaseBinderFragment<MainActivity, FragmentMainBinding>(), VpnStatus.ByteCountListener, VpnStatus.StateListener,
    BaseVPNService.ConnectionCallback, ConnectionMonitor.RetryListener {
    override fun describe() = "MainFragment"
    /**
     * Holds the server list; onVpnPermissionResult reads its dataset and selectedPosition to pick
     * the server to connect to, so the two must stay in step.
     */
    val serversAdapter = ServersAdapter()
    /**
     * Created lazily on first use and scoped to this fragment, so the server state outlives view
     * recreation while the fragment lives.
     */
    val viewModel by lazy { ViewModelProvider(this).get(ServersViewModel::class.java) }
    /**
     * Stays null until the service binding connects; code outside the binding callback uses safe
     * calls, so a tap before binding does nothing against the service.
     */
    @JvmField var vpnService: VPNService? = null
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started; the result code is passed on unchanged.
     */
    private val vpnPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onVpnPermissionResult(result.resultCode)
        }
    /**
     * Bound in onResume and unbound in onPause, so the service reference and the listener
     * registration are set again on each resume.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast expects the service to return its LocalBinder from onBind; any other binder
            // type would throw here.
            val binder = service as BaseVPNService.LocalBinder
            vpnService = binder.service as VPNService
            vpnService?.vpnListener = this@MainFragment
            // Only users without full features are registered as the service's connection
            // listener.
            if (!PurchasesManager.instance.hasFullFeatures) vpnService!!.connectionListener =
                this@MainFragment
        }

        override fun onServiceDisconnected(name: ComponentName) {
            vpnService = null
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers for status updates at attach time only when a connection is already active.
        if (VpnStatus.isActive()) VpnStatus.register(this)
    }

    override fun onDetach() {
        super.onDetach()
        VpnStatus.refreshOwner(this)
    }

    override fun onPause() {
        super.onPause()
        VpnStatus.removeOwner(this)
        requireContext().unbindService(serviceConnection)
    }

    override fun onResume() {
        super.onResume()
        VpnStatus.addOwner(this)
        // BIND_AUTO_CREATE creates the service if it is not running, so binding succeeds even
        // before any VPN has been started.
        Intent(requireContext(), VPNService::class.java)
            .setAction("start_service")
            .let { requireContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE) }
        if (VpnStatus.isActive()) {
            val arguments = arguments
            // A caller can pass prompt_disconnect in the fragment arguments; the flag is removed
            // before the dialog appears, so a later resume does not ask again.
            if (arguments != null && arguments.getBoolean("prompt_disconnect", false)) {
                arguments.remove("prompt_disconnect")
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.disconnect_alert_title)
                    .setMessage(R.string.apps_using_change_disconnect_alert_message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { _, _ -> vpnService?.disconnect() }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
        // Native ad loading needs the host activity, so it is skipped when hostActivity is null.
        hostActivity?.let { AdsManager.instance.loadNativeAd(it) }
    }

    override fun onRetrying(count: Int) {
        // Shows the attempt number against the configured maximum; for example, count 2 with no
        // saved reconnect_retries reads as attempt 2 of the default 5.
        binding.connectPrompt.text = getString(R.string.retrying_count, count, prefs().getInt("reconnect_retries", 5))
    }

    override fun onNetworkAvailable() {}
    override fun onNetworkLost() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.serversRV.adapter = serversAdapter
        binding.connectContainer.setOnClickListener { connect() }
        binding.disconnect.setOnClickListener { connect() }
        // Builds a one-off action object and runs it at once through its invoke operator.
        binding.moreTime.setOnClickListener { ExtraDurationAction(this)() }
        // An integrity-check error takes priority over the status; each named error hides the
        // loading view and then opens a non-cancelable dialog, and most of its buttons finish the
        // activity.
        viewModel.state.observe(viewLifecycleOwner) { result ->
            val error = result.integrityCheckError
            if (error != null) {
                when (error) {

                    ApiError.PLAY_STORE_ACCOUNT_NOT_FOUND -> hideLoadingThen(this) {
                        AlertDialog.Builder(requireContext())
                            .setIcon(R.drawable.ic_warning)
                            .setTitle(R.string.unsupported_version_title)
                            .setMessage(R.string.no_play_account_found_alert_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.open_account_settings) { _, _ ->
                                startActivity(Intent(Settings.ACTION_ADD_ACCOUNT))
                                // Opens the system add-account screen and closes the activity
                                // without setting a result.
                                activity?.finish()
                            }
                            .setNegativeButton(R.string.close) { _, _ ->
                                activity?.setResult(Activity.RESULT_CANCELED, null)
                                activity?.finish()
                            }
                            .show()
                    }

                    ApiError.PLAY_SERVICES_VERSION_OUTDATED -> hideLoadingThen(this) {
                        AlertDialog.Builder(requireContext())
                            .setIcon(R.drawable.ic_warning)
                            .setTitle(R.string.unsupported_version_title)
                            .setMessage(R.string.outdated_play_services_alert_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.open_play_store) { _, _ ->
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(prefs().getString("play_services_download_url", "") ?: "")))
                                activity?.finish()
                            }
                            .setNegativeButton(R.string.close) { _, _ ->
                                activity?.setResult(Activity.RESULT_CANCELED, null)
                                activity?.finish()
                            }
                            .show()
                    }

                    ApiError.GOOGLE_PLAY_SERVICES_NOT_AVAILABLE -> hideLoadingThen(this) {
                        AlertDialog.Builder(requireContext())
                            .setIcon(R.drawable.ic_warning)
                            .setTitle(R.string.unsupported_device_title)
                            .setMessage(R.string.no_play_services_alert_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string._continue) { _, _ ->
                                activity?.setResult(Activity.RESULT_OK, null)
                                activity?.finish()
                            }
                            .setNegativeButton(R.string.close) { _, _ ->
                                activity?.setResult(Activity.RESULT_CANCELED, null)
                                activity?.finish()
                            }
                            .show()
                    }

                    ApiError.PLAY_STORE_VERSION_OUTDATED -> hideLoadingThen(this) {
                        AlertDialog.Builder(requireContext())
                            .setIcon(R.drawable.ic_warning)
                            .setTitle(R.string.unsupported_version_title)
                            .setMessage(R.string.outdated_play_store_alert_message)
                            .setPositiveButton(R.string.open_play_store) { _, _ ->
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.vending")))
                                activity?.finish()
                            }
                            .setCancelable(false)
                            .setNegativeButton(R.string.close) { _, _ ->
                                activity?.setResult(Activity.RESULT_CANCELED, null)
                                activity?.finish()
                            }
                            .show()
                    }

                    // These errors are treated as possibly transient: Refresh reruns the check
                    // through the view model and keeps the activity open.
                    ApiError.TOO_MANY_REQUESTS, ApiError.API_NOT_AVAILABLE, ApiError.CANNOT_BIND_TO_SERVICE, ApiError.GOOGLE_SERVER_UNAVAILABLE, ApiError.INTERNAL_ERROR, ApiError.NETWORK_ERROR -> hideLoadingThen(this) {
                        AlertDialog.Builder(requireContext())
                            .setIcon(R.drawable.ic_warning)
                            .setTitle(R.string.unsupported_device_title)
                            .setMessage(R.string.this_could_be_temporary_checks_alert_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.refresh) { _, _ -> viewModel.launchRefresh() }
                            .setNegativeButton(R.string.close) { _, _ ->
                                activity?.setResult(Activity.RESULT_CANCELED, null)
                                activity?.finish()
                            }
                            .show()
                    }

                    else -> hideLoadingThen(this) {
                        // Any other integrity error falls back to the shared error dialog with a
                        // refresh option.
                        ErrorDialogHelper.show(requireActivity(), option = ErrorDialogHelper.Option.REFRESH) { viewModel.launchRefresh() }
                    }
                }
            } else when (result.status) {
                // While the check is still running, the loading view stays visible and nothing
                // changes.
                CheckStatus.CHECKING -> return@observe
                CheckStatus.NETWORK_ERROR -> {
                    binding.loading.visibility = View.GONE
                    Toast.makeText(requireContext(), R.string.log_no_internet, Toast.LENGTH_SHORT).show()
                }
                // UNKNOWN_ERROR is handled like OK, so whatever servers the result carries are
                // still shown.
                CheckStatus.OK, CheckStatus.UNKNOWN_ERROR -> {
                    binding.loading.visibility = View.GONE
                    binding.serversRV.visibility = View.VISIBLE
                    result.servers.let { servers ->
                        serversAdapter.dataset.apply {
                            clear()
                            // The automatic entry always sits at index 0, so the list holds one
                            // item more than the number of real servers.
                            add(Server.auto())
                            addAll(servers)
                        }.also {
                            // Restores the last chosen server; for example, saved id 7 found at
                            // index 3 selects position 3, while a missing id (the default -1, or a
                            // server no longer listed) falls back to 0, the automatic entry.
                            val serverId = prefs().getInt("connect_server_id", -1)
                            serversAdapter.selectedPosition = it.indexOfFirst { server -> server.id == serverId }.let { position ->
                                if (position == -1) 0 else position
                            }
                            // Flags the chosen item as selected in the dataset before the adapter
                            // is notified.
                            it[serversAdapter.selectedPosition].selected = true
                        }
                        // The whole dataset was replaced, so a full change is signalled rather
                        // than item updates.
                        serversAdapter.notifyDataSetChanged()
                        // After each loaded list, another refresh starts on the IO dispatcher in
                        // the view model's scope, so it is not tied to this view's lifecycle.
                        viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.refresh() }
                    }
                }
                else -> ErrorDialogHelper.show(requireActivity())
            }
        }
    }

    override fun onLevelChanged(level: ConnectionState) {
        // Switches to the main thread and ties the update to the view lifecycle, so a change that
        // arrives after the view is destroyed is not applied.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            when (level) {
                ConnectionState.LEVEL_AUTH_FAILED -> binding.connectPrompt.text = getString(R.string.auth_failed)
                ConnectionState.LEVEL_CONNECTING_SERVER_REPLIED -> binding.connectPrompt.text = getString(R.string.server_replied)
                // On connect, the progress and connect controls are hidden, the disconnect
                // controls are shown and the background takes the connected color.
                ConnectionState.LEVEL_CONNECTED -> {
                    binding.connectingProgressBar.visibility = View.GONE
                    binding.disconnectContainer.visibility = View.VISIBLE
                    binding.connectContainer.visibility = View.GONE
                    binding.connectLayout.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.connected, null))
                }
                ConnectionState.LEVEL_WAITING_FOR_USER_INPUT -> binding.connectPrompt.text = getString(R.string.waiting_for_user_input)
                ConnectionState.LEVEL_NONETWORK -> binding.connectPrompt.text = getString(R.string.no_network)
                // Not connected resets the whole screen through setUiDisconnected.
                ConnectionState.LEVEL_NOTCONNECTED -> setUiDisconnected()
                ConnectionState.LEVEL_CANNOT_REACH_SERVER -> binding.connectPrompt.text = getString(R.string.cannot_reach_server)
                ConnectionState.LEVEL_RETRYING_CONNECTING -> {
                    binding.connectingProgressBar.visibility = View.VISIBLE
                    binding.connectPrompt.text = getString(R.string.connecting)
                    binding.connectLayout.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.connecting, null))
                }
                else -> {}
            }
        }
    }

    override fun updateByteCount(totalIn: Long, totalOut: Long, diffIn: Long, diffOut: Long) {
        // lifecycleScope runs on the main thread, so the texts are set there whatever thread
        // reported the counts; the totals are shown, not the per-interval differences.
        lifecycleScope.launch {
            binding.uploads.text = getString(R.string.data_up, totalOut.toByteFormat(resources))
            binding.downloads.text = getString(R.string.data_down, totalIn.toByteFormat(resources))
        }
    }

    override fun onConnectionDropped() {
        // Shows the drop message with the configured retry limit, which defaults to 5.
        binding.connectPrompt.text = getString(R.string.dropped_connection, prefs().getInt("reconnect_retries", 5))
    }

    override fun onTimerTick(connectionTimer: LevelListener) {
        // Returns early when detached, since getString needs an attached fragment.
        if (!isAdded) return
        // Progress is the share of time left; for example, 30,000 ms left of a 60,000 ms timer
        // gives 50.
        binding.connectingProgressBar.progress = ((connectionTimer.timeLeft.toFloat() / connectionTimer.timerMillis) * 100).toInt()
        // Splits the remaining milliseconds into hours, minutes and seconds; for example,
        // 3,725,000 ms is 3,725 s and shows as 01:02:05.
        binding.timeLeft.text = getString(
            R.string.time_left,
            String.format(
                Locale.getDefault(), "%02d:%02d:%02d",
                connectionTimer.timeLeft / 1000 / 60 / 60,
                connectionTimer.timeLeft / 1000 / 60 % 60,
                connectionTimer.timeLeft / 1000 % 60,
            )
        )
    }

    /**
     * When not active, it checks the network and the server list, may show an interstitial ad, and
     * then goes through the VPN permission step before the service is started.
     */
    fun connect() {
        // Both buttons call this method, so a tap while VpnStatus is active (connecting states
        // included) disconnects instead of connecting.
        if (VpnStatus.isActive()) {
            Logger.log("Should stop VPN")
            vpnService?.disconnect()
            // ask for a Play Store review once the user disconnects
            val reviewManager = ReviewManagerFactory.create(requireContext())
            // The review request runs asynchronously; the flow is launched only if the request
            // succeeded and the fragment still has an activity.
            reviewManager.requestReviewFlow().addOnCompleteListener { task ->
                if (task.isSuccessful) activity?.let { reviewManager.launchReviewFlow(it, task.result) }
            }
            return
        }

        if (!networkAvailable) {
            Toast.makeText(requireContext(), R.string.log_no_internet, Toast.LENGTH_SHORT).show()
            return
        }
        // A single item means only the automatic entry is present, so there is no real server to
        // connect to.
        if (serversAdapter.itemCount <= 1) {
            Toast.makeText(requireContext(), R.string.no_servers, Toast.LENGTH_SHORT).show()
            return
        }
        // The very first connect skips ads and just clears the flag. Later connects show a loaded
        // interstitial, or load one for the next time, unless an app-open ad was already shown.
        if (prefs().getBoolean("first_connect", true)) {
            prefs().edit().putBoolean("first_connect", false).apply()
        } else {
            hostActivity?.let {
                AdsManager.instance.let { adsManager ->
                    if (!adsManager.appOpenShown) {
                        if (adsManager.interstitialAd == null) adsManager.loadInterstitialAd(it) else adsManager.interstitialAd?.show(it)
                    }
                }
            }
        }
        binding.connectingProgressBar.visibility = View.VISIBLE
        binding.connectPrompt.text = getString(R.string.connecting)
        // prepare returns an intent when VPN permission has not yet been granted and null when it
        // already has.
        VpnService.prepare(requireContext()).let {
            val requested = it != null
            if (requested) vpnPermissionLauncher.launch(it)
            // Yields true when the system dialog was launched; the state then waits for user input
            // and the launcher callback continues the flow, otherwise the flow continues at once
            // with RESULT_OK.
            requested
        }.also { requested ->
            if (requested) VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission, ConnectionState.LEVEL_WAITING_FOR_USER_INPUT)
            else onVpnPermissionResult(Activity.RESULT_OK)
        }
    }

    /**
     * Continues connect() after the permission step; result codes other than OK and CANCELED do
     * nothing.
     */
    fun onVpnPermissionResult(result: Int) {
        when (result) {
            Activity.RESULT_CANCELED -> {
                // A refused permission marks the state as disconnected.
                VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", R.string.state_user_vpn_permission_cancelled, ConnectionState.LEVEL_DISCONNECTED)
                // On Android 7.0 and later, it shows the always-on warning text and offers to open
                // the system VPN settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val context = requireContext()
                    AlertDialog.Builder(context)
                        .setMessage(R.string.nought_alwayson_warning)
                        .setPositiveButton(R.string.open_settings) { _, _ ->
                            try {
                                context.startActivity(Intent("android.net.vpn.SETTINGS"))
                            } catch (e: ActivityNotFoundException) {
                                // If no activity handles the VPN settings action, the tap only
                                // logs the stack trace.
                                e.printStackTrace()
                            }
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .setCancelable(false)
                        .show()
                }
            }

            Activity.RESULT_OK -> {
                val dataset = serversAdapter.dataset
                // An empty dataset yields no server; otherwise the item at the adapter's selected
                // position is used.
                val server = if (dataset.size == 0) null else dataset[serversAdapter.selectedPosition]

                if (server == null) {
                    Toast.makeText(requireContext(), R.string.no_servers, Toast.LENGTH_SHORT).show()
                    return
                }

                // Without full features, only free servers may be connected; the screen is reset
                // before the prompt appears.
                if (!PurchasesManager.instance.hasFullFeatures && !server.isFree) {
                    setUiDisconnected()
                    // premium server without a subscription: offer to subscribe instead of connecting
                    val snackbar = Snackbar.make(binding.connectContainer, R.string.not_subscribed_prompt, Snackbar.LENGTH_LONG)
                    // The subscribe action is offered only where subscriptions are supported;
                    // otherwise the snackbar just informs.
                    if (PurchasesManager.instance.subscriptionsSupported) {
                        snackbar.setAction(R.string.subscribe) { findNavController().navigate(R.id.nav_products) }
                    }
                    snackbar.show()
                    return
                }

                val context = requireContext()
                CrashReporter.getInstance().log("startVPNIntent")
                // Passes the selected server id and marks this as a manual connect rather than an
                // automatic one.
                val intent = Intent(context, VPNService::class.java)
                intent.action = "start_vpn"
                intent.putExtra("selected_server_id", server.id)
                intent.putExtra("is_auto_connect", false)
                try {
                    // Starting as a foreground service allows the start while the app may be in
                    // the background on Android 8.0 and later; any failure is recorded by the
                    // crash reporter instead of propagating.
                    ContextCompat.startForegroundService(context, intent)
                } catch (e: Exception) {
                    CrashReporter.getInstance().recordException(e, mapOf("message" to "startVPNIntent failed"))
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Inflates through the activity's layout inflater, with no parent view.
     */
    override fun createBinding() = FragmentMainBinding.inflate(requireActivity().layoutInflater)

    fun setUiDisconnected() {
        Logger.log("setUIToDisconnected")

        // Returns early when detached, since the resources and strings used below need an attached
        // fragment.
        if (!isAdded) return
        VpnStatus.refreshOwner(this@MainFragment)

        // Resets the progress bar to indeterminate mode before it is hidden.
        binding.connectingProgressBar.isIndeterminate = true
        // Clears the IP and traffic texts, brings back the connect controls and prompt, and
        // restores the disconnected color.
        binding.run m@{
            this@m.newIP.text = ""
            this@m.originalIP.text = ""
            this@m.downloads.text = ""
            this@m.uploads.text = ""

            this@m.connectingProgressBar.visibility = View.GONE
            this@m.disconnectContainer.visibility = View.GONE
            this@m.connectContainer.visibility = View.VISIBLE
            this@m.connectPrompt.visibility = View.VISIBLE
            this@m.connectPrompt.text = getString(R.string.connect_prompt)
            this@m.newIP.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            this@m.connectLayout.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.disconnected, null))
        }
    }

    // Extends the free connection timer by the server's extra duration (in minutes, 1 by default)
    class ExtraDurationAction(private val fragment: MainFragment) {
        operator fun invoke() {
            fragment.vpnService?.let { service ->
                val extraDuration = service.connectedServer?.extraConnectDuration
                val timer = service.freeConnectTimer
                // Only a timer that has not finished is extended.
                if (!timer.isFinished) {
                    // An extra duration of 5 gives 300,000 ms; a missing value counts as 1 minute,
                    // or 60,000 ms.
                    val millis = (extraDuration ?: 1) * 60 * 1000L
                    // The deadline and the total are raised by the same amount, so the progress in
                    // onTimerTick stays a share of the longer total.
                    timer.deadlineMillis += millis
                    timer.timerMillis += millis
                }
            }
        }
    }

    companion object {
        /**
         * Hides the loading view before running the dialog action, so the dialog never appears
         * over the loading indicator.
         */
        private fun hideLoadingThen(fragment: MainFragment, action: () -> Unit) {
            fragment.binding.loading.visibility = View.GONE
            action()
        }
    }
}
