package com.belretec.browser.gesture;

/**
 * A class extending <code>com.belretec.browser.gesture.Gesture</code>
 * representing a primitive, like "back", "forward" etc.
 */
public class PrimitiveGesture extends Gesture {

  //browser control gestures
  public final static int BACK             = 0;
  public final static int FWD              = 1;
  public final static int RELOAD           = 2;
  public final static int STOP             = 3;
  public final static int ZOOM_IN          = 4;
  public final static int ZOOM_OUT         = 5;
  public final static int ZOOM_NORMAL      = 6;
  public final static int HOME             = 7;
  public final static int CLOSE            = 8;
  public final static int OPEN             = 9;
  public final static int STOP_ALL         = 10;
  public final static int IMAGE_LOADING_TOGGLE = 11;

  //primitive ui gestures
  public final static int ABOUT            = 12;
  /**
   * UI gesture codes start at 100, apart from the browser control codes 0 to 11; ABOUT is the one
   * UI gesture in the lower range.
   */
  public final static int EDIT_BOOKMARKS   = 100;
  public final static int SEARCH           = 101;
  public final static int TOGGLE_TABS      = 102;
  public final static int SHOW_KBD         = 103;
  public final static int SHOW_HELP        = 104;
  public final static int SHOW_OPTIONS     = 105;

  private int primitiveType;

  /**
   * Returns this <code>Gesture</code>'s primitive type.
   * Valid values are the constants declared in this class.
   *
   * @see com.belretec.browser.gesture.Gesture
   */

  public int getPrimitiveType() {
    return primitiveType;
  }

  /**
   * Constructor for this <code>Gesture</code> - an object
   * representing a primitive, like "back", "forward" etc.
   *
   * @param primitive one of the constants declared in this class.
   * @see com.belretec.browser.gesture.Gesture
   */

  public PrimitiveGesture(int primitive) {
    // Type 0 marks a primitive gesture; BrowserPane's UIGestureListener casts to PrimitiveGesture
    // only when getType() is 0.
    super(0);
    // No range check: any int is stored, including values that match none of the constants.
    primitiveType = primitive;
  }

}
