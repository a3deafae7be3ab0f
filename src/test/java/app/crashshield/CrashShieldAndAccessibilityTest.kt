/*
 * Checks three separate helpers under a plain Application, so the app's own Application class is
 * not created. CrashShieldHandler marks a reported source as ignored only while enabled.
 * TouchExplorationListener sets a dropdown's end icon importance from touch exploration and the
 * field's input type. FragmentRemovalListener gives a fragment attached under a tag in
 * BackStack.pendingTags one extra lifecycle observer and removes the tag from the set.
 */
package app.crashshield

import android.text.InputType
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleRegistry
import app.backstack.BackStack
import app.backstack.FragmentRemovalListener
import com.facebook.login.o_2
import dropdown.DropdownIconDelegate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ui.accessibility.TouchExplorationListener

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CrashShieldAndAccessibilityTest {
    @After
    fun reset() {
        // enabled and ignoredObjects are static and outlive a test, so both are reset after each
        // one.
        CrashShieldHandler.enabled = false
        CrashShieldHandler.ignoredObjects.clear()
    }

    @Test
    fun reportedSourcesAreIgnoredOnlyOnceTheShieldIsEnabled() {
        val source = Any()
        CrashShieldHandler.report(source, IllegalStateException())
        assertFalse(CrashShieldHandler.isIgnored(source))
        CrashShieldHandler.enabled = true
        CrashShieldHandler.report(source, IllegalStateException())
        assertTrue(CrashShieldHandler.isIgnored(source))
        // Only the reported object is ignored; a fresh Any() is a different object.
        assertFalse(CrashShieldHandler.isIgnored(Any()))
    }

    @Test
    fun touchExplorationHidesTheEndIconOfPlainDropdownsOnly() {
        val context = RuntimeEnvironment.getApplication()
        val icon = View(context)
        // TYPE_NULL makes the field a pick-only dropdown with no typing; while it is set,
        // exploration hides the icon.
        val field = AutoCompleteTextView(context).apply { inputType = InputType.TYPE_NULL }
        val listener = TouchExplorationListener(o_2(DropdownIconDelegate(field, icon)))
        listener.onTouchExplorationStateChanged(true)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, icon.importantForAccessibility)
        listener.onTouchExplorationStateChanged(false)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, icon.importantForAccessibility)
        // Once the field takes text, turning exploration on leaves the icon important.
        field.inputType = InputType.TYPE_CLASS_TEXT
        listener.onTouchExplorationStateChanged(true)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, icon.importantForAccessibility)
    }

    @Test
    fun onlyPendingFragmentsGetTheRemovalCallbackAndOnlyOnce() {
        val manager = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val stack = BackStack().apply { pendingTags += "dialog" }
        manager.addFragmentOnAttachListener(FragmentRemovalListener(stack))
        val pending = Fragment()
        val other = Fragment()
        manager.beginTransaction().add(pending, "dialog").add(other, "other").commitNow()
        fun observers(fragment: Fragment) = (fragment.lifecycle as LifecycleRegistry).observerCount
        assertTrue(stack.pendingTags.isEmpty())
        // The tag was consumed on attach, and the pending fragment carries one more observer than
        // the other.
        assertEquals(observers(other) + 1, observers(pending))
        manager.beginTransaction().remove(pending).commitNow()
        // Re-added under the same tag after removal, the fragment gets no second observer because
        // "dialog" is no longer pending.
        manager.beginTransaction().add(pending, "dialog").commitNow()
        assertEquals(observers(other), observers(pending))
    }
}
