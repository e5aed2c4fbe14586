package com.belretec.iscl;

import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <b>Use this class to manage bitmaps for use in a customizable graphical
 *    user interface</b>.
 *
 * <p>When a Skin instance is created, a name is given to the skin. The 
 * SkinnableObject associated with the skin should have the same name as the
 * skin. This will allow use of the populateSkin() method of
 * SkinManager by the SkinnableObject.</p>
 *
 * <p>Bitmaps should be added to the skin using the putImage() method. If this 
 * method is not used, then the client SkinnableObject should populate the 
 * skin. Then normal images should be inserted using the putImage method, and 
 * all other images can be loaded using the SkinManager.</p>
 *
 *<p>The skin is preloaded automatically any time its images change if 
 * autopreload is turned on. If 
 * autopreload is turned off, preload() must be called manually to load 
 * the images.</p>
 *
 * @see     SkinManager
 */
public class Skin {
    /**
     * The skin's name.
     */
    String m_name;
    /**
     * A hashtable containing the images of the skins, using the image
     * name as a key.
     */
    Hashtable m_imageTable;
    /**
     * A vector of Strings containing the identifiers for the images
     * that should be populated by a SkinManager. This is not where the
     * images are stored, but simply a list of images that are NOT
     * stored in the image table, but need to be imported using the
     * SkinManager.
     */
    Vector m_imagePlaceholders;

    /**
     * Whether the skin is completely preloaded. When some images are
     * changed, the Skin becomes non-preloaded, so that anyone checking
     * can discern whether the skin needs to be preloaded before using.
     */
    boolean m_isPreloaded;
    /**
     * Determines whether the skin will preload itself after every change
     * to the images in the skin. If m_autoPreload is true, then the
     * preload() method will be called by the putImage() method.
     *
     * @see     #setAutoPreload
     * @see     #isAutoPreload
     */
    boolean m_autoPreload;
    /**
     * The MediaTracker used to preload the skin.
     */
    MediaTracker m_tracker;
    /**
     * The maximum width of all the images in the skin. Ignoring this
     * value may cause problems.
     */
    int m_maxWidth = -1;
    /**
     * The maximum height of all the images in the skin. Ignoring this
     * value may cause problems.
     */
    int m_maxHeight = -1;

    /**
     * Create a Skin with a name that can be referred to later.
     * The skin will automatically preload when changed.
     *
     * @param name      The name of the skin.
     */
    public Skin(String name) {
	this(name, true);
    }

    /**
     * Create a Skin with a name that can be referred to later.
     *
     * @param name      The name of the skin.
     * @param autoPreload The skin will preload every time a change to the
     *                      images is made if autoPreload == true.
     */
    public Skin(String name, boolean autoPreload) {
	m_name = name;
	m_imageTable = new Hashtable();
	m_imagePlaceholders = new Vector();
	// MediaTracker needs a Component only as the owner of the images it tracks; a throwaway Label
	// fills that role and is never shown.
	m_tracker = new java.awt.MediaTracker(new java.awt.Label());
	// An empty skin counts as preloaded; putImage clears this flag on every insertion.
	m_isPreloaded = true;
	// Called last because, with autopreload on, it runs preload(), which needs the table and
	// tracker created above; on the still-empty table that preload finds nothing to wait for.
	setAutoPreload(autoPreload);
    }

    /**
     * Get the skin's name.
     */
    public String getName() {
	return m_name;
    }

    /**
     * Set whether the skin preloads itself every time a change is made to
     * the images in the skin.
     */
    public void setAutoPreload(boolean autoPreload) {
	m_autoPreload = autoPreload;
	if (m_autoPreload) {
	    try {
		preload();
	    } catch (InterruptedException e) {
		e.printStackTrace();
		Thread.currentThread().interrupt();
	    }
	}
    }

    /**
     * Determines whether the skin preloads itself every time a change is
     * made.
     *
     * @return      Whether the skin will preload whenever changes to the
     *                images is made.
     */
    public boolean isAutoPreload() {
	return m_autoPreload;
    }

