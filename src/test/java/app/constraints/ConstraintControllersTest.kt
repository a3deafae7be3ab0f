/*
 * Runs the storage and network constraint controllers under Robolectric against real broadcast
 * trackers. The recorder turns each listener callback into a string of the spec ids it got, so a
 * test can assert the whole order of callbacks at once.
 */
package app.constraints

import android.app.Application
import android.content.Intent
import android.os.Looper
import constraints.NetworkState
import model.WorkSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trackers.ConstraintTrackers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConstraintControllersTest {
    private val events = mutableListOf<String>()
    private val recorder = object : ConstraintController.ConstraintListener {
        override fun onConstraintsMet(specs: ArrayList<WorkSpec>) { events += "met ${specs.map { it.id }}" }
        override fun onConstraintsNotMet(specs: ArrayList<WorkSpec>) { events += "not met ${specs.map { it.id }}" }
    }

    /**
     * Idling the main looper delivers the broadcast to registered receivers before the next step
     * runs.
     */
    private fun broadcast(action: String) {
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(action))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun storageBroadcastsReportMatchingSpecsUntilTheyAreDropped() {
        // The storage controller gets its own tracker, built from the application context.
        val controller = StorageNotLowController(ConstraintTrackers.storageNotLow(RuntimeEnvironment.getApplication()))
        controller.listener = recorder
        // Spec b sets no storage requirement and never shows up in events: only matching specs are
        // reported.
        controller.setWorkSpecs(listOf(WorkSpec("a", WorkSpec.Constraints(requiresStorageNotLow = true)), WorkSpec("b")))
        broadcast(Intent.ACTION_DEVICE_STORAGE_LOW)
        broadcast(Intent.ACTION_DEVICE_STORAGE_OK)
        controller.setWorkSpecs(emptyList())
        broadcast(Intent.ACTION_DEVICE_STORAGE_LOW)
        assertEquals(listOf("met [a]", "met [a]", "not met [a]", "met [a]"), events)
        // Dropping every spec removes the controller from the tracker, and that last removal also
        // unregisters the receiver.
        assertEquals(0, controller.tracker.listeners.size)
    }

    @Test
    fun networkControllersMatchTheirTypesAndBlockOnTheirRules() {
        val tracker = ConstraintTrackers.networkState(RuntimeEnvironment.getApplication())
        val unmetered = NetworkUnmeteredController(tracker)
        val notRoaming = NetworkNotRoamingController(tracker)
        fun spec(type: Int) = WorkSpec("n", WorkSpec.Constraints(requiredNetworkType = type))
        // Type 2 matches the unmetered controller and 3 does not; the not-roaming controller takes
        // both 3 and 6.
        assertTrue(unmetered.matchesConstraint(spec(2)))
        assertFalse(unmetered.matchesConstraint(spec(3)))
        assertTrue(notRoaming.matchesConstraint(spec(3)) && notRoaming.matchesConstraint(spec(6)))
        // Unmetered blocks on metered or unvalidated networks but ignores roaming.
        assertFalse(unmetered.isConstrained(NetworkState(isConnected = true, isValidated = true, isMetered = false, isNotRoaming = false)))
        assertTrue(unmetered.isConstrained(NetworkState(isConnected = true, isValidated = true, isMetered = true, isNotRoaming = true)))
        assertTrue(unmetered.isConstrained(NetworkState(isConnected = true, isValidated = false, isMetered = false, isNotRoaming = true)))
        // Not-roaming blocks on roaming or on no connection, but accepts an unvalidated, metered
        // network.
        assertTrue(notRoaming.isConstrained(NetworkState(isConnected = true, isValidated = true, isMetered = false, isNotRoaming = false)))
        assertFalse(notRoaming.isConstrained(NetworkState(isConnected = true, isValidated = false, isMetered = true, isNotRoaming = true)))
        assertTrue(notRoaming.isConstrained(NetworkState(isConnected = false, isValidated = false, isMetered = false, isNotRoaming = true)))
        // Before any reading the state is unknown, which counts as not met.
        unmetered.listener = recorder
        unmetered.matchingSpecs += spec(2)
        // Specs are added straight to matchingSpecs, so no tracker reading has happened when a
        // null state is sent.
        unmetered.notifyListener(recorder, null)
        assertEquals(listOf("not met [n]"), events)
    }
}
