// Stand-in for the consent SDK's internal store (the UMP SDK can't be had here): the preferences in
// which the UMP stand-in keeps its consent status under "consent_status".
package consent

import android.content.Context
import android.content.SharedPreferences

class ConsentStorage private constructor(context: Context) {
    val store = Store(context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE))

    class Store(val preferences: SharedPreferences)

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = ConsentStorage(context.applicationContext ?: context)
    }
}
