package com.belretec.browser.gesture;

/**
 * A class extending <code>com.belretec.browser.gesture.Gesture</code>
 * representing a web location, like a URL string.
 */
public class LocationGesture extends Gesture {

  /**
   * The location string is stored as given; no parsing or null check happens here.
   */
  private String location;

  /**
   * Returns this <code>Gesture</code>'s location String
   */

  public String getLocation() {
    return location;
  }

  /**
   * Constructor for this <code>Gesture</code> - an object representing a
   * location, like a URL string.
   *
   * @param location a location string, e.g. a URL string.
   */

  public LocationGesture(String location) {
    // Gesture type 1 identifies a location gesture, as type 0 identifies a PrimitiveGesture.
    super(1);
    this.location = location;
  }

}
