package com.belretec.browser.event;

/**
 * Receives the states of the pilot that shows a document's content.
 */
public interface PilotLoadingListener {
  void pilotLoadingBegin();

  void pilotLoadingEnd();

  void pilotLoadingError();
}
