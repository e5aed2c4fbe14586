package com.belretec.browser.event;

/**
 * Receives the location of the document shown in a top-level viewport.
 */
public interface LocationListener {
  void setDocumentLocation(String location);
}
