package com.belretec.iscl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;

 /**
 * A panel that can display skinnable background graphics.
 *
 */
public class SkinnablePanel extends Panel implements Skinnable{
    /**
     * These are the displayMode values; any other value paints the same way as STRETCH.
     */
    public static final int STRETCH=0;
    public static final int CENTERED=1;
    public static final int TILE=2;
    
    // graphics elements
	// the m_skin being wrapped by this panel
	protected Skin m_skin = null;
	// the skin name of the default skin
    public static final String DEFAULT_SKIN = "defaultPanel";
	// the skin name used by the panel
	protected String m_skinName = SkinnablePanel.DEFAULT_SKIN;
	// the offscreen image where this panel's double-buffered graphics are drawn
	private transient Image offscreenImage = null;
	// the background image
	private transient Image backgroundImage;
	// the name of the background image element in a skin definition
	protected static final String BACKGROUND_IMAGE = "background";
	// behaviors
	private java.awt.Dimension preferredSize;
	private int displayMode = STRETCH;
	private boolean drawImage = true;

	/**
	 * This is set once addNotify has run, and until then paint draws only the background and skips
	 * the child components.
	 */
	private boolean added = false;

	/**
	 * setBackgroundImage sets this to whether an image exists, so every setSkin overrides a manual
	 * setDoubleBuffered.
	 */
	private boolean doubleBuffered = false;
    private SkinManager skinManager;
	static final long serialVersionUID = -38827909901896548L;
	

    
    /**
     * Skin holding the panel's background image.
     * */
    protected class PanelSkin extends Skin{
        /**
         * The constructor needs the outer panel's skinManager, so both panel constructors set the
         * manager before the first setSkin.
         */
        private final SkinnablePanel panel;
        
        public PanelSkin(String skinName){
            super(skinName);
            this.panel = SkinnablePanel.this;
            addImagePlaceholder(SkinnablePanel.BACKGROUND_IMAGE);
            panel.skinManager.populateSkin(this);
        }
        
    }
    
   
   /**
    * Default constructor.
    * 
    */
   public SkinnablePanel(){
   	    // With a null layout, children keep the bounds they were given.
   	    super.setLayout(null);
        this.setSkinManager(SkinManager.getDefaultSkinManager());
        setSkin(DEFAULT_SKIN);
   }
    /**
     * Creates a skinnable panel.
     * 
     * @param manager
     * @param skinName
     * @param layout
     */
    public SkinnablePanel(SkinManager manager, String skinName, LayoutManager layout)
    {
        super.setLayout(layout);
        this.setSkinManager(manager);
        this.setSkin(skinName);
    }
    
    
    /**
     * @param skinManager The skinManager to set.
     */
    public void setSkinManager(SkinManager skinManager) {
        // A null manager falls back to the default, so skinManager is never null after this.
        if(skinManager == null)
            skinManager = SkinManager.getDefaultSkinManager();
        this.skinManager = skinManager;
    }
    
    /**
     * @return Returns the skinManager.
     */
    public SkinManager getSkinManager() {
        return this.skinManager;
    }
    
    /**
     * Builds the panel with the specified skinName and using the given skin manager.
     */
    public void buildSkin(SkinManager manager, String skinName)
    {        
        this.skinManager = manager;
        this.setSkinManager(manager);
        this.m_skinName = skinName;
        setSkin(skinName);
    }

    /**
     * Sets the skin
     */
    public void setSkin(String skinName) {
       // A null or empty name selects DEFAULT_SKIN.
       if (skinName == null || skinName.equals("")) {
           skinName = SkinnablePanel.DEFAULT_SKIN;
       }
       m_skinName = skinName;
	   // Every call builds a new PanelSkin, which asks the skin manager again for the background
	   // image.
	   m_skin = new PanelSkin(skinName);
       setBackgroundImage(m_skin.getImage(BACKGROUND_IMAGE));
       repaint(); // force a repaint
   }
   
   /**
    * Returns the current skin
    * @return	The name of the current skin
    */
   public String getSkin() {
       return m_skinName;
   }
   
   public void addNotify() {
        super.addNotify();
        added = true;  
        
    }
    
    private void setBackgroundImage(Image bi) {
        backgroundImage = bi;
        // Without a background image, paint skips the offscreen buffer and draws straight to g.
        setDoubleBuffered(backgroundImage != null);
    }
    
    public void setDisplayMode(int mode){
    	if(mode != displayMode){ 
    		this.displayMode = mode;
    		repaint();
    	}
    }
    
    public int getDisplayMode(){
    	return displayMode;
    }
    
