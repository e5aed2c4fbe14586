package com.belretec.browser.gui;

import ice.util.Defs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * AboutDialog class - a component that shows basic information about the browser.
 */

class AboutDialog extends RIDialog implements ActionListener {

  int daysLeft = -1;

	static final long serialVersionUID = -5084271416389273092L;
  
  //-------------------------------------------------------------------------------------------
  //
  // Constructor
  //
  AboutDialog(BrowserPane owner) {
    // getFrameContainer walks up the owner's parents and yields null when no Frame encloses the
    // pane.
    super(owner.getFrameContainer(), "About", true);
    m_owner = owner;
    init();
  }

  protected void init() {
    setLayout(new BorderLayout(1, 2));

    Container buttonPanel = new Panel();
    Container textPanel = new Panel();
                      
    String text = new String("");

    // Eight rows by forty columns, with only a vertical scrollbar.
    TextArea textArea = new TextArea("", 8, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
    textArea.append(text);
    textArea.append("ICEbrowser v5_4_3\n");
    textArea.append("Copyright (c) ICEsoft Technologies \n");
    // The versions are read once, when the dialog is built.
    textArea.append("\n(Currently using Java ver. "+Defs.sysProperty("java.version") +
                    " running on " + Defs.sysProperty("os.name") + " ver. " +
                    Defs.sysProperty("os.version") + ")");

    if (!"EXPIRY_DATE_TEXT".equals("EXPIRY_DATE_TEXT")) {
        textArea.append("\n\nThis trial expires : EXPIRY_DATE_TEXT");                        
        try {
            String expiryDate = "988668001910L"; 		      		        
            Date exDate = new SimpleDateFormat("yyyyMMdd").parse(expiryDate);                        
            Date current = new Date();
            long daysLeft = (exDate.getTime() - current.getTime())/(24*60*60*1000);
            long hoursLeft = (exDate.getTime() - current.getTime())%(24*60*60*1000)/(60*60*1000);
            if (hoursLeft > 12) {
              daysLeft = daysLeft + 1;
            }
            textArea.append("\n(You have " + daysLeft + " days left ...)");
        } catch(ParseException ignored) {}
    }
    textPanel.add(textArea);

    add(textPanel, "Center");
      
    Button cancelButton = new Button("Close");

    // actionPerformed recognises the button only by this command string.
    cancelButton.setActionCommand("cancel");
    cancelButton.addActionListener(this);
    buttonPanel.add(cancelButton);

    add(buttonPanel, "South");
    refreshScreen();
  }

  //-------------------------------------------------------------------------------------------
  //
  // ActionListener

  public final void actionPerformed(ActionEvent event) {

    // intern makes the identity test with the literal work, because string literals are interned
    // too.
    if (event.getActionCommand().intern() == "cancel")
    finished();

  }

  /**
   * Only hides; releasing the window is left to the caller.
   */
  public void finished() {
    setVisible(false);
  }
  
  protected BrowserPane m_owner;
}
