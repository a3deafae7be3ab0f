package com.brilelin.data.models

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.brilelin.vpnz.R
import com.mikepenz.iconics.IconicsDrawable
import java.util.Locale

/**
 * One VPN server of the API's list. country is an ISO 3166 code; city may be blank.
 * Every value has a default, so Gson builds it through the no-argument constructor.
 */
data class Server(
    val id: Int = 0,
    val ip: String = "",
    val country: String = "",
    val city: String = "",
    val isFree: Boolean = false,
    val freeConnectDuration: Int = 0,
    val extraConnectDuration: Int? = null,
    val connectedDevices: Int = 0,
) {
    /** The list's selection mark; kept out of equals and copy. */
    var selected: Boolean = false

    fun getLocationName(context: Context): String =
        if (id == AUTO_ID) context.getString(R.string.auto_server)
        else Locale("", country).getDisplayCountry(context.resources.configuration.locales[0])

    /** The given icon as a bitmap; no flag art ships with the app. */
    fun getFlagDrawable(context: Context, icon: IconicsDrawable): Drawable? =
        BitmapDrawable(context.resources, icon.toBitmap())

    companion object {
        /** Id of the auto entry: the service picks the server, see the "auto_mode" setting. */
        const val AUTO_ID = -1

        fun auto() = Server(id = AUTO_ID, isFree = true)

        /** Values of the "auto_mode" setting: least connected devices, or any allowed server. */
        fun getConnectModeValues(): Array<CharSequence> = arrayOf("load", "random")

        fun getConnectModeEntries(context: Context): Array<CharSequence> =
            arrayOf(context.getString(R.string.auto_mode_load), context.getString(R.string.auto_mode_random))

        fun getAutoModeString(context: Context, mode: String?): String =
            getConnectModeEntries(context)[getConnectModeValues().indexOfFirst { it == mode }.coerceAtLeast(0)].toString()
    }
}
