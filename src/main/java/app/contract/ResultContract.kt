package app.contract

import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * Describes how to build the launch intent for a result and how to read that result.
 */
abstract class ResultContract<in I, out O> {
    /**
     * Wrapper for a result that is available without launching anything.
     */
    class ContractResult<out T>(val value: T)

    /**
     * Creates the Intent to launch for the given input.
     */
    abstract fun createIntent(context: ComponentActivity, input: I): Intent

    /**
     * Parses the result of the launched activity.
     *
     * @param intent Intent returned by the launched activity, may be null.
     * @param resultCode Result code returned by the launched activity.
     * @return parsed output.
     */
    abstract fun parseResult(intent: Intent?, resultCode: Int): O

    /**
     * Return synchronous result if possible or `null` otherwise.
     *
     * @param context Context passed to Activity Result call.
     * @param input Input passed to Activity Result call.
     * @return non-null result for synchronous delivery, or null to launch the intent.
     */
    open fun getSynchronousResult(context: ComponentActivity, input: I): ContractResult<O>? {
        // By default the intent is always launched. Subclasses override this to answer without
        // launching when the result is already known.
        return null
    }
}
