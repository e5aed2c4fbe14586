package com.belretec.iscl;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <b>Populates Skins using a SkinnableObject for the Skin's name,
 * default locations (Java package and directory),
 * and known image file suffixes. The Skin can then be fully cached.</b>
 *
 * <p>Images are searched for in the following order. Java package,
 * Java resources, and local file structure. For each image, the known
 * suffixes are tried in turn until an image is found.</p>
 *
 * <ol><li>{resource object package}/{skin pack}/{skin name}/{image file}</li>
 * 			<li>{skin manager package}/{skin pack}/{skin name}/{image file}</li>
 * 			<li>{directory}/{skin manager package}/{skin pack}/{skin name}/{image file}</li></ol>
 */
public class SkinManager {
  /**
   * Created on the first getDefaultSkinManager call; later calls return this same instance.
   */
  private static SkinManager defaultManager = null;

  /**
   * The suffixes of the image files. When populateSkin is called,
   * each image name is combined with these suffixes to find the
   * image file, for example normal.gif, highlighted.gif and pressed.gif.
   */
  Vector m_imageSuffixList;

  /**
   * The directory in which the image files can be found on the
   * local file system. If empty or null, images are not loaded from files.
   */
  String m_dir;

  /**
   * The Java package in which the default image files
   * can be found.
   */
  String m_package;

  /**
   * The skin pack (style) of the images in the current environment.
   */
  String m_skinPack;

  /**
   * Object whose class loader is used to search for resources.
   */
  Object m_objRef = null;

  /**
   * Creates a new SkinManager with the "default" skin pack.
   */
  public SkinManager() {
    this("default");
  }

  /**
   * Creates a new SkinManager with the package com/belretec/skins
   * and an empty directory name.
   * @param skinPack The skin pack (style)
   *        of the images which can be found in the current context.
   */
  public SkinManager(String skinPack) {
    // An empty directory makes filePath return null, which turns off the file-system lookup.
    m_dir = "";
    m_package = "com/belretec/skins";
    m_skinPack = skinPack;
    initSuffixes();
  }

  /**
   * Sets the skin package and skin pack, and clears the directory.
   */
  public void setSkinStuff(String packageName, String skinPack) {
  	// {package}/{skin pack}/{skin name}/{image name}
    m_dir = "";
    // The directory is cleared and the suffix list rebuilt, so only ".gif" is tried afterwards.
    m_package = packageName;
    m_skinPack = skinPack;
    initSuffixes();
  }

  /**
   * Creates a new SkinManager with the "default" skin pack.
   * @param mObjRef The object doing the loading. Its class loader will be used to load the
   *        skin files. If null, only the SkinManager class is used.
   */
  public SkinManager(Object mObjRef) {
    // Chaining runs first and sets the defaults; only then is the reference object recorded.
    this("default");
    m_objRef = mObjRef;
  }

  /**
   * Creates a new SkinManager with the given skin pack.
   * @param skinPack The skin pack (style)
   *        of the images which can be found in the current context.
   * @param mObjRef The object doing the loading. Its class loader will be used to load the
   *        skin files. If null, only the SkinManager class is used.
   */
  public SkinManager(String skinPack, Object mObjRef) {
    this(skinPack);
    m_objRef = mObjRef;
  }

  /**
   * Sets the reference object used when loading resources.
   *
   * @param objRef The object whose class loader is used
   *        to determine where the resources will be loaded from.
   */
  public void setResourceReference(Object objRef) {
    m_objRef = objRef;
  }

  /**
   * Sets the default directory in which the images can be found.
   * This can be set after creation.
   */
  public void setDirectory(String dirName) {
    m_dir = dirName;
  }

  /**
   * Gets the default directory in which the images can be found.
   * This can be set after creation.
   */
  public String getDirectory() {
    return m_dir;
  }

