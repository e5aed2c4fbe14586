package com.belretec.browser.event;

/**
 * Receives the title of the document shown in a top-level viewport.
 */
public interface TitleListener {
  void setDocumentTitle(String title);
}
