package ice.util.awt;

/**
 * Stand-in for the engine's timed AWT executor; the browser only names the type.
 */
public class TimedAWTExecutor {
}
