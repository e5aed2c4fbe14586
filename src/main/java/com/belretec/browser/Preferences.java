package com.belretec.browser;

import ice.debug.Debug;
import ice.util.Defs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**Embodies state information specific to ICEbrowser preferences.
 */

public class Preferences implements  Serializable {

   /**indicate cookies should always be accepted */
   public final static int ALWAYS = 2;
   /**indicate cookies should never be accepted */
   public final static int NEVER = 4;

   /**
    * Static defaults are not serialized, so a restored object takes them from the class as it
    * currently stands.
    */
   private static String DEFAULT_HOME = "http://www.icesoft.com";
   private static String DEFAULT_SEARCH = "http://www.google.com";
   private static int DEFAULT_COOKIE_HANDLING = ALWAYS;

   private String home;
   private String search;
   private boolean animate;
   private int cookieHandling;
   private boolean useProxy;
   private boolean m_loadImages;
   private String httpsProxyHost;
   private String httpsProxyPort;
   private String httpProxyHost;
   private String httpProxyPort;
   private String EMULATION_DEF;
   private String m_appName;
   private String [] noProxies;
   /**
    * Saved preferences are read back through Java serialization, so changing this value makes
    * previously stored bytes unreadable, and read then falls back to defaults.
    */
   static final long serialVersionUID = -3244117421415115130L;

   /**
    * Not transient, so the modified flag is saved and restored along with the settings. Nothing in
    * this class resets it after construction.
    */
   private boolean isModified;

   public Preferences() {
      home                  = DEFAULT_HOME;
      search                = DEFAULT_SEARCH;
      animate               = true;
      cookieHandling        = ALWAYS;
      useProxy              = false;
      m_loadImages          = true;
      httpsProxyHost        = null;
      httpsProxyPort        = null;
      httpProxyHost         = null;
      httpProxyPort         = null;
      EMULATION_DEF         = "ie";
      m_appName             = EMULATION_DEF;
      noProxies             = null;

      isModified    = false;
   }

