// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.debug;

/**
 * Stand-in for the engine's debug switches. trace is on with -Dice.debug.trace=true,
 * ex with -Dice.debug.ex=true; both print to stderr.
 */
public class Debug {
    public static boolean trace = Boolean.getBoolean("ice.debug.trace");
    public static boolean ex = Boolean.getBoolean("ice.debug.ex");

    public static void trace(String message) {
        System.err.println(message);
    }

    public static void ex(Throwable t) {
        t.printStackTrace();
    }
}
