// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

import java.awt.Container;

/**
 * Stand-in for the engine's viewport callback: the program that hosts the viewports.
 */
public interface ViewportCallback {

    void init(StormBase base);

    /** The container that a new top-level viewport shows its document in. */
    Container createTopLevelContainer(Viewport viewport);

    void disposeTopLevelContainer(Viewport viewport);

    void processViewportMessage(Viewport viewport, String messageId, Object property, Object value);
}
