/*
 * A two-state AWT toggle button that either draws skin images or, failing that, a bevelled box
 * with a text label. The constructor attaches a SkinManager first; the inner ToggleSkin, built by
 * setSkin, uses that manager to fill the released, pressed and disabled images, with fallbacks.
 * Each mouse press flips m_state, repaints and sends an ActionEvent carrying getActionCommand() to
 * the listeners. paint picks an image from the enabled flag and the state, or hands off to
 * drawButton when no released image exists. drawLabel is shared by both drawing paths.
 */
package com.belretec.iscl;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;

public class SkinnableToggle extends LightweightBase implements Skinnable {
    protected static final String RELEASED_IMAGE = "released";
    protected static final String PRESSED_IMAGE = "pressed";
    protected static final String DISABLED_IMAGE = "disabled";

    /**
     * Rebuilt on every setSkin call. getSkin reads its name, so this must be non-null once
     * construction finishes.
     */
    protected Skin m_skin = null;
    public static final String DEFAULT_SKIN = "defaultToggle";
    protected String m_skinName = DEFAULT_SKIN;

    /**
     * true means pressed/on. It is changed by setState and by mouse presses.
     */
    protected boolean m_state = false;

    private transient Image releasedImage;
    private transient Image pressedImage;
    private transient Image disabledImage;
    private ActionListener actionListener;
    /**
     * Shared by all instances and bumped by each no-argument construction, which yields names like
     * SkinnableToggle0, SkinnableToggle1.
     */
    private static int instanceCount = 0;
    private String actionCommand = null;
    private String label = null;
    private boolean showingLabel = false;
    private SkinManager skinManager;

