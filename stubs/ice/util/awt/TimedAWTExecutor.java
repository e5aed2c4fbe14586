// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.util.awt;

/**
 * Stand-in for the engine's timed AWT executor; the browser only names the type.
 */
public class TimedAWTExecutor {
}
