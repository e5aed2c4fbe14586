package com.belretec.iscl;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;

/**
 * <b>A button which can be skinned easily.</b>
 *<p>This class contains many similarities to {@link java.awt.Button Button},
 * but it uses images to draw the button.
 * The highlighted state happens when the mouse moves over the
 * button.</p>
 * <p>
 * The skin images are found by the SkinManager as {skin name}/{image name}.gif.
 * </p>
 * <p>
 * The names for the images are indexed based upon constants. They are
 * {@link #NORMAL_IMAGE "normal"},
 * {@link #HIGHLIGHTED_IMAGE "highlighted"}, {@link #PRESSED_IMAGE "pressed"},
 * and {@link #DISABLED_IMAGE "disabled"}.
 * </p>
 *
 * @see java.awt.Button
 */

// be careful with the memory the button uses - cache the images in a
// ButtonSkin object if possible

public class SkinnableButton
  extends LightweightBase
  implements Skinnable
{
  /**
   * Name of the highlighted image.
   */
  protected static final String HIGHLIGHTED_IMAGE = "highlighted";
  /**
   * Name of the pressed.
   */
  protected static final String PRESSED_IMAGE = "pressed";
  /**
   * Name of the non-disabled image.
   */
  protected static final String NORMAL_IMAGE = "normal";
  /**
   * Name of the disabled image.
   */
  protected static final String DISABLED_IMAGE = "disabled";

  /**
   * The skin which caches the button images. Replacing the skin must
   * only be done using the setSkin method.
   */
  protected Skin m_skin = null;
  /**
   * The default skin name.
   */
  public static final String DEFAULT_SKIN = "defaultButton";
  /**
   * Name of the skin currently used. The initial name
   * should be defaultButton.
   */
  protected String m_skinName = DEFAULT_SKIN;
  /**
   * Highlighted state. The button is about to be clicked when this
   * is in effect.
   */
  protected static final int HIGHLIGHTED = 0;
  /**
   * Pressed state. The button is currently being clicked when this
   * is in effect.
   */
  protected static final int PRESSED = 1;
  /**
   * Normal state. The button is waiting to be pressed or click is
   * in effect.
   */
  protected static final int NORMAL = 2;
  /**
   * Disabled state. The button is disabled when this
   * is in effect.
   */
  protected static final int DISABLED = 3;
  /**
   * Pressed, but you moved the mouse away - think motif. The button
   * is waiting to be pressed or click is in effect.
   */
  protected static final int OFF_PRESSED = 4;

  /**
   * The state of the button. Only one state at a time
   * is legal, except in disabled mode.
   */
  protected int m_state = NORMAL;

  /**
   * The image for the highlighted state.
   */
  private transient Image highlightedImage;

  /**
   * The image for the pressed state.
   */
  private transient Image pressedImage;
  /**
   * The image for the normal state.
   */
  private transient Image normalImage;
  /**
   * The image for the disabled state.
   */
  private transient Image disabledImage;

  /**
   * ActionEvent listeners for this button.
   */
  private ActionListener actionListener;

  /**
   * An instance counter used in generating the name.
   */
  private static int instanceCount = 0;
  /**
   * The action command for this button. If this command == null, then
   * the label is used, if the label == null, then the name
   * is used as the action command.
   */
  private String actionCommand = null;
  /**
   * The label of this button. If the label == null, then the name
   * is used as the label. If showingLabel == true, then the label
   * is
   * drawn as part of the button. The label is drawn in the middle
   * of the button. If the button is enabled, then the
   * label is the current foreground color. If the button is
   * disabled, then the label is the average of the background and
   * foreground colors.
   */
  private String label = null;
  /**
   * Whether the label (text) of this button is shown.
   */
  private boolean showingLabel = false;

  /**
   * The SkinManager which will by used for loading up skins.
   */
  protected SkinManager m_skinManager;

  /**
   * A fixed serialVersionUID keeps serialized buttons compatible while the class keeps a
   * compatible shape.
   */
  static final long serialVersionUID = -146310521661485274L;

  /**
   * Create a SkinnableButton with the name SkinnableButton
   * and an increasing instance count appended to the end.
   */
  public SkinnableButton() {
    // The counter is static and shared by all buttons, so the first two no-argument buttons are
    // named SkinnableButton0 and SkinnableButton1.
    this
    (
      new StringBuffer().append("SkinnableButton").append(instanceCount++).toString(),
      SkinManager.getDefaultSkinManager(),
      DEFAULT_SKIN
    );
  }


  /**
   * Create a SkinnableButton with the given name, skin manager and skin.
   */
  public SkinnableButton(String name, SkinManager mgr, String imgDir)
  {
    // The skin manager must be set before setSkin, because the ButtonSkin constructor reads
    // m_skinManager.
    setName( name );
    this.setSkinManager( mgr );
    setSkin( imgDir );
  }

  /**
   * Set the skin manager used to load skins. If null, the default
   * skin manager is used.
   */
  public void setSkinManager ( SkinManager skinManager ) {
    // A null manager falls back to the shared default, so m_skinManager is never null after this
    // call.
    if ( skinManager == null)  m_skinManager = SkinManager.getDefaultSkinManager ();
    else  m_skinManager = skinManager;
  }

  /**
   * Get the skin manager used to load skins.
   */
  public SkinManager getSkinManager () { return m_skinManager; }

  /**
   * Show a skin with this skinName. If the name is null
   * or empty, then the default skin will be shown. When set,
   * the Skin will be populated, and the image files will be cached
   * as images for this particular Skin.
   */
  public void setSkin(String skinName)
  {
    if (skinName == null || skinName.equals(""))
    {
      skinName = DEFAULT_SKIN;
    }
    m_skinName = skinName;
    // A fresh ButtonSkin is built on every call, and its constructor blocks while the images are
    // found and preloaded. Images are not shared between buttons.
    m_skin = new ButtonSkin(skinName);
    // After prepareImages all four names hold an image, so none of these fields ends up null.
    setNormalImage(m_skin.getImage(NORMAL_IMAGE));
    setHighlightedImage(m_skin.getImage(HIGHLIGHTED_IMAGE));
    setPressedImage(m_skin.getImage(PRESSED_IMAGE));
    setDisabledImage(m_skin.getImage(DISABLED_IMAGE));
    // Does nothing until the button has a peer.
    updateSize();
    invalidate();
    repaint();
  }

  /**
   * Sizes the button so that it is displayed correctly.
   */
  private void updateSize() {
    // Without a peer getGraphics returns null, and the button cannot be sized yet.
    if( getPeer() != null ) {
	   Graphics g = getGraphics();
	   Dimension size = figureMySize(g);
	   if (g != null) g.dispose();
	   // A zero or negative size is ignored and the current size is kept.
	   if( (size.width>0) && (size.height>0) ) {
		   setSize( size.width, size.height );
       invalidate();
       repaint();
	   }
    }
  }

  /**
   * Computes the size of the SkinnableButton based upon the skin info. This should
   * be called when the skin is changed.
   */
  protected Dimension figureMySize (Graphics g) {
    int mWidth;
    int mHeight;
    // Falls back to text metrics when the skin is empty or not yet preloaded, since the image
    // maxima may still be -1.
    if( !m_skin.isEmpty() && m_skin.isPreloaded() ) {
  		mWidth = m_skin.getWidth ();
  		mHeight = m_skin.getHeight ();
    } else {
  		FontMetrics fm = getFontMetrics (getFont ());
  		// For example, a label 60 px wide with ascent 12 and descent 3 gives 72 x 23. getLabel is
  		// measured whether or not the label is shown.
  		mWidth = fm.stringWidth (getLabel ()) + 12;
  		mHeight = fm.getMaxAscent () + fm.getMaxDescent () + 8;
    }
    return new Dimension (mWidth, mHeight);
  }

  /**
   * Gets the current skin used by the button.
   */
  public String getSkin()
  {
    return m_skin.getName();
  }

  // ==== ActionEvent compatibility =========================================

  /**
   * Returns the command name of the action event fired by this button.
   * If the command name
   * is null, then the label is returned. If the label is null, then
   * the name is returned.
   */
  public String getActionCommand() {
    // Falls back to the label, which itself falls back to the name, and finally to "".
    String result = actionCommand;
    if (result == null)
    {
      result = getLabel();
    }
    if (result == null)
    {
      result = "";
    }
    return result;
  }

  /**
   * Sets the command name for the action event fired by this button.
   * By default this action command is set to the visible label of the
   * button.  Sometimes, you may wish to set it to a different value,
   * for notational convenience in event handling.
   */
  public void setActionCommand(String command) {
    actionCommand = command;
  }

  // ==== label =================================================

  /**
   * Set the label of this button.
   *
   * @param theLabel The label of this button.
   */
  public void setLabel(String theLabel) {
    label = theLabel;
    // Resized because the text-based fallback size depends on the label.
    updateSize ();
  }

  /**
   * Get the label of this button.
   *
   * @return The label of this button (not the Image) (if null,
   *   then the name).
   */
  public String getLabel() {
    String result = label;
    if (result == null) {
      result = getName();
      //default to the name as the label
    }
    if (result == null) {
      result = "";
      //make it an empty string - just to be safe
    }
    return result;
  }

  // ==== showing label =================================================

  /**
   * Sets whether the label of this button will be drawn on the button.
   */
  public void setShowingLabel ( boolean showing ) {
    // Repaints only when the value actually changes.
    if ( showing != showingLabel )
    {
      showingLabel = showing;
      repaint();
    }
  }

  /**
   * Determines whether the label of this button will be drawn on the button.
   */
  public boolean isShowingLabel () { return showingLabel; }


  // ==== Listener ======================================================

  /**
   * Add a ActionEvent listener to this button.
   */
  public void addActionListener(ActionListener l) {
    // AWTEventMulticaster chains the listeners; the field returns to null once every listener is
    // removed.
    actionListener =
        AWTEventMulticaster.add(actionListener, l);
  }

  /**
   * Remove an ActionEvent listener from this button.
   */
  public void removeActionListener(ActionListener l) {
    actionListener =
        AWTEventMulticaster.remove(actionListener, l);
  }

  /**
   * Set the image to display when this button is highlighted.
   */
  private void setHighlightedImage(Image image)
  {
    highlightedImage = image;
  }



  /**
   * Set the image to display when this button is pressed.
   */
  private void setPressedImage(Image image)
  {
    pressedImage = image;
  }

  /**
   * Set the image to display when this button is not highlighted.
   */
  private void setNormalImage(Image image)
  {
    normalImage = image;
  }

  /**
   * Set the image to display when this button is disabled.
   */
  private void setDisabledImage(Image image)
  {
    disabledImage = image;
  }

  // ==== Enabled

  /**
   * Enables or disables the button, switching between the normal and
   * disabled states.
   */
  public void setEnabled(boolean isEnabled)
  {
    if (isEnabled() != isEnabled)
    {
      //not already in the right state
      super.setEnabled(isEnabled);
      // Enabling always returns to NORMAL, even when the mouse is over the button.
      setState(isEnabled ? NORMAL : DISABLED);
    }
  }

  // ==== State

  private int getState()
  {
    return m_state;
  }
  /**
   * Sets the state, but only if "necessary".
   */
  private void setState(int state)
  {
    // Repaints only on a real change of state.
    if (m_state != state)
    {
      m_state = state;
      repaint();
    }
  }

  // ==== Mouse event logic

  private void handleEnter()
  {
    // Re-entering while the mouse is still held goes back to PRESSED, so releasing over the button
    // still fires.
    if (getState() == OFF_PRESSED)
    {
      setState(PRESSED);
    }
    else
    {
      // Only NORMAL highlights on entry; DISABLED and PRESSED are left unchanged.
      if (getState() == NORMAL)
      {
        setState(HIGHLIGHTED);
      }
    }
  }

  private void handleExit()
  {
    if (getState() == HIGHLIGHTED)
    {
      setState(NORMAL);
    }
    else
    {
      // Leaving while pressed moves to OFF_PRESSED, so a release outside the button fires nothing.
      if (getState() == PRESSED)
      {
        setState(OFF_PRESSED);
      }
    }
  }


  /**
   * Only possible if the mouse is over the button (highlighted).
   * Moves the button to the pressed state.
   */
  private void handlePress()
  {
    // A press counts only from HIGHLIGHTED, which requires a prior enter and excludes DISABLED.
    if (getState() == HIGHLIGHTED)
    {
      setState(PRESSED);
    }
  }
  /**
   * A release fires an ActionEvent only if the button was pressed.
   */
  private void handleRelease()
  {
    // Fires only on a release over the button, and stays HIGHLIGHTED because the mouse is still
    // over it.
    if (getState() == PRESSED)
    {
      setState(HIGHLIGHTED);
      fireActionPerformed();
    }
    else
    {
      if (getState() == OFF_PRESSED)
      {
        setState(NORMAL);
      }
    }

  }

  /**
   * Fires an ActionEvent to the listener only if it still remains (otherwise
   * it could be null). Also, sets the action command and creates the ActionEvent.
   */
  private void fireActionPerformed() {
    // The field is null when no listener is registered.
    if (actionListener != null) {
      ActionEvent actionEvent =
          new ActionEvent(this,
                          ActionEvent.ACTION_PERFORMED,
                          getActionCommand());
      actionListener.actionPerformed(actionEvent);
    }
  }

  // ==== Rendering ====================================================

  /**
   * Updates the button state from mouse events.
   * Will determine what image to draw.
   */
  public void processMouseEvent(MouseEvent e) {
    // Registered mouse listeners hear every event first.
    super.processMouseEvent(e);
    // Other event IDs, such as MOUSE_CLICKED, are ignored.
    switch (e.getID()) {
    case MouseEvent.MOUSE_PRESSED:
      handlePress();
      break;
    case MouseEvent.MOUSE_RELEASED:
      handleRelease();
      break;
    case MouseEvent.MOUSE_ENTERED:
      handleEnter();
      break;
    case MouseEvent.MOUSE_EXITED:
      handleExit();
      break;
    }
  }
  /**
   * Update simply paints the button.
   *
   * @param g
   */
  public void update(Graphics g) {
    // Calls paint directly without clearing first; the state image is scaled to cover the whole
    // area.
    paint(g);
  }

  /**
   * Paint simply paints the button using the image for the current state.
   */
  public void paint(Graphics g) {
    int w = getSize().width;
    int h = getSize().height;
    //if disabled, displays as disabled, but does not go down - becomes up instead
    if (normalImage != null) {
      switch(getState())
      {
        case HIGHLIGHTED:
          g.drawImage(highlightedImage, 0, 0, w, h, this);
          break;
        case PRESSED:
          g.drawImage(pressedImage, 0, 0, w, h, this);
          break;
        case NORMAL:
        // OFF_PRESSED shows the normal image while the held mouse is outside the button.
        case OFF_PRESSED:
          //just like a regular button in motif
          g.drawImage(normalImage, 0, 0, w, h, this);
          break;
        case DISABLED:
          g.drawImage(disabledImage, 0, 0, w, h, this);
          break;
        default:
          System.out.println( getClass().getName() + " invalid state!!!" );
      }
    }
    if (showingLabel)
    {
      drawLabel(g);
    }
  }

  /**
   * The label should be drawn in the center of the button. When the image
   * is disabled it should be a average of the background and foreground
   * colors.
   */
  public void drawLabel(Graphics g)
  {
    FontMetrics fm = getFontMetrics(getFont());
    int w = getSize().width;
    int h = getSize().height;
    if (getState() != DISABLED)
    {
      g.setColor(getForeground());
    }
    else
    {
      Color background = getBackground();
      Color foreground = getForeground();
      // Averages background and foreground per channel, then averages the three channels into one
      // gray. White on black gives (127+127+127)/3 = 127.
      int colorValue = (
         ((background.getRed() + foreground.getRed()) / 2) +
         ((background.getGreen() + foreground.getGreen()) / 2) +
         ((background.getBlue() + foreground.getBlue()) / 2)
        ) / 3;
      g.setColor(new Color(colorValue, colorValue, colorValue));
    }
    g.setFont(getFont());
    // The x value centers the text width; the baseline at (h + ascent - descent)/2 centers the
    // glyph box vertically. For h = 23, ascent 12 and descent 3 that is 16.
    g.drawString
    (
      getLabel(),
      (w - fm.stringWidth(getLabel())) / 2,
      (h + fm.getMaxAscent() - fm.getMaxDescent()) / 2
    );
  }

  /**
   * Draws a single button. This is a text button.
   */
  public void drawButton(Graphics g) {
    int w = getSize().width;
    int h = getSize().height;
    g.setColor(getBackground());
    g.fillRect(0, 0, w, h);

    // Raised bevel: light edges top-left and dark edges bottom-right. The colors swap while
    // PRESSED to look sunken.
    g.setColor(getState() == PRESSED ? Color.black : Color.white);
    g.drawLine(0, 0, 0, h - 1);
    g.drawLine(0, 0, w - 1, 0);

    g.setColor(getState() == PRESSED ? Color.black : Color.lightGray);
    g.drawLine(1, 1, 1, h - 2);
    g.drawLine(1, 1, w - 2, 1);

    g.setColor(getState() == PRESSED ? Color.white : Color.black);
    g.drawLine(1, h - 1, w - 1, h - 1);
    g.drawLine(w - 1, 0, w - 1, h - 1);

    g.setColor(getState() == PRESSED ? Color.lightGray : Color.black);
    g.drawLine(2, h - 2, w - 2, h - 2);
    g.drawLine(w - 2, 0, w - 2, h - 2);

    drawLabel(g);
  }

  // ==== inner classes ==================================================

  /**
   * A class which can cache the skin
   * images in java.awt.Image objects.
   */
  protected class ButtonSkin
    extends Skin
  {
    /**
     * Creates a Skin with the given name.
     */
    public ButtonSkin(String skinName)
    {
      super(skinName);
      // The names must be registered before populateSkin, which looks up a file only for each
      // placeholder.
      this.addImagePlaceholder(NORMAL_IMAGE);
      this.addImagePlaceholder(HIGHLIGHTED_IMAGE);
      this.addImagePlaceholder(PRESSED_IMAGE);
      this.addImagePlaceholder(DISABLED_IMAGE);
      // Uses the enclosing button's m_skinManager, so the manager must be set before a ButtonSkin
      // is built.
      m_skinManager.populateSkin(this);
      prepareImages();
    }

    /**
     * If the Skin does not include some images, then inserts
     * a default, the disabled image for example.
     */
    private void prepareImages()
    {
      Image normal = getImage(NORMAL_IMAGE);
      Image highlighted = getImage(HIGHLIGHTED_IMAGE);
      Image pressed = getImage(PRESSED_IMAGE);
      Image disabled = getImage(DISABLED_IMAGE);
      if (normal == null)
      {
        normal = m_skinManager.getEmptyImage();
      }
      // Fallback chain: highlighted uses normal, and pressed uses highlighted, which can itself be
      // normal.
      if (highlighted == null)
      {
        highlighted = normal;
        //default to the normal look if no highlighted is present
      }
      if (pressed == null)
      {
        pressed = highlighted;
        //default to the highlighted look if no pressed image is present
      }
      // normal is never null here, so a disabled image is always produced when none was loaded.
      if (disabled == null && normal != null)
      {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        //force grayscale, default to the normal image
        GrayscaleImageFilter grayscale = new GrayscaleImageFilter();
        // FilteredImageSource applies the grayscale filter as the image is produced, sharing the
        // normal image's source.
        disabled = toolkit.createImage(
            new FilteredImageSource(normal.getSource(), grayscale));
      }
      // Autopreload is turned off so the four putImage calls do not each wait; a single preload
      // follows them.
      setAutoPreload(false);
      putImage(NORMAL_IMAGE, normal);
      putImage(HIGHLIGHTED_IMAGE, highlighted);
      putImage(PRESSED_IMAGE, pressed);
      putImage(DISABLED_IMAGE, disabled);
      try
      {
        preload();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      // Turning autopreload back on runs preload() once more over the images already tracked.
      setAutoPreload(true);
    }
  }
}
