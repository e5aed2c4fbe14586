/*
 * Draws a progress meter whose look comes from a named skin: setSkin builds a ProgressMeterSkin
 * through the current skin manager and takes the background and progress images from it. paint
 * renders into an off-screen buffer, clips it to the filled fraction in the chosen direction, and
 * draws the progress image, the background image or a foreground fill inside that clip. The
 * manager must be set before any skin is built, which is why the constructor sets it first.
 */
package com.belretec.iscl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class SkinnableProgressMeter extends LightweightBase implements Skinnable {

    /**
     * Direction codes read by setDirection and paint; setDirection accepts only values from
     * LEFT_TO_RIGHT through BOTTOM_TO_TOP, so these four must stay consecutive.
     */
    public final static int LEFT_TO_RIGHT = 0;
    public final static int RIGHT_TO_LEFT = 1;
    public final static int TOP_TO_BOTTOM = 2;
    public final static int BOTTOM_TO_TOP = 3;
	
    /**
     * Current skin object
     */
    protected Skin m_skin = null;

    /**
     * Default skin name
     */
    public static final String DEFAULT_SKIN = "defaultProgressMeter";

    /**
     * skin name string
     */
    protected String m_skinName = DEFAULT_SKIN;

    // - Meter data
    private int percentage = 0;
    private int direction  = LEFT_TO_RIGHT;

    // - Image names
    public static final String BACKGROUND_IMAGE = "background";
    public static final String PROGRESS_IMAGE   = "progress";

    // - Skin images
    private Image backgroundImage = null;
    private Image progressImage   = null;
    protected SkinManager  m_skinManager;

    static final long serialVersionUID = 6319590038972036403L;

    /**
     * default ctor
     */
    public SkinnableProgressMeter() {
        this(DEFAULT_SKIN);
    }

    /**
     * SkinnableProgressMeter constructor
     */
    public SkinnableProgressMeter(String skin) {
        // Runs before setSkin because building a skin needs m_skinManager; setSkinManager already
        // builds the skin named by m_skinName, DEFAULT_SKIN at this point, and the next line
        // replaces it with the requested name.
        setSkinManager(null);
        setSkin(skin);
    }

    /**
     * set default SkinManager to be used
     */
    public void setSkinManager(SkinManager mgr)
    {
        if (mgr == null)
            mgr = SkinManager.getDefaultSkinManager();
        m_skinManager = mgr;
        // Rebuilds the current skin so its images come from the new manager.
        setSkin(m_skinName);
    }

    /**
     * get default SkinManager used
     */
    public SkinManager getSkinManager() {
                return m_skinManager;
    }

    /**
     * set Skin
     */
    public synchronized void setSkin(String skinName) {
        // Null or empty names fall back to DEFAULT_SKIN, so m_skinName and m_skin always carry a
        // non-empty name.
        if (skinName == null || skinName.equals("")) {
            skinName = DEFAULT_SKIN;
        }

        m_skinName = skinName;
        m_skin = new ProgressMeterSkin(skinName);
        setBackgroundImage(m_skin.getImage(BACKGROUND_IMAGE));
        setProgressImage(m_skin.getImage(PROGRESS_IMAGE));

        repaint();
     }

     /**
      * Sets the size of the component to what it considers
      * to be ideal.
      */
     public void sizeToFit() {
         setSize(figureMySize(getGraphics()) );
     }

     /**
      * figures out how big the meter should be
      */
    protected Dimension figureMySize(Graphics g) {
        int w, h;
        if (backgroundImage != null) {
            // Sizes come from the image itself; AWT reports -1 while an image's width or height is
            // not yet known.
            w = backgroundImage.getWidth(this);
            h = backgroundImage.getHeight(this);
        } else {
            // Without a background image the meter falls back to a 250 by 20 pixel size.
            w = 250;
            h = 20;
        }

        return new Dimension(w, h);
    }

     /**
      * get Skin
      */
     public synchronized String getSkin() {
         return m_skin.getName();
     }

    private void setBackgroundImage(Image image) {
        backgroundImage = image;
    }

    private void setProgressImage(Image image) {
        progressImage = image;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        // Clamps to 0..100, so -5 is stored as 0 and 150 as 100.
        if (percentage < 0) {
            percentage = 0;
        } else if (percentage > 100) {
            percentage = 100;
        }

        this.percentage = percentage;
        repaint();
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        // Codes outside the four constants are ignored and leave the direction unchanged.
        if (direction < LEFT_TO_RIGHT || direction > BOTTOM_TO_TOP)
            return;
        this.direction = direction;
        invalidate();
        repaint();
    }

    public void update(Graphics g) {
        // Goes straight to paint, which covers the whole preferred area through its own buffer.
        paint(g);
    }

    public void paint(Graphics g) {
        // The drawing area is the preferred size rather than the current bounds, so the buffer,
        // border and clip math all follow getPreferredSize.
        int w = getPreferredSize().width;
        int h = getPreferredSize().height;

        int x = 0;
        int y = 0;

        Image buffer = createImage(w, h);
        Graphics bufferGraphics = buffer.getGraphics();

        // No background image, draw default border
        if (backgroundImage == null) {

            // Bevel border: two black lines along the top and left edges, then a white outer and
            // light gray inner line along the bottom and right.
            bufferGraphics.setColor(Color.black);
            bufferGraphics.drawLine(0, 0, 0, h - 1);
            bufferGraphics.drawLine(0, 0, w - 1, 0);

            bufferGraphics.drawLine(1, 1, 1, h - 2);
            bufferGraphics.drawLine(1, 1, w - 2, 1);

            bufferGraphics.setColor(Color.white);
            bufferGraphics.drawLine(1, h - 1, w - 1, h - 1);
            bufferGraphics.drawLine(w - 1, 0, w - 1, h - 1);

            bufferGraphics.setColor(Color.lightGray);
            bufferGraphics.drawLine(2, h - 2, w - 2, h - 2);
            bufferGraphics.drawLine(w - 2, 0, w - 2, h - 2);
       }

        // Both? then center
        if (progressImage != null && backgroundImage != null) {
            // Centers the background, e.g. w 260 and image width 250 give x = 5; the progress
            // image is drawn at the same spot so the two line up. Otherwise x and y stay 0.
            x = (w - backgroundImage.getWidth(this)) / 2;
            y = (h - backgroundImage.getHeight(this)) / 2;

            // Draw the base image
            bufferGraphics.setClip(g.getClip());
            bufferGraphics.setColor(getBackground());
            bufferGraphics.fillRect(0, 0, w, h);
            bufferGraphics.drawImage(backgroundImage, x, y, this);
        }

        // Clip to the filled part of the meter
        switch (direction) {
        case RIGHT_TO_LEFT:
            // Multiplying before dividing keeps integer precision: w 250 at 40 percent gives a 100
            // pixel fill, starting here at x 150 so it grows from the right edge.
            bufferGraphics.setClip(w - (w * percentage / 100),
                                   0,
                                   w,
                                   h);
            break;

        case TOP_TO_BOTTOM:
            bufferGraphics.setClip(0,
                                   0,
                                   w,
                                   h * percentage / 100);
            break;

        case BOTTOM_TO_TOP:
            bufferGraphics.setClip(0,
                                   h - (h * percentage / 100),
                                   w,
                                   h);
            break;

        case LEFT_TO_RIGHT:
        default:
            bufferGraphics.setClip(0,
                                   0,
                                   w * percentage / 100,
                                   h);
        }

        if (backgroundImage == null) {
            // Fill in using foreground color
            bufferGraphics.setColor(getForeground());
            bufferGraphics.fillRect(0, 0, w, h);
        } else if (progressImage != null) {
            // Draw the progress image
            bufferGraphics.drawImage(progressImage, x, y, this);
        } else {
            // With a background but no progress image, the background is drawn only inside the
            // clip, so just the filled part of the meter shows it.
            bufferGraphics.drawImage(backgroundImage, x, y, this);
        }

        // The buffer reaches the screen in one drawImage call, then its Graphics is released.
        g.drawImage(buffer, 0, 0, this);
        bufferGraphics.dispose();
    }

    /*
     * skin class for the progress meter
     */
    protected class ProgressMeterSkin extends Skin {
 
        /**
         * Constructor
         */
        public ProgressMeterSkin(String name) {
            // Placeholders for the background and progress image names are added before
            // populateSkin, which is called on the outer meter's m_skinManager and so needs it
            // already set.
            super(name);

            // Add image placeholders

            // Placeholder for background image
            super.addImagePlaceholder(BACKGROUND_IMAGE);
            // - Placeholder for progress image
            super.addImagePlaceholder(PROGRESS_IMAGE);

            // Populate attributes
            SkinnableProgressMeter.this.m_skinManager.populateSkin(this);
        }
    }
}
