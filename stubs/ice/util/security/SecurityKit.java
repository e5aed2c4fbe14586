// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.util.security;

/**
 * Stand-in for the engine's security helpers. The stand-in has no sandbox of its own, so
 * installDefaultSecurityManager installs nothing.
 */
public class SecurityKit {

    public static boolean usesJava2Security() {
        return System.getSecurityManager() != null;
    }

    public static void installDefaultSecurityManager() {
    }
}
