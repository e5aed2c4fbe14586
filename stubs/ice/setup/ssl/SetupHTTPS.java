// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.setup.ssl;

import ice.util.io.DataStorage;

/**
 * Stand-in for the engine's HTTPS setup. The JDK does HTTPS, so there is nothing to set up.
 */
public class SetupHTTPS {

    public void init(DataStorage storage) {
    }
}
