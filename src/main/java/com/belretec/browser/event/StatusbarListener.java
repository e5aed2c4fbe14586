package com.belretec.browser.event;

/**
 * Receives the status text that a document sets.
 */
public interface StatusbarListener {
  void setStatusbarText(String text);
}
