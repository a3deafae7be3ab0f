/*
 * Shows the available servers in a list, with an info panel for the selected one. onViewCreated
 * loads a banner, attaches the adapter and observes the view model's state. OK and UNKNOWN_ERROR
 * both render the result's servers through showServers. CHECKING hides the empty label and the
 * info panel and shows the refresh spinner, and any other status opens a common error dialog.
 * showServers rebuilds the adapter's list and passes the selected row to the adapter's
 * onServerSelected, and the lambda given to ServersAdapter fills the info panel.
 */
package com.brilelin.vpnz.fragments

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import app.core.BaseFragment
import com.brilelin.data.models.Server
import com.brilelin.data.models.ServersResult
import com.brilelin.helpers.AdsManager
import com.brilelin.helpers.PurchasesManager
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import databinding.FragmentServersBinding
import utils.ErrorDialogHelper
import utils.RefreshListener
import viewmodels.ServersViewModel
import adapters.ServersAdapter

class ServersFragment : BaseFragment<MainActivity, FragmentServersBinding>() {

    companion object {
        /**
         * The companion's functions take the fragment as an argument and reach its views through
         * this helper.
         */
        fun getBinding(fragment: ServersFragment) = fragment.binding

        fun showServers(fragment: ServersFragment, servers: List<Server>) {
            // The spinner is stopped in both branches, so any rendered result ends the refresh.
            getBinding(fragment).refreshLayout.isRefreshing = false
            // An empty list shows only the noServers label and hides both the list and the info
            // panel.
            if (servers.isEmpty()) {
                getBinding(fragment).noServers.isVisible = true
                getBinding(fragment).serversRV.isVisible = false
                getBinding(fragment).infoLayout.isVisible = false
            } else {
                getBinding(fragment).noServers.isVisible = false
                getBinding(fragment).serversRV.isVisible = true
                getBinding(fragment).infoLayout.isVisible = true
                val serversAdapter = fragment.serversAdapter
                val adapterServers = serversAdapter.dataset
                adapterServers.clear()
                // Each source server is deselected before it is copied, so the adapter's
                // list starts with nothing selected and holds copies rather than the result's own
                // objects.
                adapterServers.addAll(servers.map {
                    it.selected = false
                    it.copy()
                })
                // Assumes selectedPosition is below the new list's size; the list is known to
                // be non-empty here, but the index is not checked.
                adapterServers[serversAdapter.selectedPosition].selected = true
                // The whole dataset was replaced, so the adapter is told to redraw every row.
                serversAdapter.notifyDataSetChanged()
                // Passes the selected copy to the adapter's onServerSelected after each reload of
                // the list.
                serversAdapter.onServerSelected(adapterServers[serversAdapter.selectedPosition])
            }
        }
    }

    private val TAG = "ServersFragment"

    private val viewModel: ServersViewModel by lazy {
        ViewModelProvider(this)[ServersViewModel::class.java]
    }

    /**
     * Fills the info panel for a chosen server; it uses getString, so it needs the fragment
     * attached to a context.
     */
    private val serversAdapter = ServersAdapter { server ->
        getBinding(this).serverIp.text = getString(R.string.ip, server.ip)
        getBinding(this).serverUsers.text = getString(R.string.connected_devices, server.connectedDevices)

        val unlimited = getString(R.string.unlimited)

        val free = getString(R.string.free)

        // With full features, access mode and duration both read "unlimited" whatever the server's
        // own flags are.
        if (PurchasesManager.getInstance().hasFullFeatures()) {
            getBinding(this).accessMode.text = unlimited
            getBinding(this).connectDuration.text = unlimited
        } else {
            if (server.isFree) {
                // A freeConnectDuration of 0 is shown as unlimited, while a value such as 30 is
                // formatted into connect_duration as 30.
                if (server.freeConnectDuration == 0) {
                    getBinding(this).apply {
                        accessMode.text = free
                        connectDuration.text = unlimited
                    }
                } else {
                    getBinding(this).apply {
                        accessMode.text = free
                        connectDuration.text = getString(
                            R.string.connect_duration,
                            server.freeConnectDuration
                        )
                    }
                }
            } else {
                // A non-free server, seen without full features, is labelled premium with an
                // unlimited duration.
                getBinding(this).accessMode.text = getString(R.string.premium)
                getBinding(this).connectDuration.text = unlimited
            }
        }

        getBinding(this).serverName.text = server.run {
            val name = getLocationName(requireContext())
            // With a blank city only the location name is shown; otherwise name and city are
            // formatted together.
            if (city.isBlank()) {
                name
            } else {
                getString(R.string.server_name, name, city)
            }
        }
    }


    override fun describe(): String = TAG

    override fun createBinding(): FragmentServersBinding {
        return FragmentServersBinding.inflate(requireActivity().layoutInflater, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The banner is loaded only when a host activity is present.
        hostActivity?.let {
            AdsManager.AdsHelper.loadBanner(it, getBinding(this).bannerLayout)
        }
        getBinding(this).serversRV.adapter = serversAdapter
        // The observer is bound to the view's lifecycle, so updates stop once the view is
        // destroyed.
        viewModel.state.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                ServersResult.CheckStatus.OK -> {
                    showServers(this@ServersFragment, result.servers)
                }

                // An unknown error still renders whatever servers the result carries, and an empty
                // list shows the noServers label.
                ServersResult.CheckStatus.UNKNOWN_ERROR -> {
                    showServers(this@ServersFragment, result.servers)
                }

                ServersResult.CheckStatus.CHECKING -> {
                    getBinding(this@ServersFragment).noServers.isVisible = false
                    getBinding(this@ServersFragment).infoLayout.isVisible = false
                    getBinding(this@ServersFragment).refreshLayout.isRefreshing = true
                }

                else -> {
                    // Other statuses leave the list and the spinner as they were and only show the
                    // dialog.
                    ErrorDialogHelper.showCommonError(requireActivity())
                }
            }
        }
        // The spinner runs until the first OK or UNKNOWN_ERROR result reaches showServers.
        getBinding(this).refreshLayout.isRefreshing = true
        getBinding(this).refreshLayout.setOnRefreshListener(RefreshListener(2, this))
    }

}
