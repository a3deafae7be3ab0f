package ui.accessibility;

/**
 * The owner of a touch exploration callback. TouchExplorationListener wraps it, and two listeners
 * over the same handler are equal.
 */
public interface TouchExplorationHandler {
}
