/*
 * Resource provider that resolves paths against a context URL and hands out connections sharing
 * one cookie string, which each CookieUrlConnection reads when it opens.
 */
package de.torrino.dxf.applet;

import java.net.URL;

import unnamed.FontResource;
import unnamed.NameMatchMode;
import unnamed.UrlResourceProvider;

public final class CookieUrl extends UrlResourceProvider {
	final String cookie;

	public CookieUrl(URL context, String cookie) {
		super(context);
		this.cookie = cookie;
	}

	@Override
	public final FontResource getResource(String path, NameMatchMode mode) {
		URL url = resolveUrl(path);
		return new CookieUrlConnection(this, url);
	}
}
