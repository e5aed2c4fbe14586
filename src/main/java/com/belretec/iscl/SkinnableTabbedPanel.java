package com.belretec.iscl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Skinnable tabbed panel.
 *
 * Tabbed panel and tabs using a skin for look and feel
 *
 */	
public class SkinnableTabbedPanel extends Container implements Skinnable { 

	protected static final String BACKGROUND_IMAGE = "background";	// name of background image in skin
	public static final String TAB_CHANGED = "tab changed";					// string to pass when property change event fires on tab change
	protected static final String SELECTED_IMAGE = "selected";			// name of selected image in skin
	protected static final String DESELECTED_IMAGE = "deselected";		// name of deselected image in skin
	protected Skin m_skin = null;																	// this panel's skin
	public static final String DEFAULT_SKIN = "defaultTabbedPanel";	// skin name used when none is given
	protected String m_skinName = DEFAULT_SKIN;										// name of the current skin in use 
	/**
	 * Index i of m_componentList, m_tabList and tabHolder's children all refer to the same page,
	 * so every add and remove must keep the three in step.
	 */
	protected Hashtable m_tabTable;	// hashtable of Component -> Tab objects for components and their tabs
	protected Vector m_componentList;	// list of components added
	protected Vector m_tabList;				// list of Tab objects added
	private SkinnablePanel tabHolder;	// container for the tabs
	protected SkinnableButton m_leftButton;				// button to navigate the tabs to the left 
	protected SkinnableButton m_rightButton;			// button to navigate the tabs to the right 
	protected SkinnablePanel m_tabNavPanel;				// container for scrolling buttons and tab panel
	private Container cardPanel;									// main container for the component panels
	private CardLayout cardLayout;								// the card layout for cardPanel
	/**
	 * -1 means no tab is selected.
	 */
	private int selectedIndex = -1;									// selected tab index number
	protected int m_firstVisible;											// first visible tab index number
	private int cardCounter;									// identifiers for each card
	private int visibleTabCount;									// maximum number of tabs that can be displayed right now
	private Vector propertyListeners;							// list of property listeners to notify
	private SkinManager skinManager;							// skin manager associated with this panel
	private boolean tabsVisible;									// whether or not the tabs panel is visible
	private propChangeThread listenerThread = new propChangeThread();	// notifies property listeners
	private PropertyChangeEvent pendingEvent = null;				// event handed to the property listeners
	

	protected class Tab extends SkinnableToggle {

		private String cardName;	// name of the card associated with this tab

		public Tab(String label, String cardName) {
			super();
			super.setLabel(label);
			setShowingLabel(true);
			this.cardName = cardName;
		}
		/* Set this tab's skin */
		public void setSkinObject(Skin skin) {
			if (m_skin != skin) {
				m_skin = skin;
				super.setPressedImage( m_skin.getImage(SELECTED_IMAGE) );
				super.setReleasedImage( m_skin.getImage(DESELECTED_IMAGE) );
			}
		}
		/* Draw the label centered, truncated to fit the tab */
		public void drawLabel(Graphics g) {
			FontMetrics fm = this.getFontMetrics(super.getFont() );
			int w = this.getSize().width;
			int h = this.getSize().height;
			g.setFont(super.getFont() );
			if (this.isSelected() )
				g.setColor(super.getForeground() );
			else {
				// Unselected labels are always drawn in black, whatever the foreground.
				g.setColor(Color.black);
			}
			String title = this.getLabel();		
			int n = title.length();
			// Drops characters until the label fits with 4 pixels spare on each side. It can stop
			// at an empty string.
			while (fm.stringWidth(title.substring(0, n) ) > w - 8 && n > 0) {
				n--;
			}
			// Baseline for vertical centring. Example: h 23, ascent 12 and descent 3 put it at y
			// 16.
			g.drawString(title.substring(0, n), (w - fm.stringWidth(title.substring(0, n) ) ) / 2, (h + fm.getMaxAscent() - fm.getMaxDescent() ) / 2);
		}
		/* draw the tab */
		public void drawButton(Graphics g) {
			int w = this.getSize().width - 1;
			int h = this.getSize().height - 1;
			g.setColor(super.getBackground());
			g.fillRect(0, 0, w + 1, h + 1);
			g.setColor(Color.black);
			g.drawLine(0, 6, 0, h);
			g.drawLine(0, 6, 5, 1);
			g.drawLine(6, 0, w - 1, 0);
			g.setColor(Color.white);
			g.drawLine(1, 6, 1, h - 1);
			g.drawLine(1, 6, 6, 2);
			g.drawLine(7, 1, w - 2, 1);
			g.setColor(Color.gray);
			g.drawLine(w, 0, w, h);
			// The bottom edge is drawn only for unselected tabs, so the selected tab appears
			// joined to the page below.
			if ( !this.isSelected() ) {
				g.drawLine(0, h, w, h);
				g.drawLine(1, h - 1, w - 1, h - 1);
			}
			this.drawLabel(g);
		}
		public void setSelected(boolean b) {
			if (super.getState() != b) {
				super.setState(b);
				this.repaint();
			}
		}
		public boolean isSelected() {
			return super.getState();
		}
		public String getCardName() {
			return cardName;
		}
		public void setCardName(String cardName) {
			this.cardName = cardName;
		}
		/* handle mouse events */
		public void processMouseEvent(MouseEvent e) {
			if (e.getID() == MouseEvent.MOUSE_PRESSED) {
				SkinnableTabbedPanel.this.cardLayout.show(SkinnableTabbedPanel.this.cardPanel, this.getCardName() );
				int idx = SkinnableTabbedPanel.this.m_tabList.indexOf(this);
				// The superclass handler is not called, so the toggle state changes only through
				// setSelectedIndex. Pressing the tab that is already selected fires no
				// TAB_CHANGED.
				if ( !this.getState() && idx >= 0) {
					SkinnableTabbedPanel.this.setSelectedIndex(idx);
				}
			}
		}
	}	

