// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.pilots.html4;

import ice.storm.StormBase;

/**
 * Stand-in for the engine's HTML DOM. It shows no XML, so a transformer factory is not used.
 */
public class DOM {

    public static void setTransformFactory(StormBase base, TransformerFactory factory) {
    }
}
