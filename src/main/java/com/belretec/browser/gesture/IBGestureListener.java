package com.belretec.browser.gesture;

/**
 * Listens to the browser pane's gestures, each with the id of the viewport it acts on.
 */
public interface IBGestureListener {

  void handleGesture(String viewportId, Gesture gesture);

}
