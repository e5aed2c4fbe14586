// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.util.io;

import java.io.IOException;

/**
 * Stand-in for the engine's keyed byte storage.
 */
public abstract class DataStorage {

    /** The bytes stored under key, or null. */
    public abstract byte[] get(String key) throws IOException;

    public abstract void set(String key, byte[] data, int offset, int length) throws IOException;

    public void set(String key, byte[] data) throws IOException {
        set(key, data, 0, data.length);
    }
}
