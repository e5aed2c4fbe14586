// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.util.alg;

import java.util.Vector;

/**
 * Stand-in for the engine's string helpers.
 */
public class CharKit {

    /** Splits s at each separator; "a//b" gives "a", "" and "b". */
    public static String[] split(char separator, String s) {
        Vector parts = new Vector();
        int start = 0;
        int i;
        while ((i = s.indexOf(separator, start)) >= 0) {
            parts.addElement(s.substring(start, i));
            start = i + 1;
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
