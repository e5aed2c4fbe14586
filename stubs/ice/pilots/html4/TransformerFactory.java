package ice.pilots.html4;

/**
 * Stand-in for the engine's XSLT transformer factory type; no XSLT module is provided.
 */
public interface TransformerFactory {
}
