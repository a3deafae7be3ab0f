package flags;

/**
 * A pending operation: active while it may still run, cancelled once someone called it off.
 */
public final class PendingFlag {
    public boolean active;
    public boolean cancelled;
}
