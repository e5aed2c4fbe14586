package com.belretec.browser.event;

/**
 * Receives the number of images a top-level viewport still has to load.
 */
public interface ImageLoadingListener {
  void setRemainingImages(int remaining);
}
