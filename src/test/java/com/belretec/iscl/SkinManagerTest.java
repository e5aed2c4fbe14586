/*
 * Checks where SkinManager finds skin images. GIFs of different sizes are written under two
 * temporary roots, so an image's width shows which root it came from. One root is served by a
 * URLClassLoader tied to the manager through a proxy object, and the other is the manager's
 * directory. Images are then read again with the reference removed, and finally from the classpath
 * with no directory at all.
 */
package com.belretec.iscl;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * L1: skin images come from the reference object's class loader, SkinManager's own loader and
 * class, then the directory, in that order.
 */
public class SkinManagerTest {

    /**
     * Writes a size-by-size GIF of one colour at path under root, creating parent folders first.
     */
    static void gif(File root, String path, int size, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                img.setRGB(x, y, rgb);
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        ImageIO.write(img, "gif", f);
    }

    static int width(Skin skin, String name) {
        Image image = skin.getImage(name);
        // Returns -1 for a placeholder whose image was not found.
        return image == null ? -1 : image.getWidth(null);
    }

    @Test
    public void lookupOrderIsReferenceLoaderThenOwnThenDirectory() throws Exception {
        File loaderRoot = Files.createTempDirectory("loader").toFile();
        File dir = Files.createTempDirectory("dir").toFile();
        gif(loaderRoot, "com/belretec/skins/pack/s/normal.gif", 3, 0xff0000);
        gif(dir, "com/belretec/skins/pack/s/normal.gif", 5, 0x00ff00);
        gif(dir, "com/belretec/skins/pack/s/highlighted.gif", 7, 0x0000ff);
        URLClassLoader loader = new URLClassLoader(new URL[] { loaderRoot.toURI().toURL() },
            ClassLoader.getPlatformClassLoader());
        // The proxy's class is defined by loader, so its class loader is the URLClassLoader.
        // Invoking it does nothing.
        Object reference = Proxy.newProxyInstance(loader, new Class[] { Runnable.class }, (p, m, a) -> null);

        SkinManager sm = new SkinManager("pack", reference);
        sm.setDirectory(dir.getPath());
        Skin skin = new Skin("s");
        skin.addImagePlaceholder("normal");
        skin.addImagePlaceholder("highlighted");
        skin.addImagePlaceholder("pressed");
        sm.populateSkin(skin);
        // Normal comes from the reference loader (width 3) even though the directory holds one
        // too. Highlighted exists only in the directory (width 7), and pressed exists nowhere, so
        // its image is null.
        assertEquals(3, width(skin, "normal"));
        assertEquals(7, width(skin, "highlighted"));
        assertNull(skin.getImage("pressed"));
        assertTrue(skin.isPreloaded());
        assertEquals(7, skin.getWidth());

        sm.setResourceReference(null);
        Skin fromDir = new Skin("s");
        fromDir.addImagePlaceholder("normal");
        sm.populateSkin(fromDir);
        // With no reference, normal falls back to the directory's 5-pixel image.
        assertEquals(5, width(fromDir, "normal"));
        // Lists this process's open file descriptors under Linux /proc and fails if any of them
        // still points into the directory.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (int i = 0; fds != null && i < fds.length; i++)
            assertFalse(String.valueOf(fds[i].getCanonicalFile()).startsWith(dir.getCanonicalPath()));

        Skin own = new Skin("go");
        own.addImagePlaceholder("normal");
        new SkinManager("iceBrowser").populateSkin(own);
        // With no directory set, pack iceBrowser still finds go/normal, 40 pixels wide, on the
        // test's classpath.
        assertEquals(40, width(own, "normal"));
    }
}
