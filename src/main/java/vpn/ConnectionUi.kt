package vpn

import com.brilelin.vpnz.fragments.MainFragment

object ConnectionUi {
    /** A running free timer shows its time left at once, without waiting for its next tick. */
    fun onConnected(fragment: MainFragment) {
        val timer = fragment.vpnService?.freeConnectTimer ?: return
        if (!timer.isFinished) fragment.onTimerTick(timer)
    }
}
