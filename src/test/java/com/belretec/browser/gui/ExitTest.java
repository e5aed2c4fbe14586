/*
 * Each test launches ExitDriver in a child JVM that uses this JVM's temporary user.home, so it
 * reads the preferences written here and stores its cookies where the test then looks. The page
 * server stays in this JVM, so any request the child sends is recorded in Harness.lastCookie here.
 */
package com.belretec.browser.gui;

import static org.junit.Assert.*;

import com.belretec.browser.DirectoryStorage;
import com.belretec.browser.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Closing the window or the last tab ends the program; cookies outlive it. Each run is a
 * process of its own, started without a URL so that it opens the saved home page.
 */
public class ExitTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Harness.setUp();
        Preferences prefs = new Preferences();
        // The server turns the query after /setcookie into the cookie value, so this home page
        // sets the cookie c=v1.
        prefs.setHomePage(Harness.base + "/setcookie?v1");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        oos.writeObject(prefs);
        oos.close();
        DirectoryStorage.inHomeDir("IB5").set("ibprefs", bytes.toByteArray());
    }

    @AfterClass
    public static void tearDown() {
        Harness.tearDown();
    }

    /** Runs ExitDriver; returns its output after checking that it exited 0. */
    static String run(String... args) throws Exception {
        // Five fixed slots come before the driver's own arguments: the java binary, user.home,
        // -cp, the class path and the main class. Two arguments therefore give a seven-element
        // command.
        String[] cmd = new String[args.length + 5];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-Duser.home=" + Harness.home;
        cmd[2] = "-cp";
        cmd[3] = System.getProperty("java.class.path");
        cmd[4] = ExitDriver.class.getName();
        System.arraycopy(args, 0, cmd, 5, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        assertTrue("exited", p.waitFor(60, TimeUnit.SECONDS));
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Any non-zero exit fails here with the child's combined output as the message. That
        // includes the driver's 3 when the browser stays up.
        assertEquals(out, 0, p.exitValue());
        return out;
    }

    @Test
    public void b07_closingTheLastTabAsksAndExits() throws Exception {
        String out = run("closeLastTab");
        assertTrue(out, out.contains("asked Do you wish to close this application?"));
        assertTrue(new File(Harness.home, "IB5/net/cookies.bin").exists());
    }

    @Test
    public void b17_b19_cookiesOutliveClosingTheWindow() throws Exception {
        File cookies = new File(Harness.home, "IB5/net/cookies.bin");
        cookies.delete();
        String out = run("closeWindow");
        assertTrue(out, out.contains("loaded " + Harness.base + "/setcookie?v1"));
        assertTrue(cookies.exists());
        // lastCookie is only overwritten by requests that carry a Cookie header. Clearing it means
        // the assertion below can only pass on the second run's cookie.
        Harness.lastCookie = null;
        run("closeWindow", Harness.base + "/p/echo");
        assertEquals("c=v1", Harness.lastCookie);
    }
}
