package utils

import app.core.BaseVPNService

object DeviceUtils {
    /** Whether the VPN service is running. */
    @JvmStatic
    fun isServiceRunning() = BaseVPNService.instance != null
}
