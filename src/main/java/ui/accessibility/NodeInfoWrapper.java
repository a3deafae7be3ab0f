package ui.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The accessibility node that a clickable span belongs to.
 */
public final class NodeInfoWrapper {
    public final AccessibilityNodeInfo info;

    public NodeInfoWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }
}
