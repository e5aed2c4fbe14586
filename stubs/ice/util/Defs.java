// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.util;

/**
 * Stand-in for the engine's class and property helpers, backed by the system properties.
 */
public class Defs {

    /** The named class, or null when it is absent. */
    public static Class getClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /** A new instance made with the public no-argument constructor, or null. */
    public static Object newClassInstance(Class c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String sysProperty(String name) {
        try {
            return System.getProperty(name);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int sysPropertyInt(String name, int defaultValue) {
        String value = sysProperty(name);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    /** Sets a system property; null removes it. */
    public static void setProperty(String name, String value) {
        if (value == null)
            System.getProperties().remove(name);
        else
            System.setProperty(name, value);
    }
}
