package toggle;

/**
 * Owns the checked state that its buttons show.
 */
public final class ToggleHost {
    public final ToggleButtons buttons;
    public boolean checked;

    public ToggleHost(ToggleButtons buttons) {
        this.buttons = buttons;
    }
}
