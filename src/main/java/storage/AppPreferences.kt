package storage

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.core.CoreApplication

/**
 * The app's preferences, reached from anywhere through the application instance.
 */
object AppPreferences {
    @JvmStatic
    fun getPreferences(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(CoreApplication.instance)

    /**
     * Writes the defaults of the settings screen and marks the first run as done.
     */
    @JvmStatic
    fun initDefaults() {
        PreferenceManager.setDefaultValues(CoreApplication.instance, com.brilelin.vpnz.R.xml.preferences, true)
        getPreferences().edit().putBoolean("first_run", false).apply()
    }

    /**
     * Packages the VPN leaves out, as toggled on the allowed apps screen.
     */
    @JvmStatic
    fun getExcludedApps(): Set<String> =
        getPreferences().getStringSet("not_allowed_apps", null) ?: emptySet()
}