  /**
   * Sets the default Java package name under which the images can be found.
   * This can be set after creation.
   */
  public void setPackage(String packageName) {
    m_package = packageName;
  }

  /**
   * Gets the default Java package name under which the images can be found.
   * This can be set after creation.
   */
  public String getPackage() {
    return m_package;
  }

  /**
   * Sets the default skin pack in which the images can be found.
   * This can be set after creation.
   */
  public void setSkinPack(String skinPack) {
    m_skinPack = skinPack;
  }

  /**
   * Gets the default skin pack in which the images can be found.
   * This can be set after creation.
   */
  public String getSkinPack() {
    return m_skinPack;
  }

  /**
   * Creates a blank image.
   *
   * @return A blank image.
   */
  public Image getEmptyImage() {
    // A single pixel of value 0. With the default ARGB color model its alpha is 0, so the image is
    // fully transparent.
    int dataWidth = 1;
    int dataHeight = 1;
    int pixel = 0x00000000;
    int[] rgbPixels = { pixel };
    MemoryImageSource source = new MemoryImageSource(dataWidth, dataHeight,
        rgbPixels, 0, dataWidth);
    return Toolkit.getDefaultToolkit().createImage(source);
  }

  /**
   * Initializes the image suffix list.
   */
  private void initSuffixes() {
    // A new vector replaces the old one, so a populateImage already iterating under the old
    // vector's lock finishes with the old list.
    m_imageSuffixList = new Vector();
    m_imageSuffixList.addElement(".gif");
  }

  /**
   * Retrieves the default skin manager. Its images are looked up under
   * com/belretec/skins/default/{skin name}/{image name}.gif
   *
   * @return The default SkinManager.
   */
  public static SkinManager getDefaultSkinManager() {
    if (defaultManager == null) {
      defaultManager = new SkinManager("default");
    }
    return defaultManager;
  }

  /**
   * Populate the given skin by loading an image for each of its
   * image placeholders, then preload the skin.
   */
  public void populateSkin(Skin skin) {
    // Holding the skin's lock keeps its other synchronized methods out for the whole population.
    synchronized (skin) {
      // Autopreload is turned off so that each putImage made by populateImage does not wait on its
      // own; a single preload after the loop loads everything.
      boolean wasAutoPreload = skin.isAutoPreload();
      skin.setAutoPreload(false);
      //get all the names of the images
      Enumeration placeholders = skin.imagePlaceholders();
      while (placeholders.hasMoreElements()) {
        //populate
        populateImage((String) placeholders.nextElement(), skin);
      }
      try {
        // An interruption leaves the skin marked not preloaded, since putImage already cleared the
        // flag.
        skin.preload();
      } catch (InterruptedException e) {
        //probably won't preload all the images
        //make sure skin.m_isPreloaded stays false
        Thread.currentThread().interrupt();
      }
      // Restoring true calls preload() again, which waits once more for every tracked image.
      skin.setAutoPreload(wasAutoPreload);
    }
  }

  /* --- private --- */

  /**
   * Populates a single fileName in the skin.
   */
  private void populateImage(String imageName, Skin skin) {
    Image image = null;
    synchronized (m_imageSuffixList) {
      Enumeration suffixes = m_imageSuffixList.elements();
      while (suffixes.hasMoreElements()) {
        //find an image - look for files with these suffixes
        String fileName = (String) suffixes.nextElement();
        // For example "normal" + ".gif" gives "normal.gif"; suffixes are tried in list order and
        // the first one found wins.
        fileName = imageName + fileName;
        //try to find the image - keep looking until it is found
        image = findImage(skin.getName(), fileName);
        if (image != null) {
          break;
        }
      }
    }
    // When no suffix matches, no entry is made, so getImage later returns null for that name.
    if (image != null) {
      skin.putImage(imageName, image);
    }
  }

