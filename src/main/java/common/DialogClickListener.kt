/*
 * Reacts to a dialog button by the listener's kind. The store-page kind opens the market link and
 * shows a short toast when no app can open it.
 */
package common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.brilelin.vpnz.R

/**
 * Dialog button listener; kind 0 opens the app's store page, so the user can update it.
 */
class DialogClickListener(private val kind: Int, private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            // Any kind other than 0 ignores the press, whichever button it was.
            0 -> try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, R.string.no_app_event, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
