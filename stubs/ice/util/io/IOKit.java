// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the engine's stream helpers.
 */
public class IOKit {

    /** Reads the stream to its end; sizeHint sizes the first buffer. */
    public static byte[] readAll(InputStream in, int sizeHint) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(sizeHint > 0 ? sizeHint : 4096);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) >= 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
