// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

import java.awt.Container;
import java.awt.Frame;

/**
 * Stand-in for the engine's viewport: a named place that shows one document.
 */
public class Viewport {
    private String id;
    private Viewport parent;
    private Pilot pilot = new Pilot();
    private ContentLoader loader;
    private int zoom = 256;

    Viewport(String id, Viewport parent) {
        this.id = id;
        this.parent = parent;
    }

    public String getId() {
        return id;
    }

    public Viewport getParent() {
        return parent;
    }

    public boolean isTopLevel() {
        return parent == null;
    }

    /** The Frame around the viewport's container, or the container when none is. */
    public Container getTopLevelContainer() {
        Container c = pilot.getContainer();
        while (c != null && !(c instanceof Frame) && c.getParent() != null)
            c = c.getParent();
        return c;
    }

    public int getZoom() {
        return zoom;
    }

    /** Sets the zoom, 256 being 100 %; the shown text scales with it. */
    public void setZoom(int zoom) {
        this.zoom = zoom;
        pilot.setZoom(zoom);
    }

    public Pilot getPilot() {
        return pilot;
    }

    synchronized ContentLoader getLoader() {
        return loader;
    }

    synchronized ContentLoader setLoader(ContentLoader loader) {
        ContentLoader old = this.loader;
        this.loader = loader;
        return old;
    }
}
