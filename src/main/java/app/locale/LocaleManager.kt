package app.locale

import android.content.Context

/**
 * The app has no language of its own to choose: the device's locale is the app locale, so the
 * context is handed on as it is.
 */
object LocaleManager {
    fun applyLocale(context: Context): Context = context
}
