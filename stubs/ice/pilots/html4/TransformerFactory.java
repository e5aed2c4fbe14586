// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.pilots.html4;

/**
 * Stand-in for the engine's XSLT transformer factory type; no XSLT module is provided.
 */
public interface TransformerFactory {
}
