package com.belretec.browser.event;

/**
 * Receives the content loading states of a top-level viewport.
 */
public interface ContentLoadingListener {
  void contentLoadingBegin();

  void contentLoadingRequest(String url);

  void contentLoadingConnect();

  void contentLoadingEnd();

  void contentLoadingError(String error);

  void contentLoadingStop();

  void setContentLoadingProgress(int delivered, int total);
}