    /**
     * Gets the preferred size, falling back to the layout's preferred size if none was set.
     */
    public Dimension getPreferredSize(){
    	Dimension ps = preferredSize;
    	if(ps == null)
    		ps = super.getPreferredSize();
    	
    	return ps;
    }
    
    public void setPreferredSize(Dimension size){
        // This is a reference comparison, so an equal but distinct Dimension still invalidates the
        // parent.
        if(this.preferredSize == size)
            return;
        preferredSize = size;
        invalidateParent();
        repaint();
    }
    
    protected void invalidateParent(){
    	Component parent = getParent();
    	if(parent != null)
    		parent.invalidate();
    }
    
    public void invalidate(){
    	super.invalidate();
    	// Dropping the buffer makes the next paint allocate one at the current size.
    	offscreenImage = null;
    }
    
	public boolean isDoubleBuffered(){
	   return doubleBuffered;    
	}
	
	public void setDoubleBuffered(boolean doubleBuffered){
	    this.doubleBuffered = doubleBuffered;
	}
	
	/**
	 * This skips the default background clear before a buffered paint, so the buffered frame is
	 * not flashed over. Without the buffer the background is filled here, as the default does.
	 */
	public void update(Graphics g){
		if(!isDoubleBuffered()){
			g.setColor(getBackground());
			g.fillRect(0, 0, getSize().width, getSize().height);
		}
		paint(g);
	}
	
	public void paint(Graphics g){
		if(isDoubleBuffered()){
			final int width = getSize().width;
			final int height = getSize().height;
			if(width > 0 && height > 0){
				// The buffer is reused while it is at least as large as the panel in both
				// directions.
				if((offscreenImage == null || offscreenImage.getHeight(this) < height ||
						offscreenImage.getWidth(this) < width) && width > 0 && height > 0){
					offscreenImage = createImage(width, height);
				}
				final Graphics mg = offscreenImage.getGraphics();
				if(backgroundImage != null) {		
					int bw = backgroundImage.getWidth(null);
					int bh = backgroundImage.getHeight(null);
					// A size of -1 means the image has not finished loading; falling back to the
					// panel size keeps the TILE divisors positive.
					if(bw<=0) bw = width;
					if(bh<=0) bh = height;
					switch(displayMode){
						case CENTERED:{
							// The polygon traces the outer rectangle and then the image rectangle,
							// so only the frame is filled; a 100x60 panel with a 40x20 image
							// leaves a hole from (30,20) to (70,40).
							mg.setColor(getBackground());
							//draw the area that would normally be filled with background
							mg.fillPolygon(
								new int[] { 0, width, width, 0, 0,
										(width - bw)/2,
										(width - bw)/2,
										(width + bw)/2,
										(width + bw)/2,
										0},
										new int[] { 0, 0, height, height, (height - bh)/2,
										(height - bh)/2,
										(height + bh)/2,
										(height + bh)/2,
										(height - bh)/2,
										(height - bh)/2},
										10
							);		
							mg.setColor(getForeground());
							if(backgroundImage != null){
								mg.drawImage(backgroundImage, 
										(width - bw)/2,
										(height - bh)/2,
										bw,
										bh,
										this
								);
							}
							break;
						}
						case TILE:{
							// This is ceiling division: a width of 100 with 30-pixel tiles needs 3
							// full tiles plus 1 partial tile, which is 4.
							final int stepsW = (width / bw) + (((width % bw) > 0) ? 1 : 0);
							final int stepsH = (height / bh) + (((height % bh) > 0) ? 1 : 0);
							for(int i = 0; i < stepsH; i++){
								for(int j = 0; j < stepsW; j++){
									if(backgroundImage != null){
										mg.drawImage(backgroundImage,
												j*bw,
												i*bh,
												bw,
												bh,
												this
										);
									}
								}
							}
							break;
						}
						case STRETCH:
						default:{
							if(backgroundImage != null)
								mg.drawImage(backgroundImage, 0, 0, width, height, this);
						}
					}	
				} else {
					mg.setColor(this.getBackground());
					mg.fillRect(0, 0, width, height);
				}
				
				// Children are painted into the buffer over the background, and a child that
				// throws is printed so the buffer still reaches the screen.
				if(added){
					try{
						super.paint(mg);
					} catch(Throwable t){
					 t.printStackTrace();   
					}
				}
	
				if(offscreenImage != null) {
					g.drawImage(offscreenImage, 0, 0, this);
				}
				// The buffer's Graphics is created on each paint and released here.
				mg.dispose();
			}
		} else {
			super.paint(g);
		}

	}
   
   
   
}
