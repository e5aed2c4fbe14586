/*
 * Holds one bookmark's title and address as a serializable pair for the bookmarks file; two
 * bookmarks count as equal when their addresses match, whatever their titles.
 */
package com.belretec.browser.gui;

import java.io.Serializable;

class Bookmark implements Serializable {
  String title     = null;
  String address   = null;

  Bookmark(String title, String address) {
    this.title   = title;
    this.address = address;
  }

  public String toString() {
    return title + " @ " + address;
  }

  public boolean equals(Object obj) {
    if (obj instanceof Bookmark && address.equals((((Bookmark)obj).address)))
      return true;
    else
      return false;
  }  

	static final long serialVersionUID = 1301098398917763199L;  
}
