package dropdown;

import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * The end icon of a dropdown field: an arrow that points up while the dropdown is open.
 */
public final class DropdownIconDelegate {
    public final AutoCompleteTextView autoCompleteView;
    public final View endIconView;
    public boolean lastPopupShowing;

    public DropdownIconDelegate(AutoCompleteTextView autoCompleteView, View endIconView) {
        this.autoCompleteView = autoCompleteView;
        this.endIconView = endIconView;
    }

    /**
     * Turns the arrow when the open state differs from the one last recorded in lastPopupShowing.
     */
    public void updateIcon(boolean open) {
        if (open != lastPopupShowing) {
            endIconView.setRotation(open ? 180f : 0f);
        }
    }
}
