/*
 * Stores each key's bytes as a file under rootDir/dirName, with every '/' in a key becoming a
 * subdirectory, and serializes get and set calls on the same key through a lock object taken from
 * locks.
 */
package com.belretec.browser;

import ice.util.Defs;
import ice.util.alg.CharKit;
import ice.util.alg.HashArray;
import ice.util.io.DataStorage;
import ice.util.io.IOKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DirectoryStorage extends DataStorage {
    private String rootDir;
    private String dirName;

   
    private final HashArray locks = new HashArray(); // one lock object per key
    private File baseDirectory;


    public static DirectoryStorage inHomeDir(String dirName) {
	String homeDir;
    	// Falls back to the working directory when user.home is unset or names a missing path.
    	if ((homeDir = Defs.sysProperty("user.home")) == null || !(new java.io.File(homeDir)).exists())
	    homeDir = Defs.sysProperty("user.dir");
	return new DirectoryStorage(homeDir, dirName);
    }
    
    public DirectoryStorage(String rootDir, String dirName) {
	this.rootDir = rootDir;
	this.dirName = dirName;
    }

    private Object lockFor(String key) {
 	return locks.ensureEntry(key); 
    }

    public byte[] get(String key) throws java.io.IOException {
	synchronized (lockFor(key) ) {
	    File target = fileFor(key);
	    if (!target.exists()) {
		// A missing file reads as null rather than throwing.
		return null;
	    }			
	    FileInputStream in = new java.io.FileInputStream(target); // may throw...
	    try {
		long len = target.length();
		int optlen;
		// a zero length may not be the real file length; use a default buffer size
		if (len == 0)
		    optlen = 4096;
		else
		    optlen = (int) (len & 0x7fffffff); // keep it non-negative
		return ice.util.io.IOKit.readAll(in, optlen);
	    } finally {
		in.close();
	    }
	} 
    }
    
    public void set(String key, byte data[],int offset, int length) throws java.io.IOException {
	synchronized ( lockFor(key) ) {
	    File target = fileFor(key);
	    // FileOutputStream truncates an existing file, so each set replaces the whole value.
	    FileOutputStream out = new FileOutputStream(target);
	    try {
		out.write(data, offset, length);
	    } finally {
		out.close();
	    }
	}
    } 
    
    private File fileFor(String key) {
	// The base directory is resolved and created on the first lookup and cached after that.
	File dir = baseDirectory;
	if (dir == null) {
	    if (!( (dir = new File(rootDir,dirName) ).exists())) {
		dir.mkdirs();
	    }
	    baseDirectory = dir;
	}
	File parent = dir;
	// For "net/cookies.bin" the split gives net and cookies.bin; net is created under the base
	// directory if absent, and cookies.bin is returned inside it.
	String keyed[] = ice.util.alg.CharKit.split( '/', key );
	
	int l = keyed.length; // assume at least one subkey
	if (l > 1) {
	    for ( int i = 0; i != l - 1; ++i ) {
		parent = new File(parent, keyed[i]);
		if (!parent.exists())
		    parent.mkdir();
	    }
	}
	return new File(parent, keyed[l-1]);
    }
}