  /**
   * Load up the image file. Try until successful.
   */
  private Image findImage(String skin, String fileName) {
    Image image = null;
    // Lookup order: the reference object's class loader, then SkinManager's own class loader, then
    // a class-relative resource, then the local directory. The first non-null image ends the
    // search.
    if (m_objRef != null) {
      image = loadFromObjectLoader(skin, fileName, m_objRef);
    }
    if (image == null) {
      image = loadFromObjectLoader(skin, fileName, this);
    }
    if (image == null) {
      // Class.getResourceAsStream treats a leading "/" as absolute, so the path is resolved from
      // the classpath root and not from this class's package.
      image = loadFromClassResource(skin, fileName);
    }
    if (image == null) {
      image = loadFromFile(skin, fileName);
    }
    return image;
  }

  /**
    * Compute the file path of the image in the directory,
    * or null if no directory is set.
    */
  private String filePath(String skin, String fileName) {
    if (m_dir == null || m_dir.equals("")) {
      return null;
    } else {
      // The directory is joined without a separator because resourcePath begins with "/". For
      // example "skins" gives "skins/com/belretec/skins/default/defaultButton/normal.gif".
      return m_dir+ resourcePath(skin, fileName);
    }
  }

  /**
    * Compute the relative path. This is how the image
    * is computed.
    */
  private String resourcePath(String skin, String fileName) {
    // With the defaults, skin "defaultButton" and file "normal.gif", this is
    // "/com/belretec/skins/default/defaultButton/normal.gif".
    return "/" + m_package + "/" + m_skinPack + "/" +
        skin + "/" + fileName;
  }

  /**
   * Loads the image using the Class.getResourceAsStream method.
   */
  private Image loadFromClassResource(String skin, String fileName) {
    Image image = null;
    String resPath = resourcePath(skin, fileName);
    InputStream input = this.getClass().getResourceAsStream(resPath);
    if (input != null) {
      image = readImage(input);
    }
    return image;
  }

  /**
   * Loads the image using the ClassLoader.getResourceAsStream method.
   */
  private Image loadFromObjectLoader(String skin, String fileName, Object objRef) {
    Image image = null;
    String resPath = resourcePath(skin, fileName);
    // getClassLoader can return null for a class loaded by the bootstrap loader; in that case this
    // step finds nothing.
    ClassLoader loader = objRef.getClass().getClassLoader();
    InputStream input = null;
    if (loader != null) {
      // ClassLoader resource names take no leading "/".
      input = loader.getResourceAsStream(resPath.substring(1));
    }
    if (input != null) {
      image = readImage(input);
    }
    return image;
  }

  /**
   * Loads the image from the local file system.
   */
  private Image loadFromFile(String skin, String fileName) {
    Image image = null;
    String filePath = filePath(skin, fileName);
    if (filePath == null) {
      return null;
    }
    InputStream input = null;
    try {
      // A missing file throws FileNotFoundException, which is an IOException, so it yields null
      // instead of propagating.
      input = new FileInputStream(filePath);
      image = readImage(input);
    } catch (IOException ex) {
      image = null;
    }
    return image;
  }

  /**
   * Used to buffer the input stream from either the resource or file.
   */
  private Image readImage(InputStream input) {
    Image image = null;
    if (input == null) { return null; }
    InputStream bufInput = new BufferedInputStream(input);
    ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
    byte[] temp = new byte[1024*4];
    try {
      int count;
      // Copies the stream in 4 KB chunks until read returns -1 at end of stream.
      while ((count = bufInput.read(temp)) >= 0) {
        byteOutput.write(temp, 0, count);
      }
      // Toolkit decodes the bytes asynchronously, so a non-null result does not prove the bytes
      // form a valid image.
      image = Toolkit.getDefaultToolkit().createImage(byteOutput.toByteArray());
    } catch (IOException ex) {
      // should rarely happen
      ex.printStackTrace();
    } finally {
      try {
        bufInput.close();
      } catch (IOException ex) {}
    }
    return image;
  }
}
