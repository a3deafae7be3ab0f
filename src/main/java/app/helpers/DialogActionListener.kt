package app.helpers

import android.content.DialogInterface

/**
 * A dialog button that runs the given action (kind 1, the only kind in use).
 */
class DialogActionListener(private val action: Runnable, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        action.run()
    }
}
