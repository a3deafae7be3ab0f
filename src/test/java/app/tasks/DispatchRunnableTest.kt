/*
 * DispatchRunnable takes a number and a target, and run() acts on the target according to that
 * number. The first test pairs 5 with DropdownIconDelegate, 7 with PendingFlag and 8 with
 * ToggleHost; the second pairs 3 with c_2. The second test backs DelayTimer with the main looper,
 * so idleFor drives its ten-minute limit.
 */
package app.tasks

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import androidx.work.impl.background.systemalarm.c_2
import dropdown.DropdownIconDelegate
import flags.PendingFlag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import timer.DelayTimer
import toggle.ToggleButtons
import toggle.ToggleHost
import work.WorkId
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DispatchRunnableTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun ownModesUpdateDropdownIconFlagAndToggles() {
        // Starts at 180° with the popup marked showing, so the run's reset to 0 and false is
        // visible.
        val icon = View(app).apply { rotation = 180f }
        val dropdown = DropdownIconDelegate(AutoCompleteTextView(app), icon).apply { lastPopupShowing = true }
        DispatchRunnable(5, dropdown).run()
        assertFalse(dropdown.lastPopupShowing)
        assertEquals(0f, icon.rotation)

        // Runs mode 7 on a fresh flag and returns active afterwards: it stays true only when it
        // was active and not cancelled.
        fun flag(active: Boolean, cancelled: Boolean) =
            PendingFlag().apply { this.active = active; this.cancelled = cancelled }.also { DispatchRunnable(7, it).run() }.active
        assertTrue(flag(active = true, cancelled = false))
        assertFalse(flag(active = true, cancelled = true))
        assertFalse(flag(active = false, cancelled = false))

        val buttons = ToggleButtons(CheckBox(app), CheckBox(app).apply { isChecked = true })
        DispatchRunnable(8, ToggleHost(buttons)).run()
        // Both boxes end unchecked, including the one that started checked.
        assertFalse(buttons.primary.isChecked || buttons.secondary.isChecked)
    }

    @Test
    fun startedWorkGetsOneTenMinuteLimitAndWorkThatCannotStartStops() {
        val timer = DelayTimer(Handler(Looper.getMainLooper()))
        val id = WorkId("w")
        val handler = c_2(id, c_2.Dispatcher({ _, _ -> true }, timer), Any())
        DispatchRunnable(3, handler).run()
        // A second run for the same id leaves h at 1 and keeps a single timer keyed by that id.
        DispatchRunnable(3, handler).run()
        assertEquals(1, handler.h)
        assertEquals(setOf(id), timer.timers.keys)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        assertEquals(1, handler.h)
        // The tenth minute reaches the limit: h moves to 2, and the timer and its listeners are
        // removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(2, handler.h)
        assertTrue(timer.timers.isEmpty() && timer.listeners.isEmpty())

        // Its dispatcher returns false, and h reaches 2 at once.
        val refused = c_2(WorkId("x"), c_2.Dispatcher({ _, _ -> false }, timer), Any())
        DispatchRunnable(3, refused).run()
        assertEquals(2, refused.h)
    }
}
