// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package com.icesoft.pac;

import ice.net.ProxyResolver;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the engine's proxy auto-config: Rhino runs the script's
 * FindProxyForURL(url, host) for each URL.
 */
public class PACProxyManager implements ProxyResolver {
    private Scriptable scope;

    /** The helpers that PAC scripts most often call. */
    private static final String HELPERS =
        "function isPlainHostName(h) { return h.indexOf('.') < 0; }\n"
        + "function dnsDomainIs(h, d) { return h.length >= d.length && h.substring(h.length - d.length) == d; }\n"
        + "function shExpMatch(s, p) { return new RegExp('^' + p.replace(/[.+^${}()|\\[\\]\\\\]/g, '\\\\$&')"
        + ".replace(/\\*/g, '.*').replace(/\\?/g, '.') + '$').test(s); }\n";

    public PACProxyManager(Reader script) throws IOException {
        Context cx = Context.enter();
        try {
            scope = cx.initStandardObjects();
            cx.evaluateString(scope, HELPERS, "pac-helpers", 1, null);
            cx.evaluateReader(scope, script, "pac", 1, null);
        } finally {
            Context.exit();
        }
    }

    public synchronized String findProxyForURL(URL url) {
        Context cx = Context.enter();
        try {
            Object f = scope.get("FindProxyForURL", scope);
            if (!(f instanceof Function))
                return "DIRECT";
            return Context.toString(((Function) f).call(cx, scope, scope,
                new Object[] { url.toString(), url.getHost() }));
        } finally {
            Context.exit();
        }
    }
}
