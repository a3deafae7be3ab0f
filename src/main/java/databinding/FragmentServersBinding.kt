package databinding

import android.view.LayoutInflater
import android.view.View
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
class FragmentServersBinding private constructor(
    private val rootView: LinearLayout,
    val bannerLayout: FrameLayout,
    val infoLayout: LinearLayout,
    val serverName: TextView,
    val serverIp: TextView,
    val serverUsers: TextView,
    val accessMode: TextView,
    val connectDuration: TextView,
    val noServers: TextView,
    val refreshLayout: SwipeRefreshLayout,
    val serversRV: RecyclerView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentServersBinding {
            val root = inflater.inflate(R.layout.fragment_servers, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View) = FragmentServersBinding(
            root as LinearLayout,
            root.findViewById(R.id.bannerLayout)!!,
            root.findViewById(R.id.infoLayout)!!,
            root.findViewById(R.id.serverName)!!,
            root.findViewById(R.id.serverIp)!!,
            root.findViewById(R.id.serverUsers)!!,
            root.findViewById(R.id.accessMode)!!,
            root.findViewById(R.id.connectDuration)!!,
            root.findViewById(R.id.noServers)!!,
            root.findViewById(R.id.refreshLayout)!!,
            root.findViewById(R.id.serversRV)!!,
        )
    }
}
