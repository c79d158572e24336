package de.torrino.dxf.applet;

import java.io.IOException;
import java.net.URL;

import unnamed.MatchMode;
import unnamed.Realm;
import unnamed.ResourceInfo;
import unnamed.UrlResourceLocator;

/**
 * {@link UrlResourceLocator} enhancement which provides a
 * "Cookie" header if a cookie value is passed.
 */
public final class CookieUrlLoader extends UrlResourceLocator {
    /**
     * Sent with every connection this loader opens; null means no header is added.
     */
    final String cookie;

    public CookieUrlLoader(URL url, String cookie)
    {
        super(url);
        this.cookie = cookie;
    }

    /**
     * mode and realm are not used; every request becomes a cookie-aware connection.
     */
    @Override
    public final ResourceInfo resolve(String uri, MatchMode mode, Realm realm) throws IOException
    {
        URL url = resolveUrl(uri);
        return new CookieUrlConnection(this, url);
    }
}
