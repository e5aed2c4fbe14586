/*
 * Starts the browser in this JVM with a PAC file that sends only URLs containing /viapac/ to a
 * loopback proxy. The test then checks that the first page comes through the proxy and a later one
 * straight from the page server.
 */
package com.belretec.browser.gui;

import static com.belretec.browser.gui.Harness.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A proxy auto-config script, named by the com.icesoft.pac property, chooses the proxy per URL.
 */
public class PacTest {
    static ServerSocket proxy;
    /**
     * Volatile, because the proxy's accept thread writes the last URI and the test thread reads
     * it.
     */
    static volatile String proxied;

    @BeforeClass
    public static void startBrowser() throws Exception {
        Harness.setUp();
        proxy = proxy(uri -> proxied = uri);
        File pac = new File(home, "proxy.pac");
        Files.write(pac.toPath(), ("function FindProxyForURL(url, host) {\n"
            + "  if (shExpMatch(url, '*/viapac/*')) return 'PROXY 127.0.0.1:" + proxy.getLocalPort() + "';\n"
            + "  return 'DIRECT';\n}\n").getBytes());
        // The property is set to the file's URI before the browser is started.
        System.setProperty("com.icesoft.pac", pac.toURI().toString());
        start(new String[] { base + "/viapac/one" });
    }

    @AfterClass
    public static void stop() throws Exception {
        Harness.tearDown();
        proxy.close();
    }

    @Test
    public void b18_pacScriptChoosesTheProxyPerUrl() throws Exception {
        waitFor("proxied page", () -> (base + "/viapac/one").equals(current()) && "Done.".equals(status()));
        assertEquals(base + "/viapac/one", proxied);
        assertTrue(documentText().contains("via proxy"));
        go(base + "/p/direct");
        assertTrue(documentText().contains("Page /p/direct"));
        // A single hit on the page server shows that /p/direct went DIRECT rather than through the
        // proxy, which answers requests itself.
        assertEquals(1, hits("/p/direct"));
    }
}
