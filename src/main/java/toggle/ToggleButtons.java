package toggle;

import android.widget.CompoundButton;

/**
 * Two buttons that show one checked state.
 */
public final class ToggleButtons {
    public final CompoundButton primary;
    public final CompoundButton secondary;

    public ToggleButtons(CompoundButton primary, CompoundButton secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
