// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.net;

/**
 * Stand-in for the engine's proxy manager: whether the proxy properties are used.
 */
public class ProxyManager {
    private boolean use;

    public void setProxyUse(boolean use) {
        this.use = use;
    }

    public boolean isProxyUse() {
        return use;
    }
}
