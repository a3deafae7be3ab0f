package utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import viewmodels.ServersViewModel

/**
 * Swipe-to-refresh listener; kind 2 reloads the server list of the target fragment's view model.
 */
class RefreshListener(private val kind: Int, private val target: Any) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        when (kind) {
            2 -> ViewModelProvider(target as Fragment)[ServersViewModel::class.java].launchRefresh()
        }
    }
}
