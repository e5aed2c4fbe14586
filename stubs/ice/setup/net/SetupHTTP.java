// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.setup.net;

import ice.util.io.DataStorage;

/**
 * Stand-in for the engine's HTTP setup. The stand-in's HTTP keeps its settings in the globals
 * of ice.net.HttpURLConnection, so there is nothing to set up from the storage.
 */
public class SetupHTTP {

    public void init(DataStorage storage) {
    }
}
