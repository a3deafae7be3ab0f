// Stand-in for a merged lambda of the Material library (internal): the touch exploration callback
// of a dropdown field, holding the field's end icon delegate in c.
package com.facebook.login;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

import ui.accessibility.TouchExplorationListener;

public final class o_2 implements AccessibilityManagerCompat.TouchExplorationStateChangeListener {
    public final Object c;

    public o_2(Object delegate) {
        this.c = delegate;
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        new TouchExplorationListener(this).onTouchExplorationStateChanged(enabled);
    }
}
