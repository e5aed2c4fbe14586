package com.belretec.browser.event;

/**
 * Is told when a document could not be loaded for lack of memory.
 */
public interface MemoryWarningListener {
  void memoryLow();
}
