package com.belretec.browser.event;

/**
 * Receives whether a top-level viewport can go back and forward in its history.
 */
public interface NavigationListener {
  void setBackEnabled(boolean enable);

  void setFwdEnabled(boolean enable);
}