	/**
	 * Default constructor, default look.
	 */
	public SkinnableTabbedPanel() {
		this(DEFAULT_SKIN);
	}
	/**
	 * Constructor with skin (theme).
	 * @param skin String Name of skin in this panel's skin package.
	 */
	public SkinnableTabbedPanel(String skin) {
		super();
		try {
			// This local manager hides the skinManager field. Only the nav panel and tabHolder get
			// it; the scroll buttons use the field.
			SkinManager skinManager = new SkinManager();
			skinManager.setSkinPack("iceBrowser");
			m_tabTable = new Hashtable();
			m_tabList = new Vector();
			m_componentList = new Vector();
			propertyListeners = new Vector();
			cardCounter = 0;
			tabsVisible = true;
			// Must come before setSkin: TabbedPanelSkin fills itself from the skinManager field,
			// which is null until this call assigns the default manager. This call applies
			// DEFAULT_SKIN, and the next line replaces it with the requested skin.
			setSkinManager(null);	// assigns the default skin manager
			setSkin(skin);
			super.setLayout(new BorderLayout() );
			m_tabNavPanel = createTabNavPanel(skinManager, m_skinName);
			// The number of tabs shown at once is fixed at 3.
			visibleTabCount = 3; 
			m_firstVisible = 0;
			// The tab strip and the cards sit in one inner panel, the only real child, so that
			// AWT's own walks over the children never reach the page list that getComponent and
			// getComponentCount answer with. super.add is needed because this class overrides
			// add() to create a tab for each component.
			Panel inner = new Panel(new BorderLayout() );
			inner.add(m_tabNavPanel, BorderLayout.NORTH);
			cardLayout = new CardLayout();
			cardPanel = new Panel();
			cardPanel.setLayout(cardLayout);
			inner.add(cardPanel, BorderLayout.CENTER);
			super.add(inner, BorderLayout.CENTER);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Create a skinnable panel, containing tab buttons and scrolling
	 * navigation buttons for same.
	 * @param skinManager SkinManager The manager that we will use to load skins for this component.
	 * @param skin String Name of the skin to use for this panel, in skinManager's package
	 * @return SkinnablePanel Skinnable panel assembly
	 */
	private SkinnablePanel createTabNavPanel(SkinManager skinManager, String skin) {
		SkinnablePanel navPanel = new SkinnablePanel(skinManager, skin, null);
		// Fixed layout: left button 20, tab holder 600 and right button 20 give 640 by 23.
		navPanel.setSize(640, 23);

		m_leftButton = new SkinnableButton(null, this.skinManager, m_skinName + "/leftButton");
		m_leftButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) { 
				scrollTabsLeft();
				updateScrollButtons();
				// Revalidating lets the left-aligned FlowLayout close the gaps left by hidden
				// tabs.
				tabHolder.validate();
			}
		} );
		m_leftButton.setBounds(0, 0, 20, 23);
		navPanel.add(m_leftButton);
		
