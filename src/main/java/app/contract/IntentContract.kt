/*
 * Passes the caller's Intent through unchanged as the launch intent, and wraps the returned code
 * and data Intent in an ActivityResult.
 */
package app.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

class IntentContract : ResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: ComponentActivity, input: Intent): Intent {
        return input
    }
    override fun parseResult(intent: Intent?, resultCode: Int): ActivityResult = ActivityResult(resultCode, intent)
}
