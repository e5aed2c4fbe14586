// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.ssl;

/**
 * Stand-in for the engine's SSL module; the browser only tests that it exists. The JDK does
 * HTTPS.
 */
public class SSLSocket {
}
