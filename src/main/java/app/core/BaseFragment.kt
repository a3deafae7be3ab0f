/*
 * Base fragment that keeps a typed reference to its host activity, serves a lazily built
 * ViewBinding as its view and tracks network reachability. onAttach stores the host, registers a
 * connectivity callback for non-VPN internet networks and checks the current active network once.
 * After that, the callback updates networkAvailable and calls the onNetworkAvailable and
 * onNetworkLost hooks. onDetach clears the host and unregisters the same callback object, so
 * attach and detach calls are paired. toString returns describe().
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import timber.log.Timber

abstract class BaseFragment<D: BaseActivity<*>, T: ViewBinding> : Fragment(), Describable {
    var hostActivity: D? = null

    var networkAvailable = false

    /**
     * Created on first access and kept for the fragment's lifetime, so every onCreateView call
     * returns the same root view.
     */
    val binding: T by lazy { createBinding() }

    abstract fun createBinding(): T

    open fun onNetworkAvailable() { }

    open fun onNetworkLost() { }

    private val connectivityManager by lazy {
        ContextCompat.getSystemService(requireContext(), ConnectivityManager::class.java)
    }

    /**
     * Held in a field so that onDetach unregisters the exact instance that onAttach registered.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            Timber.d("ConnectivityListener: Network available")
            networkAvailable = true
            onNetworkAvailable()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            Timber.d("ConnectivityListener: Network lost")
            networkAvailable = false
            onNetworkLost()
        }

        override fun onUnavailable() {
            super.onUnavailable()
            Timber.d("ConnectivityListener: Network unavailable")
            networkAvailable = false
            onNetworkLost()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is unchecked against D and is only checked against its erased bound,
        // BaseActivity.
        hostActivity = context as D
        NetworkRequest.Builder().apply {
            addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            removeTransportType(NetworkCapabilities.TRANSPORT_VPN)
            // TRANSPORT_USB exists only from Android S, so it is added only there. The request
            // matches a network on any of the listed transports.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                addTransportType(NetworkCapabilities.TRANSPORT_USB)
            }
        }.run {
            val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            connectivityManager?.registerNetworkCallback(build(), networkCallback)
        }
        // Checks the current state once, because the callback alone reports nothing when no
        // matching network appears. On M and later the active network must be validated; before M,
        // any active network counts.
        val available = connectivityManager?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.getNetworkCapabilities(it.activeNetwork)
                    ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
            } else {
                @Suppress("deprecation")
                it.activeNetworkInfo != null
            }
        } ?: false

        // Only the negative case is reported here; networkAvailable becomes true through the
        // callback's onAvailable.
        if (!available) {
            networkAvailable = false
            onNetworkLost()
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()

        hostActivity = null

        ContextCompat
            .getSystemService(requireContext(), ConnectivityManager::class.java)
            ?.unregisterNetworkCallback(networkCallback)
    }

    final override fun toString(): String = describe()
}