    static final long serialVersionUID = 4668336083922299142L;
    public SkinnableToggle() {
        this("SkinnableToggle" + instanceCount++, DEFAULT_SKIN);
    }
    public SkinnableToggle(String name) {
        this(name, DEFAULT_SKIN);
    }
    /**
     * Order matters: setSkinManager must run first, because ToggleSkin reads skinManager. That
     * first call already builds the default skin, since m_skinName is initialized before the
     * constructor body runs. setSkin(skin) then replaces it.
     */
    public SkinnableToggle(String name, String skin) {
        setSkinManager(null);
        setName(name);
        setSkin(skin);
        super.setFont(new Font("Dialog", Font.PLAIN, 12));
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setSkinManager(SkinManager manager) {
        // A null manager falls back to the shared default. The skin is rebuilt right away so its
        // images come from the new manager.
        if (manager == null) manager = SkinManager.getDefaultSkinManager();
        skinManager = manager;
        setSkin(m_skinName);
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public void setSkin(String skinName) {
        // Null and "" both map to DEFAULT_SKIN, so m_skin is always built from a real name.
        if(skinName == null || skinName.equals(""))
            skinName = DEFAULT_SKIN;

        m_skinName = skinName;

        m_skin = new ToggleSkin(m_skinName);
        setReleasedImage(m_skin.getImage(RELEASED_IMAGE));
        setPressedImage(m_skin.getImage(PRESSED_IMAGE));
        setDisabledImage(m_skin.getImage(DISABLED_IMAGE));

        updateSize();
        invalidate();
        repaint();
    }

    /**
     * Without a peer (not yet displayable), this returns without resizing. The size is then left
     * to whatever sets it later.
     */
    private void updateSize() {
        if (getPeer() == null) {
            return;
        }
        final Graphics graphics = getGraphics();
        final Dimension size = figureMySize(graphics);
        if (graphics != null) graphics.dispose();
        // Image sizes can come back non-positive while an image is still loading. In that case the
        // current size is kept rather than set to zero or a negative value.
        if (size.width <= 0 || size.height <= 0) {
            return;
        }
        setSize(size.width,size.height);
        invalidate();
        repaint();
    }


    /**
     * The Graphics argument is not read; sizing uses getFontMetrics and the images.
     */
    protected Dimension figureMySize(Graphics g) {
        int w = 0;
        int h = 0;
        // Text sizing: 12 px of width padding and 8 px of height padding around the label. For
        // example, a label 40 px wide with ascent 12 and descent 3 gives 52 x 23.
        if (m_skin.isEmpty() || ! m_skin.isPreloaded()) {
            FontMetrics fm = getFontMetrics(getFont());
            w = fm.stringWidth(getLabel()) + 12;
            h = fm.getMaxAscent() + fm.getMaxDescent() + 8;
        } else {
            Image image = null;
            if (getState()) {
                image = this.pressedImage;
            } else {
                image = this.releasedImage;
            }
            // The size follows the image for the current state, so a pressed image of different
            // dimensions gives a different size.
            w = image.getWidth(this);
            h = image.getHeight(this);
        }
        return new Dimension(w,h);
    }

    public String getSkin() {
        return  m_skin.getName();
    }

    /**
     * Falls back to the label, which itself falls back to the component name and then "".
     * Listeners therefore never receive a null command.
     */
    public String getActionCommand() {
        if (actionCommand == null) {
            return getLabel();
        }
        return actionCommand;
    }

    public void setActionCommand(final String actionCommand) {
        this.actionCommand = actionCommand;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        String result = this.label;
        if (result == null) {
            result = getName();
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Only repaints, with no ActionEvent and no resize. Only mouse presses notify listeners.
     */
    public void setState(boolean s) {
        if (s != m_state) {
            m_state = s;
            repaint();
        }
    }

    public boolean getState() {
        return m_state;

    }

    public void setShowingLabel(boolean s) {
        if (s != showingLabel) {
            showingLabel = s;
            repaint();
        }
    }

    public boolean isShowingLabel() {
        return showingLabel;
    }

    /**
     * AWTEventMulticaster chains listeners. Removing the last one leaves the field null, which is
     * why processMouseEvent checks for null before firing.
     */
    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);

    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    protected void setPressedImage(Image image) {
        pressedImage = image;
    }

    protected void setReleasedImage(Image image) {
        releasedImage = image;
    }

    protected void setDisabledImage(Image image) {
        disabledImage = image;
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        repaint();
    }

    /**
     * Toggles on MOUSE_PRESSED only, and only when enabled, so releases and clicks do nothing
     * here. Both branches fire the same ACTION_PERFORMED event; listeners call getState to learn
     * the new state.
     */
    public void processMouseEvent(MouseEvent e) {
        // Registered mouse listeners hear every event first.
        super.processMouseEvent(e);
        if (! isEnabled()) {
            return;
        }
        if (e.getID()!=MouseEvent.MOUSE_PRESSED) {
            return;
        }
        if (m_state==false) {
            m_state = true;
            repaint();
            if (actionListener!=null) {
                actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
            }
        } else{
            m_state = false;
            repaint();
            if (actionListener!=null) {
                actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
            }
        }
    }
    
    /**
     * update calls paint directly, so repaint requests run the same drawing code as paint.
     */
    public void update(final Graphics g) {
        paint(g);
    }

    /**
     * Any skin image is stretched to the component's current size. A missing pressed or disabled
     * image falls back to the released one.
     */
    public void paint(final Graphics g) {
        if (releasedImage != null) {
            final int w = getSize().width;
            final int h = getSize().height;

            if (! isEnabled()) {
                g.drawImage(disabledImage==null ? releasedImage : disabledImage,0,0,w,h, this);
            } else {
                if(!m_state) {
                    g.drawImage(releasedImage,0,0,w,h, this);
                } else {
                    g.drawImage(pressedImage==null ? releasedImage : pressedImage,0,0,w,h, this);
                }
            }
            if (showingLabel) drawLabel(g);

        } else {
            drawButton(g);
        }
    }

    /**
     * The label is centred. The baseline y = (h + ascent - descent) / 2; for example, h = 20,
     * ascent 12 and descent 3 gives 14.
     */
    public void drawLabel(Graphics g) {
        FontMetrics fm = getFontMetrics(getFont());
        final int w = getSize().width;
        final int h = getSize().height;
        if (isEnabled()) {
            g.setColor(getForeground());
        } else {
            // A disabled label uses a single grey from averaging foreground and background. For
            // example, black on (192,192,192) gives 96 per channel, so (96,96,96).
            Color background = getBackground();
            Color foreground = getForeground();
            int r = (background.getRed() + foreground.getRed()) / 2;
            int b = (background.getBlue() + foreground.getBlue()) / 2;
            int gr = (background.getGreen() + foreground.getGreen()) / 2;
            int average = (r + b + gr) / 3;
            g.setColor(new Color(average, average, average));
        }
        g.setFont(getFont());
        g.drawString(getLabel(), (w - fm.stringWidth(getLabel())) /2, (h + fm.getMaxAscent()-fm.getMaxDescent()) / 2);
    }

    /**
     * The fallback look when no released image exists. A filled background plus a two-pixel bevel:
     * light top-left and dark bottom-right look raised when off, and swapped colours look sunken
     * when on.
     */
    public void drawButton(Graphics g) {
        final int w = getSize().width;
        final int h = getSize().height;
        g.setColor(getBackground());
        g.fillRect(0,0,w,h);
        // A disabled toggle draws no bevel, only the fill and the greyed label.
        if (isEnabled()) {
            g.setColor((m_state? Color.black : Color.white));
            g.drawLine(0          , 0      , 0          , h - 1);
            g.drawLine(0          , 0      , w - 1      , 0);
            g.setColor((m_state? Color.black : Color.lightGray));
            g.drawLine(1          , 1      , 1          , h - 2);
            g.drawLine(1          , 1      , w - 2      , 1);
            g.setColor((m_state? Color.white : Color.black));
            g.drawLine(1          , h - 1  , w - 1      , h - 1);
            g.drawLine(w - 1      , 0      , w - 1      , h - 1);
            g.setColor((m_state? Color.lightGray : Color.black));
            g.drawLine(2          , h - 2  , w - 2      , h - 2);
            g.drawLine(w - 2      , 0      , w - 2      , h - 2);
        }
        drawLabel(g);
    }

    /**
     * An inner class, so it reads the enclosing toggle's skinManager. That field must be set
     * before an instance is made.
     */
    protected class ToggleSkin extends Skin {
        public ToggleSkin(String name) {
            super(name);
            // The three image names are registered before populateSkin runs, so each name exists
            // in the skin when the manager fills it.
            addImagePlaceholder(DISABLED_IMAGE);
            addImagePlaceholder(PRESSED_IMAGE);
            addImagePlaceholder(RELEASED_IMAGE);
            skinManager.populateSkin(this);
            loadSkinImages();
        }

        private void loadSkinImages() {
            Image released = super.getImage(RELEASED_IMAGE);
            Image pressed = super.getImage(PRESSED_IMAGE);
            Image disabled = super.getImage(DISABLED_IMAGE);

            // Fallback chain: released becomes the manager's empty image, pressed becomes
            // released, and disabled becomes a grayscale filtering of released.
            if(released == null) released = skinManager.getEmptyImage();
            if(pressed == null) pressed = released;

            if(disabled == null && released != null) {
                //Create an image filter that makes the button look more gray
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                GrayscaleImageFilter grayscale = new GrayscaleImageFilter();
                disabled = toolkit.createImage(new FilteredImageSource(released.getSource(), grayscale));
            }

            //Replace all the images and preload
            setAutoPreload(false);
            putImage(RELEASED_IMAGE, released);
            putImage(PRESSED_IMAGE, pressed);
            putImage(DISABLED_IMAGE, disabled);

            // If preload is interrupted, the stack trace is printed and construction goes on.
            try {
                this.preload();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setAutoPreload(true);

        }

    }
}
