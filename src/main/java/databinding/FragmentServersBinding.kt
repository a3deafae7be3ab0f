/*
 * Binds the server list screen. inflate always inflates with attach set to false. When
 * attachToParent is true it adds the root to parent itself, but a null parent adds nothing. The
 * server info fields, the empty-list text, the refresh layout and the list are found once at
 * construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.brilelin.vpnz.R

/**
 * View binding of res/layout/fragment_servers.xml.
 */
class FragmentServersBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val bannerLayout: FrameLayout = rootView.findViewById(R.id.bannerLayout)!!
    val infoLayout: LinearLayout = rootView.findViewById(R.id.infoLayout)!!
    val serverName: TextView = rootView.findViewById(R.id.serverName)!!
    val serverIp: TextView = rootView.findViewById(R.id.serverIp)!!
    val serverUsers: TextView = rootView.findViewById(R.id.serverUsers)!!
    val accessMode: TextView = rootView.findViewById(R.id.accessMode)!!
    val connectDuration: TextView = rootView.findViewById(R.id.connectDuration)!!
    val noServers: TextView = rootView.findViewById(R.id.noServers)!!
    val refreshLayout: SwipeRefreshLayout = rootView.findViewById(R.id.refreshLayout)!!
    val serversRV: RecyclerView = rootView.findViewById(R.id.serversRV)!!

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflating against parent lets the root take its layout params. The false flag keeps
         * inflate returning the root rather than the parent, so the LinearLayout cast holds.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentServersBinding =
            FragmentServersBinding(inflater.inflate(R.layout.fragment_servers, parent, false) as LinearLayout)
                .also { if (attachToParent) parent?.addView(it.root) }
    }
}
