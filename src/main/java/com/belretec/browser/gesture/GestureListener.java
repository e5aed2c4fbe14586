package com.belretec.browser.gesture;

/**
 * Listens to the gestures of one of the browser's control containers.
 */
public interface GestureListener {

  void handleGesture(Gesture gesture);

}
