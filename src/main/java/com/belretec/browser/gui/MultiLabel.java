package com.belretec.browser.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>A MultiLabel is a Component that displays (perhaps) multiple lines of text in
 * a fixed width box. This class contains a text representation in multiple lines.
 */
public class MultiLabel extends Component {
  private Dimension size = new Dimension();
  private String[] lines = new String[0];
  private boolean bordered = false;
  private int maxChars = 0;
  
  /**
   * Default constructor for a MultiLabel
   */ 
  public MultiLabel() {
    super();
  }
  
  /**
   * Constructor for a MultiLabel with an initial text and a maximum number of characters.
   * @param text The real text.
   * @param maxChars A maximum number of characters.
   */
  public MultiLabel(String text, int maxChars) {
    super();
    this.maxChars = maxChars;
    // text must not be null, because setText calls replace on it.
    setText(text, false);
  }
  
  /**
   * Set the maximum number of characters.
   * @param maxChars A maximum number of characters.
   */
  public void setMaxChars(int maxChars) {    
    // Existing lines are not rewrapped; the new limit applies from the next setText call.
    this.maxChars = maxChars;    
  }
  
  /**
   * Set new text for the MultiLabel.
   * @param str The real text.
   * @param bordered Whether a border is drawn around the text.
   */  
  public void setText(String str, boolean bordered) {    
    this.bordered = bordered;
    // Tabs become single spaces before the text is split into lines.
    str = str.replace('\t',' ');
    // Runs of \n and \r count as one break, so "a\r\nb" gives two lines and blank lines are
    // dropped.
    StringTokenizer st = new StringTokenizer(str, "\n\r", false);
    // The test uses the whole text length including breaks. With maxChars 10, "abc\ndefghijklmno"
    // (length 16) gives "abc", "defghijklm" and "no".
    if (maxChars > 0 &&
        str.length() > maxChars) {
      Vector v = new Vector();     
      while (st.hasMoreTokens()) {
	String tkn = st.nextToken();
	// Lines are cut at exactly maxChars characters, even in the middle of a word.
	while (tkn.length() > maxChars) {
	  v.addElement(tkn.substring(0, maxChars));
	  tkn = tkn.substring(maxChars);
	}
        v.addElement(tkn);
      }
      lines = new String[v.size()];
      v.copyInto(lines);     
    } else {
      lines = new String[st.countTokens()];  
      int count = 0;
      while (st.hasMoreTokens()) {
	lines[count++] = st.nextToken();
      }
    }   
  }

  /**
   * Gets the perferred size of the MultiLabel.
   * @return preferred size of the MultiLabel.
   */
  public Dimension getPreferredSize() {
    int maxWidth = 0;
    int totalHeight = 0;
    FontMetrics fm = getFontMetrics(getFont());
    if (lines == null) return null;
    for (int i = 0; i < lines.length; i++) {
      int lineWidth = fm.stringWidth(lines[i]);
      if (lineWidth > maxWidth) {
        maxWidth = lineWidth;
       }
       totalHeight += fm.getHeight();
    }
    // 6 allows the 3-pixel left offset used in paint plus 3 on the right, and 2 adds room for the
    // border.
    size.width = maxWidth + 6;
    size.height = totalHeight + 2;
    // The same Dimension object is returned each time and is overwritten on the next call.
    return size;
  }

  /**
   * Paint the MultiLabel with a graphics.
   * @param g The graphics to paint with.
   */
  public void paint(Graphics g) {
    if (lines == null) return;
    FontMetrics fm = getFontMetrics(getFont());
    // The first baseline is at the ascent so the top line starts at y=0. Each following line moves
    // down by the font height.
    int h = fm.getAscent();
    int ofs = fm.getHeight();
    for (int i = 0; i < lines.length; i++) {
	g.drawString(lines[i], 3, h);
      h += ofs;
    }
    if (bordered) {
      // Subtracting 1 keeps the right and bottom edges inside the component.
      g.drawRect(0, 0, getSize().width-1, getSize().height-1);
    }   
  }    
}