    /**
     * Preload the skin using a MediaTracker.
     *
     * @exception       InterruptedException an interruption occurred during
     *                                          the preloading.
     */
    public synchronized void preload() throws InterruptedException {
	// Every image in the table is registered again under ID 0, and waitForAll covers everything
	// the tracker holds, including images added by earlier calls.
	Enumeration images = m_imageTable.elements();
	while (images.hasMoreElements()) {
	    Image image = (Image) images.nextElement();
	    m_tracker.addImage(image, 0);
	}
	try {
	    // Blocks the calling thread until every tracked image has finished loading, been aborted
	    // or hit an error; a failed image also ends the wait.
	    m_tracker.waitForAll();
	    // Only reached when the wait completes; on interruption the flag keeps the value it had
	    // before the call.
	    m_isPreloaded = true;
	} catch (InterruptedException e) {
	    //probably won't preload all the images
	    //make sure m_isPreloaded stays false
	    throw e;
	} finally {
	    //in case some of the images finished preloading
	    computeMaxSize();
	}
    }

    /**
     * Compute the largest image to determine the maximum height and width.
     */
    private void computeMaxSize() {
	// getWidth and getHeight return -1 while a size is still unknown, which never beats the
	// starting -1, so images not yet loaded leave the maximum unchanged. The maxima are never
	// reset, so they only ever grow.
	Enumeration images = m_imageTable.elements();
	while (images.hasMoreElements()) {
	    Image image = (Image) images.nextElement();
	    // The Label serves only as the ImageObserver the size queries require.
	    Label label = new Label();
	    int width = image.getWidth(label);
	    int height = image.getHeight(label);
	    if (width > m_maxWidth) {
		m_maxWidth = width;
	    }
	    if (height > m_maxHeight) {
		m_maxHeight = height;
	    }
	}
    }

    /**
     * Insert an image into the skin associated with the given name (key).
     * If an image already exists with the given name, it is replaced.
     *
     * @param name      The name of the image.
     * @param image     The image to put into the skin.
     */
    public synchronized void putImage(String name, Image image) {
	m_imageTable.put(name, image);
	// Cleared before the optional preload, so the skin reads as not preloaded until a later wait
	// completes.
	m_isPreloaded = false;
	if (m_autoPreload) {
	    try {
		preload();
	    } catch (InterruptedException e) {
		// The interruption is printed and the thread's interrupt status set again; the skin
		// stays marked not preloaded.
		e.printStackTrace();
		Thread.currentThread().interrupt();
	    }
	}
    }

    /**
     * Add an image which is NOT stored in the skin, but which should
     * be imported using a SkinManager. The SkinManager will import the
     * image, if possible, when populateSkin is called. The name of
     * the image will be added to a list so that an enumeration of the
     * keys can be obtained using the imagePlaceholders() method.
     *
     * @param name      The name of the image.
     */
    public synchronized void addImagePlaceholder(String name) {
	// Duplicates are kept, so a name added twice is looked up and stored twice during population.
	m_imagePlaceholders.addElement(name);
    }

    /**
     * Get an enumeration of the Strings containing the image names
     * which are not stored in the skin, but which should be imported
     * from an external source.
     *
     * @see     #addImagePlaceholder
     *
     * @return  An enumeration containing the Strings of the
     *            image placeholders.
     */
    public Enumeration imagePlaceholders() {
	// Not synchronized; populateSkin holds the skin's lock while walking this enumeration.
	return m_imagePlaceholders.elements();
    }

    /**
     * Obtain the image with the given name (key).
     *
     * @param  name     The name of the image to retrieve.
     *
     * @return    The Image associated with the name (key).
     */
    public synchronized Image getImage(String name) {
	// Returns null when no image was stored under that name.
	return (Image) m_imageTable.get(name);
    }

    /**
     * Gets the maximum width of any image in the skin.
     *
     * @return       The width of the skin.
     */
    public int getWidth() {
	// Stays -1 until some image in the skin reports a known width.
	return m_maxWidth;
    }

    /**
     * Gets the maximum height of any image in the skin.
     *
     * @return       The height of the skin.
     */
    public int getHeight() {
	return m_maxHeight;
    }

    /**
     * Whether the skin contains images.
     *
     * @return    True if the skin is empty
     */
    public boolean isEmpty() {
	return m_imageTable.isEmpty();
    }

    /**
     * Whether the skin is fully preloaded (all images have been loaded
     * into memory.
     *
     * @return     Whether the skin has been fully preloaded into memory.
     */
    public synchronized boolean isPreloaded() {
	return m_isPreloaded;
    }
}
