package app.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.a_2

/**
 * The input intent is launched unchanged. parseResult passes the returned intent and result code
 * through without reading them.
 */
class IntentContract : ResultContract<Intent, a_2>() {
    override fun createIntent(context: ComponentActivity, input: Intent): Intent {
        return input
    }
    override fun parseResult(intent: Intent?, resultCode: Int): a_2 = a_2(intent, resultCode)
}
