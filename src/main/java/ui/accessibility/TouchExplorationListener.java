/*
 * Adapts an AndroidX touch-exploration listener to the platform interface and, on each change,
 * sets whether a dropdown's end icon is important for accessibility. equals and hashCode defer to
 * the wrapped host, so two wrappers around the same host compare equal and can stand in for each
 * other when registering or removing.
 */
package ui.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;

import dropdown.DropdownIconDelegate;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final AccessibilityManagerCompat.TouchExplorationStateChangeListener host;

    public TouchExplorationListener(AccessibilityManagerCompat.TouchExplorationStateChangeListener host) {
        this.host = host;
    }

    @Override
    public boolean equals(Object that) {
        return this == that || that instanceof TouchExplorationListener && host.equals(((TouchExplorationListener) that).host);
    }

    @Override
    public int hashCode() {
        return host.hashCode();
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        // host must be the type cast here and hold a DropdownIconDelegate in c, or this throws
        // ClassCastException.
        DropdownIconDelegate delegate = (DropdownIconDelegate) ((com.facebook.login.o_2) host).c;
        TextView dropdown = delegate.autoCompleteView;
        // Only a dropdown without an input type changes the icon's accessibility importance
        if (dropdown != null && dropdown.getInputType() == 0)
            ViewCompat.setImportantForAccessibility(delegate.endIconView, enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

}