   /**
    * Serializes this whole object and stores the bytes under the "ibprefs" key. Exceptions are
    * only logged through Debug and then swallowed, so callers get no failure signal.
    */
   public synchronized void write(ConfigurationManager cm)
   {
      try {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         ObjectOutputStream oos = null;

         try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
         }
         catch(Exception e) {
            if (Debug.ex) Debug.ex(e);
         }
         finally {
            oos.close();
         }

         byte [] objectArray = bos.toByteArray();

         if (objectArray != null){
            cm.getStorage().set("ibprefs", objectArray);
         }
      }
      catch (Exception e) {
         if (Debug.ex) Debug.ex(e);
      }
   }

   /**
    *  Create this object from the serialized form
    */
   static Preferences read(ConfigurationManager cm)
   {
      // Never returns null: a missing key, unreadable bytes or any storage error all yield a fresh
      // object with default values.
      Preferences pref = null;
      try {
         byte [] objectArray = cm.getStorage().get("ibprefs");

         if (objectArray != null) {

            ByteArrayInputStream bis = new ByteArrayInputStream(objectArray);
            ObjectInputStream ios = new ObjectInputStream(bis);

            try {
               pref = (Preferences) ios.readObject();
            }
            catch (Exception e) {
               pref = new Preferences();

               if (Debug.ex) Debug.ex(e);
            }
            finally {
               ios.close();
            }
         }
         else {
            pref = new Preferences();
         }
      }
      catch (Exception e) {
         pref = new Preferences();
      }
      return pref;
   }

   /**
    * whether or not the internal state of this Preferences has changed.
    * @return if internal state has changed
    */
   public boolean isModified() {
      return isModified;
   }

   /**
    * set the home page using the given string path.
    */
   public void setHomePage(String path) {
      if (path != null
          && !path.equals(this.home)){
         if (path.startsWith("www.")) {
            this.home = new StringBuffer().append("http://").append(path).toString();
         }
         else {
            this.home = path;
         }
         this.isModified = true;
      }
      else if (home == null){
         this.home = DEFAULT_HOME;
         isModified = true;

      }
   }

   /**
    * get the home page of this Preference object.
    */
   public String getHomePage() {
      // home can be null after deserialization, since the constructor does not run then; hence the
      // fallback.
      if (home != null) {
         return home;
      }
      else {
         return DEFAULT_HOME;
      }
   }

   /**
    * set the search page using the given string path.
    */
   public void setSearchPage(String path) {
      // Same rules as setHomePage, with DEFAULT_SEARCH as the fallback.
      if (path != null
          && !path.equals(this.search)){
         if (path.startsWith("www.")) {
            this.search = new StringBuffer().append("http://").append(path).toString();
         }
         else {
            search = path;
         }
         isModified = true;
      }
      else if (search == null){
         search = DEFAULT_SEARCH;
         isModified = true;
      }
   }

   /**
    * get the search page of this Preference object.
    */
   public String getSearchPage() {
      if (search != null) {
         return search;
      }
      else {
         return DEFAULT_SEARCH;
      }
   }

   /**
    * set whether or not GIF images are animated.
    */
   public void setGifAnimation(boolean val) {
      if (val != animate) {
         animate = val;
         isModified = true;
      }
   }

   /**
    * get whether or not GIF images are to be animated.
    */
   public boolean isGifAnimation(){
      return animate;
   }

   /**
    * set how cookies are handled.
    */
   public void setCookieHandling(int val) {
      // Any int is stored, and the object is always marked modified, even for an unchanged value.
      // The getter filters out unknown values.
      cookieHandling = val;
      isModified = true;
   }

   /**
    * get cookie handling state.
    */
   public int getCookieHandling(){
      // Only ALWAYS and NEVER pass through; anything else, such as 0 or 3, reads back as ALWAYS.
      if (cookieHandling == NEVER || cookieHandling == ALWAYS) {
         return cookieHandling;
      }
      else {
         return DEFAULT_COOKIE_HANDLING;
      }
   }

   /**
    * return whether or not proxies are being used.
    */
   public boolean isUsingProxy() {
      return useProxy;
   }

   /**
    * set whether or not proxies are used.
    */
   public void setUsingProxy(boolean bool) {
      if (bool != useProxy) {
         useProxy = bool;
         isModified = true;
      }
   }

   /**
    * set the App Name, which selects the agent to emulate.
    */
   public void setAppName(String appName) {
      // Takes effect only when setEmulationProps next runs. Names other than "ns6" and "ie" clear
      // the emulation properties there.
      this.m_appName = appName;
      isModified = true;
   }

   /**
    * return the App Name, which is used in emulating an agent.
    */
   public String getAppName() {
      return m_appName;
   }

   /**
    * get the host for https proxy requests
    */
   public String getHttpsProxyHost() {
      // Stored proxy hosts and ports are reported only while useProxy is true, so turning the
      // proxy off hides them without erasing them.
      if (useProxy) {
         return httpsProxyHost;
      }
      else {
         return null;
      }
   }

   /**
    * get the host for http proxy requests
    */
   public String getHttpProxyHost() {
      if (useProxy) {
         return httpProxyHost;
      }
      else {
         return null;
      }
   }

   /**
    * set the host for https proxy request
    */
   public void setHttpsProxyHost(String host) {
      // Passing null always clears the host and marks the object modified, even when it was
      // already null.
      if (host != null && !host.equals(httpsProxyHost)) {
         httpsProxyHost = host;
         isModified = true;
      }
      else if (host == null) {
         httpsProxyHost = null;
         isModified = true;
      }
   }

   /**
    * set the host for http proxy request
    */
   public void setHttpProxyHost(String host) {
      if (host != null && !host.equals(httpProxyHost)) {
         httpProxyHost = host;
         isModified = true;
      }
      else if (host == null) {
         httpProxyHost = null;
         isModified = true;
      }
   }

   /**
    * get the port for https proxy request
    */
   public String getHttpsProxyPort() {
      if (useProxy) {
         return httpsProxyPort;
      }
      else {
         return null;
      }
   }

   /**
    * get the port for http proxy request
    */
   public String getHttpProxyPort() {
      if (useProxy) {
         return httpProxyPort;
      }
      else {
         return null;
      }
   }

   /**
    * set the port for https proxy request
    */
   public void setHttpsProxyPort(String port) {
      // the port is stored as given; no value checking is done.
      if (port != null && !port.equals(httpsProxyPort)) {
         httpsProxyPort = port;
         isModified = true;
      }
      else if (port == null) {
         httpsProxyPort = null;
         isModified = true;
      }
   }

   /**
    * set the port for http proxy request
    */
   public void setHttpProxyPort(String port) {
      // the port is stored as given; no value checking is done.
      if (port != null && !port.equals(httpProxyPort)) {
         httpProxyPort = port;
         isModified = true;
      }
      else if (port == null) {
         httpProxyPort = null;
         isModified = true;
      }
   }
   /**
    * set the list of servers that don't have to go through a proxy
    * to get the server(s).
    */
   public void setNoProxies(String [] hostsArr) {
      // The list is kept only while useProxy is true, so enable proxies first. Otherwise the array
      // is dropped, but the object is still marked modified. The caller's array is kept by
      // reference.
      if (useProxy){
         noProxies = hostsArr;
      }
      isModified = true;
   }

   /**
    * get the list of servers to which a proxy connection should not be made.
    */
   public String [] getNoProxies() {
      if (useProxy){
         return noProxies;
      }
      else {
         return null;
      }
   }

   /**
    * set whether or not Images should be displayed
    */
   public void setLoadImages(boolean b) {
      // only mark as modified when the value changes.
      if (m_loadImages != b) {
         m_loadImages = b;
         isModified = true;
      }
   }

   /**
    * return whether or Images are to be displayed
    */
   public boolean getLoadImages() {
      return m_loadImages;
   }


   /**
    * Copies the stored settings into the Defs properties; the setters alone change no properties.
    */
   public void setAllProps(){
      setProxyProps();
      setEmulationProps();
      setMemoryProps();
   }

   public void setMemoryProps(){
      // Each memory setting is filled in only when Defs.sysProperty has no value for it, so a
      // value supplied from outside wins.
      if (Defs.sysProperty("ice.browser.gcfrequency") == null) {
         Defs.setProperty("ice.browser.gcfrequency", "1000");
      }

      if (Defs.sysProperty("ice.browser.minUGLMemory") == null) {
         Defs.setProperty("ice.browser.minUGLMemory", "1m");
      }

      if (Defs.sysProperty("ice.browser.minMemory") == null) {
         Defs.setProperty("ice.browser.minMemory", "1m");
      }

      if (Defs.sysProperty("ice.browser.maxMemory") == null) {
         Defs.setProperty("ice.browser.maxMemory", "11m");
      }
   }

   public void setProxyProps(){

      // With proxies on, all four values are published as stored, null included. With proxies off,
      // all four are cleared.
      if (useProxy){
         Defs.setProperty("http.proxyPort",    httpProxyPort);
         Defs.setProperty("http.proxyHost",    httpProxyHost);
         Defs.setProperty("https.proxyHost",   httpsProxyHost);
         Defs.setProperty("https.proxyPort",   httpsProxyPort);
      }
      else {
         Defs.setProperty("http.proxyHost",  null);
         Defs.setProperty("http.proxyPort",  null);
         Defs.setProperty("https.proxyHost", null);
         Defs.setProperty("https.proxyPort", null);
      }
   }

   public void setEmulationProps(){
      String ice_emulation = m_appName;
      String appName = null;
      String userAgentName = null;
      String appVersion = null;

      // A null or unrecognised app name leaves userAgentName null, which selects the clearing
      // branch below.
      if (ice_emulation != null) {
         if (ice_emulation.equals("ns6")) {
            appName           = "Netscape";
            appVersion      = "5.0 (Windows; en-US)";
            ice_emulation     = "ns6";

            userAgentName = "Mozilla/5.0 (Windows; N; Win98; en-US; m14) Netscape6/6.0b1";
         }
         else if (ice_emulation.equals("ie")) {
            appName           = "Microsoft Internet Explorer";
            appVersion      = "4.0 (compatible; MSIE 5.0; Windows 98)";
            ice_emulation     = "ie";

            // The agent string is built from appVersion so the two properties stay consistent.
            userAgentName = "Mozilla/" + appVersion;
         }
         else {
            // unknown emulation name
            userAgentName = null;
         }
      }

      /* Setup the emulation
      */
      if (userAgentName != null) {
         Defs.setProperty("ice.browser.http.agent",   userAgentName);
         Defs.setProperty("ice.browser.appName",         appName);
         Defs.setProperty("ice.browser.emulation",    ice_emulation);
         Defs.setProperty("ice.browser.appVersion",      appVersion);
      }
      else {
         // no known emulation - clear any old settings
         Defs.setProperty("ice.browser.emulation",    null);
         Defs.setProperty("ice.browser.http.agent",   null);
         Defs.setProperty("ice.browser.appName",         null);
         Defs.setProperty("ice.browser.appVersion",      null);
      }
   }
}
