// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.util;

import java.io.IOException;

/**
 * Stand-in for the engine's loading failure; problem 2 means out of memory.
 */
public class ICEException extends IOException {
    public int problem;

    public ICEException(String message, int problem) {
        super(message);
        this.problem = problem;
    }
}
