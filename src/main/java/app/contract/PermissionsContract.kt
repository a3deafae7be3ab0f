/*
 * Requests a set of runtime permissions. createIntent packs the names into a request Intent.
 * getSynchronousResult answers without launching when the array is empty or every permission is
 * already granted. parseResult pairs the returned names with their grant results.
 */
package app.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

/**
 * Contract that requests a set of runtime permissions.
 */
class PermissionsContract :
    ResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {

    override fun createIntent(context: ComponentActivity, input: Array<String>): Intent {
        return Intent(ACTION_REQUEST_PERMISSIONS)
            .putExtra(EXTRA_PERMISSIONS, input)
    }

    override fun getSynchronousResult(
        context: ComponentActivity,
        input: Array<String>
    ): ContractResult<Map<String, Boolean>>? {
        // An empty request yields an empty map at once, so nothing is launched.
        if (input.isEmpty()) {
            return ContractResult(emptyMap())
        }
        // Stops at the first permission not granted, since one missing grant is enough to require
        // launching the request.
        var allGranted = true
        for (p in input) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        if (allGranted) {
            return ContractResult(input.associateWith { true })
        }
        // Returning null tells the caller to launch the intent from createIntent.
        return null
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Map<String, Boolean> {
        // A non-OK result or missing data gives an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK || intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: return emptyMap()
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS) ?: return emptyMap()
        // zip stops at the shorter array, so names without a grant result are dropped; for
        // example, three names and two results give a two-entry map.
        return permissions.filterNotNull().zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED }).toMap()
    }
}

private const val ACTION_REQUEST_PERMISSIONS =
    "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
private const val EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS"
private const val EXTRA_PERMISSION_GRANT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
