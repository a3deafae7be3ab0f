/*
 * Checks the permission contract's immediate answer and its result parsing, and that the intent
 * contract hands back the result code and intent unchanged.
 */
package app.contract

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.SEND_SMS
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResultContractsTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
    private val contract = PermissionsContract()

    @Test
    fun permissionsAnswerAtOnceOnlyWhenNoneIsMissing() {
        // No permissions asked means an immediate, empty answer.
        assertEquals(emptyMap<String, Boolean>(), contract.getSynchronousResult(activity, emptyArray())!!.value)
        val permissions = arrayOf(CAMERA, RECORD_AUDIO)
        shadowOf(activity.application).grantPermissions(CAMERA)
        // With one of the two still missing there is no immediate answer, so the request has to be
        // launched.
        assertNull(contract.getSynchronousResult(activity, permissions))
        shadowOf(activity.application).grantPermissions(RECORD_AUDIO)
        assertEquals(mapOf(CAMERA to true, RECORD_AUDIO to true), contract.getSynchronousResult(activity, permissions)!!.value)
    }

    @Test
    fun resultsPairNamesWithGrantsAndIntentsPassThrough() {
        // Three names go out but only two grant results come back.
        val reply = contract.createIntent(activity, arrayOf(CAMERA, RECORD_AUDIO, SEND_SMS)).putExtra(
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED),
        )
        // Names pair with grants by position; the name without a grant is left out of the map.
        assertEquals(mapOf(CAMERA to true, RECORD_AUDIO to false), contract.parseResult(reply, Activity.RESULT_OK))
        // Any code but RESULT_OK, or a null intent, yields an empty map.
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(reply, Activity.RESULT_CANCELED))
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(null, Activity.RESULT_OK))

        // Any code passes through, here 7, with the very same intent object.
        val result = IntentContract().parseResult(reply, 7)
        assertEquals(7, result.resultCode)
        assertSame(reply, result.data)
    }
}
