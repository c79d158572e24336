/*
 * URL resource that adds a Cookie request header from its owning CookieUrl after the superclass
 * has opened the connection.
 */
package de.torrino.dxf.applet;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import unnamed.UrlResource;

final class CookieUrlConnection extends UrlResource {
	private CookieUrl owner;

	CookieUrlConnection(CookieUrl owner, URL u) {
		super(u);
		this.owner = owner;
	}

	@Override
	protected final URLConnection openConnection(boolean mustRead) throws IOException {
		URLConnection ret = super.openConnection(mustRead);
		// A null cookie means no header is added and the connection is returned as the superclass
		// opened it.
		if (owner.cookie != null) {
			ret.addRequestProperty("Cookie", owner.cookie);
		}
		return ret;
	}
}
