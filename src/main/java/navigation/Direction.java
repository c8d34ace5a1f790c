package navigation;

/**
 * The way a FlowManager change went: FORWARD for push and replace, BACKWARD for pop.
 */
public enum Direction {
    FORWARD,
    BACKWARD
}
