package utils

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/**
 * A byte count for people: 512 gives "512 B", 1536 gives "1.5 KB", in steps of 1024 up to TB.
 */
fun Long.toByteFormat(resources: Resources): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var value = toDouble()
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return if (unit == 0) "$this B"
    else String.format(ConfigurationCompat.getLocales(resources.configuration)[0] ?: Locale.getDefault(), "%.1f %s", value, units[unit])
}
