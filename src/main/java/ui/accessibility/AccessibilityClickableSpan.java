/*
 * Clickable text span that, when tapped, asks an accessibility node to perform a stored action,
 * passing this span's id in the action arguments.
 */
package ui.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {

    public final int actionId;
    public final int spanId;
    public final AccessibilityNodeInfoCompat provider;

    public AccessibilityClickableSpan(int spanId, AccessibilityNodeInfoCompat provider, int actionId) {
        this.spanId = spanId;
        this.provider = provider;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View widget) {
        // provider and actionId are fixed at construction, so every click of this span sends the
        // same action with the same span id.
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        provider.performAction(actionId, arguments);
    }

}