		tabHolder = new SkinnablePanel(skinManager, m_skinName, new FlowLayout(FlowLayout.LEFT, 0, 0) );
		tabHolder.setBounds(20, 0, 600, 23);
		navPanel.add(tabHolder);
		
		m_rightButton = new SkinnableButton(null, this.skinManager, m_skinName + "/rightButton");
		m_rightButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) { 
				scrollTabsRight();
				updateScrollButtons();
				tabHolder.validate();
			}
		} );
		m_rightButton.setBounds(620, 0, 20, 23);
		navPanel.add(m_rightButton);
		updateScrollButtons();
		return navPanel;
	}
	/**
	 * Move the first visible tab to the left.
	 */
	protected void scrollTabsLeft() {
		if ( canScrollLeft() ) {
			// The index is decremented before the tab is shown. In scrollTabsRight the tab is
			// hidden before the index is incremented.
			m_firstVisible--;
			tabHolder.getComponent(m_firstVisible).setVisible(true);
		}
	}
	/**
	 * Move the first visible tab to the right.
	 */
	protected void scrollTabsRight() {
		if ( canScrollRight() ) {
			tabHolder.getComponent(m_firstVisible).setVisible(false);
			m_firstVisible++;
		}
	}
	/**
	 * Move the visible tabs, such that the one
	 * at the specified index is the last visible
	 * tab.
	 * @param idx int Index of tab which should be last visible
	 */
	protected void scrollTabsTo(int idx) {
		// getComponentCount() is overridden to count pages. With no more pages than
		// visibleTabCount, every tab stays shown and nothing moves.
		if (getComponentCount() > visibleTabCount) {
			// Every tab from the first visible one on is hidden, since scrolling left shows a tab
			// without hiding one on the right.
			for (int i = m_firstVisible; i <= idx; i++) {
				tabHolder.getComponent(i).setVisible(false);
			}
			// Shows the visibleTabCount tabs ending at idx, so idx must be at least
			// visibleTabCount - 1. Example: 3 visible and idx 5 shows tabs 3, 4 and 5, and
			// m_firstVisible becomes 3.
			for (int i = 0; i < visibleTabCount; i++) {
				tabHolder.getComponent(idx - i).setVisible(true);
			}
			m_firstVisible = idx - visibleTabCount + 1;	// new pos of first visible
		}
	}
	/**
	 * Can the tabs be scrolled left?
	 * @return boolean If the tabs can be scrolled left.  This is
	 * not the same as whether they can be scrolled *right*!
	 */  
	protected boolean canScrollLeft() {
		return (m_firstVisible > 0);
	}
	/**
	 * Can the tabs be scrolled right?
	 * @return boolean
	 */  
	protected boolean canScrollRight() {
		// The window is m_firstVisible up to m_firstVisible + visibleTabCount - 1. Example: with 5
		// tabs and 3 visible, scrolling right is possible while m_firstVisible is below 2.
		return (m_firstVisible < tabHolder.getComponentCount() - visibleTabCount);
	}
	/**
	 * Update the scrolling buttons based on
	 * whether scrolling in either direction
	 * is possible from where we are.
	 */
	protected void updateScrollButtons() {
		m_leftButton.setEnabled(canScrollLeft() );
		m_rightButton.setEnabled(canScrollRight() );
		m_leftButton.repaint();
		m_rightButton.repaint();
	}
	/* (non-Javadoc)
	 * @see com.belretec.iscl.Skinnable#setSkinManager(com.belretec.iscl.SkinManager)
	 */
	public void setSkinManager(SkinManager mgr) {
		if (mgr == null)
			mgr = SkinManager.getDefaultSkinManager();
		this.skinManager = mgr;
		if (tabHolder != null)
			tabHolder.setSkinManager(skinManager);
		if (m_leftButton != null)
			m_leftButton.setSkinManager(skinManager);
		if (m_rightButton != null)
			m_rightButton.setSkinManager(skinManager);
		// The skin is rebuilt because TabbedPanelSkin loads its images from the current manager.
		setSkin(m_skinName);
	}
	/**
	 * Get the SkinManager associated with this panel.
	 * The skin manager is either the one set explicitly
	 * by the creating component or, if no SkinManager was
	 * explicitly set, the default SkinManager.
	 * @return SkinManager Our skin manager, or the default SkinManager
	 */  
	public SkinManager getSkinManager() {
		return skinManager;
	}
	/* Set the skin and reset child components. */
	public void setSkin(String name) {
		// A null or empty name falls back to DEFAULT_SKIN.
		if (name == null || name.equals("") )
			name = DEFAULT_SKIN;
		m_skinName = name;
		m_skin = new TabbedPanelSkin(m_skinName);
		if (tabHolder != null)
			tabHolder.setSkin(m_skinName);
		if (m_leftButton != null)
			m_leftButton.setSkin(m_skinName + "/leftButton");
		if (m_rightButton != null)
			m_rightButton.setSkin(m_skinName + "/rightButton");
		if (m_tabList == null)
			m_tabList = new Vector();
		synchronized(m_tabList) {
			for ( Enumeration e = m_tabList.elements(); e.hasMoreElements(); ) {
				(  (Tab) e.nextElement() ).setSkinObject(m_skin);
			}
		}
		invalidate();
		this.repaint();
	}
	/**
	 * The tabbed panel has an associated skin.
	 * @return String The skin that this panel uses
	 */  
	public String getSkin() {
		return m_skin.getName();
	}
	/**
	 * Add a Component with a default tab label.
	 * @param comp Component The Component to be added
	 * @return Component The Component that was added
	 */  
	public synchronized Component add(Component comp) {
		return add("", comp);
	}
	/**
	 * Add a Component with a tab label
	 * @param title String Label to put on the tab
	 * @param comp Component
	 * @return Component The Component added
	 */  
	public synchronized Component add(String title, Component comp) {
		return add(comp, title);
	}
	/**
	 * Add a Component with a tab label 
	 * @param comp Component The Component to be added
	 * @param constraint String The label for the tab
   * @return Component The Component that was added
   */
	public synchronized Component add(Component comp, String constraint) {
		int idx = -1; 
		synchronized (m_componentList) {
			// A component that is already present is ignored, and it is still returned.
			if ( ! m_componentList.contains(comp) ) {
				m_componentList.addElement(comp);
				idx = m_componentList.indexOf(comp);
				// The counter only grows, so card names stay unique after removals even though
				// indices are reused.
				Tab newTab = new Tab( constraint, "card" + cardCounter );
				cardCounter++;
				// The tab must be in m_tabList before cardPanel.add, because cardNameAt(idx) reads
				// the card name from it.
				m_tabList.insertElementAt(newTab, idx);
				newTab.setSkinObject(m_skin);
				tabHolder.add(newTab);
				tabHolder.invalidate(); tabHolder.validate();
				cardPanel.add(comp, cardNameAt(idx) );
				m_tabTable.put(comp, newTab);
				updateScrollButtons();
				// A new page becomes selected and is scrolled into view as the last visible tab.
				// idx is always the last index because the component was appended.
				this.setSelectedIndex(idx);
				this.scrollTabsTo(idx);
				updateScrollButtons();
				tabHolder.invalidate(); tabHolder.validate();
			}
		}
		return comp;
	}
	/**
	 * Reverse lookup to a Component's index
	 * @param comp Component The Component whose index we want
	 * @return int The Component's index value, or -1 if not contained in this panel
	 */  
	public int getComponentIndex(Component comp) {
		return m_componentList.indexOf(comp);
	}
	/**
	 * Get the Component at the specified index
	 * @param i int The index of the child Component we want
	 * @return Component The child Component
	 */  
	public Component getComponent(int i) {
		return (Component) m_componentList.elementAt(i);
	}
	/**
	 * How many Components in this panel?
	 * @see java.awt.Container#getComponentCount()
	 * @return int The no. of Components contained
	 */
	public int getComponentCount() {
		// Counts pages, not the nav and card containers this Container holds directly.
		return cardPanel.getComponentCount();
	}
	/**
	 * Remove the specified Component and its corresponding tab.
	 * @param comp Component The Component to be removed
	 */
	public synchronized void remove(Component comp) {
		// The index must be read before the component leaves the list.
		int idx = m_componentList.indexOf(comp);
		m_tabTable.remove(comp);
		m_componentList.removeElement(comp);
		cardPanel.remove(comp);
		this.removeTab(idx);
	}
	/* remove the tab at the specified index */
	private void removeTab(int idx) {
		m_tabList.removeElementAt(idx);
		if (idx < m_firstVisible) {
			m_firstVisible--;
		}
		else if (idx >= m_firstVisible) {
			// When the window touches the right end, it shifts left so it stays full. The count
			// still includes the removed tab because tabHolder.remove comes later.
			if (m_firstVisible == tabHolder.getComponentCount() - visibleTabCount)
				this.scrollTabsLeft();
		}
		tabHolder.remove(idx);
		tabHolder.invalidate();
		updateScrollButtons();
		// The tab now at the same index is selected, or the previous one when the last tab was
		// removed; with no tab left, none is. A tab removed before the selected one moves the
		// selection down with its page.
		if (idx == selectedIndex) {
			if (idx >= tabHolder.getComponentCount() )
				idx--;
			if (idx < 0)
				selectedIndex = -1;
			setSelectedIndex(idx);
		} else if (idx < selectedIndex) {
			selectedIndex--;
		}
		tabHolder.validate();
	}
	/**
	 * Get the currently selected tab index
	 * @return int The index of the selected button, or -1 if none selected
	 */ 
	public int getSelectedIndex() {
		return selectedIndex;
	}
	/**
	 * Set the selected index.
	 * @param i int The tab index that's to be selected
	 */  
	public synchronized void setSelectedIndex(int i) {
		// Negative indices are ignored. TAB_CHANGED fires on every accepted call, even when the
		// index is unchanged, and the old value is -1 on the first selection.
		if (i >=0) {
			Tab tab = null;
			for ( Enumeration e = m_tabList.elements(); e.hasMoreElements(); ) {
				(  (Tab) e.nextElement() ).setSelected(false);
			}
			try {
				tab = (Tab) m_tabList.elementAt(i);
				tab.setSelected(true);
			}
			catch (ArrayIndexOutOfBoundsException e) {}		
			cardLayout.show(cardPanel, cardNameAt(i) );
			int oldIdx = selectedIndex;
			selectedIndex = i;
			tabHolder.validate();
			tabHolder.repaint();
			notifyPropertyListeners(TAB_CHANGED, new Integer(oldIdx), new Integer(selectedIndex) );
		}
	}
	/**
	 * Returns the Component that corresponds to the selected tab.
	 * @return Component Component that corresponds to the selected tab
	 */
	public Component getSelectedComponent() {
		// Needs a selection; with selectedIndex -1, elementAt throws
		// ArrayIndexOutOfBoundsException.
		return (Component) m_componentList.elementAt( getSelectedIndex() );
	}
	/**
	 * Set the selected tab. The Component must be contained in this panel.
	 * @param comp Component The Component for which we want to select the associated tab.
	 */  
	public synchronized void setSelectedComponent(Component comp) {
		int idx = m_componentList.indexOf(comp);
		if (idx >= 0)
			setSelectedIndex(idx);
	}
	/**
	 * Add a property listener.
	 * @param lis PropertyChangeListener The property change listener
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener lis) {
		// Adding the same listener twice has no effect.
		if ( ! propertyListeners.contains(lis) )
			propertyListeners.addElement(lis);
	}
	/**
	 * Remove a property listener.
	 * @param lis PropertyChangeListener The property change listener
	 */  
	public synchronized void removePropertyChangeListener(PropertyChangeListener lis) {
		if ( propertyListeners.contains(lis) )
			propertyListeners.removeElement(lis);
	}
	/* notify property listeners of a property change */
	private void notifyPropertyListeners(String name, Object oldVal, Object newVal) {
		// Listeners run on the calling thread: run() is invoked directly, so every listener has
		// been called before this returns. An exception from one listener is swallowed and skips
		// the listeners after it.
		// Waits up to 100 seconds for an earlier notification still running on listenerThread
		// before pendingEvent is replaced.
		if (listenerThread != null && listenerThread.isAlive() ) {
			try {
				listenerThread.join(100000);
			} catch (Exception e1) {}
		}
		// run() reads the shared pendingEvent field rather than a parameter, so it must be set
		// first.
		pendingEvent = new PropertyChangeEvent(this, name, oldVal, newVal);
		try {
			listenerThread.run();
		} catch (Exception e1) {}
	}
	/**
	 * Set whether or not the tab panel is visible.
	 * @param b boolean Tabs visible?
	 */  
	public synchronized void setTabsVisible(boolean b) {
		if (tabsVisible != b) {
			tabsVisible = b;
			m_tabNavPanel.setVisible(tabsVisible);
			// Revalidating lets the BorderLayout give the freed top area to the pages.
			this.validate();
			tabHolder.validate();
			m_tabNavPanel.repaint();
		}
	}
	/**
	 * Set how the tab strip draws its background image.
	 * @param mode int SkinnablePanel.STRETCH, CENTERED or TILE
	 */
	public void setDisplayMode(int mode) {
		m_tabNavPanel.setDisplayMode(mode);
		tabHolder.setDisplayMode(mode);
	}
	/**
	 * How the tab strip draws its background image.
	 * @return int SkinnablePanel.STRETCH, CENTERED or TILE
	 */
	public int getDisplayMode() {
		return m_tabNavPanel.getDisplayMode();
	}
	/**
	 * Are the tabs visible?
	 * @return boolean If the tabs are visible
	 */  
	public boolean isTabsVisible() {
		return tabsVisible;
	}
	/* Get the card name at a specified index */
	private String cardNameAt(int idx) {
		return ( (Tab) m_tabList.elementAt(idx) ).getCardName();
	}

	/**
	 * Set the tab label for the component at a given index 
	 * @param title String New tab label to use
	 * @param idx int Index (0-based) of Component whose tab we want to change
	 */
	public void setTabLabel(String title, int idx) {
		Component comp = null;
		try {
			comp = (Component) m_componentList.elementAt(idx);
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return;
		}
		setTabLabel(title, comp);
	}
	/**
	 * Set the tab label for the given component
	 * @param title String New tab label to use
	 * @param comp Component Component whose tab we want to change
	 */
	public void setTabLabel(String title, Component comp) {
		Tab t = null;
		if (comp != null) {
			t = (Tab) m_tabTable.get(comp);
			if (t != null) {
				t.setLabel(title);
				tabHolder.invalidate();
				tabHolder.repaint();
			}
		}
	}
	/**
	 * Get the tab label for the component at the given index
	 * @param idx int Index (0-based) of the Component whose label we want to get
	 * @return String The tab label for this Component.  If the index wasn't valid,
	 * we return an empty string.
	 */
	public String getTabLabel(int idx) {
		Component comp = null;
		try {
			comp = (Component) m_componentList.elementAt(idx);
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return "";
		}
		return getTabLabel(comp);
	}
	/**
	 * Get the tab label for the given component.
	 * @param comp Component Component whose tab label we want to get
	 * @return String The tab label for the Component, or an empty string if the comp wasn't valid.
	 */
	public String getTabLabel(Component comp) {
		Tab t = null;
		if (comp != null) {
			t = (Tab) m_tabTable.get(comp);
			if (t != null) {
				return t.getLabel();
			}
		}
		return "";
	}

	/* Skin holding the tabbed panel's background and tab images */
	public class TabbedPanelSkin extends Skin {

		public TabbedPanelSkin (String name) {
			super(name);
			// Declares the three image slots that populateSkin then fills from skinManager.
			super.addImagePlaceholder(BACKGROUND_IMAGE);
			super.addImagePlaceholder(SELECTED_IMAGE);
			super.addImagePlaceholder(DESELECTED_IMAGE);
			skinManager.populateSkin(this);
		}
	} 

  class propChangeThread extends Thread {

	public void run() {
		for (int i = 0; i < propertyListeners.size(); i++) {
			PropertyChangeListener pcl = (PropertyChangeListener) propertyListeners.elementAt(i);
			pcl.propertyChange(pendingEvent);
		}
	}
  }

} /** SkinnableTabbedPanel **/
