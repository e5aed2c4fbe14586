/*
 * Shows an alert describing problem content reported by a viewport hint, at most once per host and
 * content type while the class stays loaded. setBase must run before display, which reads the URL
 * master and scripter callback from it.
 */
package com.belretec.browser;

import ice.storm.Hint;
import ice.storm.StormBase;
import ice.storm.Viewport;

import java.util.Enumeration;
import java.util.Vector;

public class HintDisplayer {
	/**
	 * Created on the first markShown call and never emptied.
	 */
	private static Vector histories;
	private static StormBase base;

	/**
	 * Records h and returns true only when no equal entry is held; the loop calls
	 * equals(HostHistory), an overload that Vector's own lookups, which use equals(Object), would
	 * not call.
	 */
	private static boolean markShown(HostHistory h) {
		if (histories != null) {
			Enumeration i = histories.elements();
			while(i.hasMoreElements()) {
				if (((HostHistory)i.nextElement()).equals(h))
					return false;
			}
		} else {
			histories = new Vector();
		}			
		histories.addElement(h);
		return true;
	}

	public static void setBase(StormBase b) {
		base = b;
	}

	// Shown once per host and content type.
	public static void display(Hint hint, Viewport viewport) {
		String location = hint.getLocation();
		String hostName = base.getUrlMaster().getHost(location);
		HostHistory h = new HostHistory(hostName, hint.getContentType());
		if (markShown(h)) {
			String msg = "A problem has occured with the following content:\n\n";
			
			msg += describe("Description", hint.getCustomDescription());
			msg += describe("Location", location);
			msg += describe("Content type", hint.getContentType());
			msg += describe("File", base.getUrlMaster().getPath(location));
			
			msg += "\nThis information will not be displayed again for this host.";
			
			msg += "\nPlease click 'OK' to continue.";
				
			base.getScripterCallback().scriptAlert(viewport, msg);
		}
	}

	private static String describe(String name, String value) {
		String body;
		
		// An empty or missing value leaves its line out of the message.
		if (value == null || value.equals(""))
			body = "";
		else
			body = name + ": " + value + "\n";
			
		return body;
	}

	static class HostHistory {
		String host;
		String content;

		boolean equals(HostHistory h) {
			// A null host or content type equals only another null.
			if ((host == null ? h.host == null : host.equals(h.host))
					&& (content == null ? h.content == null : content.equals(h.content))) {
				return true;
			} else {
				return false;
			}
		}

		HostHistory(String h, String c) {
			host = h;
			content = c;
		}
	}
}
