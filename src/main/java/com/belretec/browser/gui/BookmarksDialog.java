/*
 * Edits the bookmarks kept as a serialized Vector of Bookmark in bookmarks.pst, placed under
 * user.home or else user.dir. The constructor loads the saved list into two parallel AWT lists,
 * titles and addresses, that share one index per bookmark. Then init builds the buttons. Each add
 * or remove rebuilds a Vector from the two lists through updateChanges and writes it at once
 * through saveBookmarks. Go turns the selected address into a LocationGesture for the owner and
 * hides the dialog.
 */
package com.belretec.browser.gui;

import com.belretec.browser.gesture.LocationGesture;

import ice.util.Defs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

/**
 * BookmarksDialog class - used to edit browsers bookmarks
 */
class BookmarksDialog extends RIDialog implements ActionListener {

	static final long serialVersionUID = -5084271416389273092L;
    
  //-------------------------------------------------------------------------------------------
  //
  // Constructor
  //
  BookmarksDialog(BrowserPane owner) {
    super(owner.getFrameContainer(), "Bookmarks", true);

    // restoreBookmarks gives null for a missing, unreadable or empty file, hence the guard below.
    Vector list = restoreBookmarks();
    m_owner = owner;

    // Six visible rows. m_addresses is never added to the layout: it only holds the address at the
    // same index as each shown title.
    m_titles      = new List(6);
    m_addresses   = new List();
    Bookmark bookmark = null;
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        bookmark = (Bookmark)list.elementAt(i);
        m_titles.add(bookmark.title);
        m_addresses.add(bookmark.address);
      }  
    }    

    init();
  }

  //-------------------------------------------------------------------------------------------
  //
  // Initialization
  //
  protected void init() {
    setLayout(new BorderLayout(5, 10));

    add(m_titles, "Center");

    Container buttonPanel = new Panel();

    Button addButton = new Button("Add");
    addButton.setActionCommand("add");
    addButton.addActionListener(this);
    buttonPanel.add(addButton);

    Button removeButton = new Button("Remove");
    removeButton.setActionCommand("remove");
    removeButton.addActionListener(this);
    buttonPanel.add(removeButton);

    Button goButton = new Button("Go");
    goButton.setActionCommand("go");
    goButton.addActionListener(this);
    buttonPanel.add(goButton);

    Button cancelButton = new Button("Close");
    cancelButton.setActionCommand("close");
    cancelButton.addActionListener(this);
    buttonPanel.add(cancelButton);

    add(buttonPanel, "South");
    refreshScreen();
  }

  //-------------------------------------------------------------------------------------------
  //
  // ActionListener
  public final void actionPerformed(ActionEvent event) {
    // Interning lets the branches below compare with string literals by identity.
    String command = event.getActionCommand().intern();

    if (command == "add") {
      String place = m_owner.getCurrentLocation();
      Bookmark bookmark = new Bookmark(m_owner.getTitle(), place);        
      if (bookmark != null) {
        int itemCount = m_addresses.getItemCount();
        // Drops any entry whose address equals the current location. itemCount is re-read after
        // each removal so the loop bound follows the shrinking list.
        for (int i = 0; i < itemCount; i++) {
          if (bookmark.address.equals(m_addresses.getItem(i))) {
            m_addresses.remove(i);
            m_titles.remove(i);
            itemCount = m_addresses.getItemCount();  //correct back itemcount
          }  
        }            
        // Appending means re-adding a page moves it to the end under its current title. For
        // example, [A@x, B@y] plus a page titled C at x becomes [B@y, C@x].
        m_titles.add(bookmark.title);
        m_addresses.add(bookmark.address);
          
        // Saves on every change; the dialog has no separate save step.
        saveBookmarks(updateChanges());  
      } 
    } else if (command == "close") {
      finished();
    } else if (command == "remove") {
      // getSelectedIndex is -1 when nothing is selected, so remove and go then do nothing.
      int index = m_titles.getSelectedIndex();        
      if (index >= 0) {
        m_titles.remove(index);
        // Removing the same index from both lists keeps titles and addresses aligned.
        m_addresses.remove(index);          
        saveBookmarks(updateChanges());        
      }    
    } else if (command == "go") {
      int index = m_titles.getSelectedIndex();
      if (index >= 0) {
        // The hidden address at the selected index, not the title, becomes the gesture; the owner
        // passes it to its gesture listeners before the dialog hides.
        LocationGesture gesture = new LocationGesture(m_addresses.getItem(index));        
        m_owner.fireGesture(gesture);
        finished();
      }    
    }  
  } 
    
  /**
   * Pairs item i of each list, which relies on both lists always being the same length.
   */
  public Vector updateChanges() {
    Vector list = new Vector();
    int itemCount = m_addresses.getItemCount();
    for (int i = 0; i < itemCount; i++) {
      list.addElement(new Bookmark(m_titles.getItem(i), m_addresses.getItem(i)));      
    }    
    return list;
  }
       
  public Vector restoreBookmarks() {
    Vector bookmarks = null;

    // saveBookmarks resolves the folder by the same rule, so both methods use the same file.
    File dir = new File(Defs.sysProperty("user.home"));
    if (!dir.exists())
      dir = new File(Defs.sysProperty("user.dir"));

    File bookmarksFile = new File(dir, "bookmarks.pst");
    if (bookmarksFile.exists()) {
      FileInputStream bookmarksStream = null;
      ObjectInputStream os = null;      
      Vector savedBookmarks = null;

      try {
        bookmarksStream = new FileInputStream(bookmarksFile);
        os = new ObjectInputStream(bookmarksStream);
        // An I/O error or an unknown class in the stream is swallowed and leaves savedBookmarks
        // null.
        savedBookmarks = (Vector)os.readObject();

      } catch (IOException e) {
      } catch (ClassNotFoundException e) {
      }

      // An empty saved list is treated like a missing file, so the caller gets null.
      if (savedBookmarks != null && savedBookmarks.size() > 0)
        bookmarks = savedBookmarks;

      // Closing runs whether or not reading succeeded, for whichever streams were opened.
      try {
        if (os != null)
          os.close();
        if (bookmarksStream != null)
          bookmarksStream.close();
      } catch (IOException e) {}
    }
    return bookmarks;
  } 

  /**
   * An empty list deletes the old file, which restoreBookmarks reads as no bookmarks. Any other
   * list is written to a new file that replaces the old one only once it is whole, so a write
   * error, which is ignored, keeps the old list.
   */
  public void saveBookmarks(Vector bookmarks) {
    File dir = new File(Defs.sysProperty("user.home"));
    if (!dir.exists())
      dir = new File(Defs.sysProperty("user.dir"));

    File bookmarksFile = new File(dir, "bookmarks.pst");
    // Sibling temporary file, written in full before it replaces bookmarks.pst.
    File newFile = new File(dir, "bookmarks.pst.new");

    if (bookmarksFile.exists() && bookmarks.size() == 0)
      bookmarksFile.delete();  //delete old bookmarks file

    if (!(bookmarks.size() == 0))  { //don't save if empty
      FileOutputStream bookmarksStream = null;
      ObjectOutputStream os = null;

      try {
        bookmarksStream = new FileOutputStream(newFile);
        os = new ObjectOutputStream(bookmarksStream);
      } catch (IOException e) {}        

      // When opening the temporary file failed, os is null and nothing is written.
      if (os != null) {
        try {
          os.writeObject(bookmarks);
          os.close();
          // The move comes after close, so the file it installs is complete.
          Files.move(newFile.toPath(), bookmarksFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
        } finally {
          try {
            // Runs also when writeObject or the move throws, so the file stream is not left open.
            bookmarksStream.close();
          } catch (IOException e) {}
        }
      }
    }  
  }

  /**
   * Only hides; BrowserPane.showModalDialog disposes the dialog after show returns.
   */
  public void finished() {
    setVisible(false);
  }

  /**
   * m_titles and m_addresses are index-aligned, one bookmark per index.
   */
  protected List        m_titles;
  protected List        m_addresses;
  protected BrowserPane m_owner;
}
