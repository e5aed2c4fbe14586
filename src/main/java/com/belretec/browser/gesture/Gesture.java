package com.belretec.browser.gesture;

/**
 * A user action on the browser's controls, handed to gesture listeners.
 * The type tells the kind: 0 for a <code>PrimitiveGesture</code>,
 * 1 for a <code>LocationGesture</code>.
 */
public class Gesture {

  private int type;

  /**
   * Returns this <code>Gesture</code>'s type.
   */
  public int getType() {
    return type;
  }

  /**
   * @param type 0 primitive, 1 location.
   */
  public Gesture(int type) {
    this.type = type;
  }

}
