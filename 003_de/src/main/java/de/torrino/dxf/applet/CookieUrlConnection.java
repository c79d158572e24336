/*
 * Opens URL connections for one resource. When the owning loader holds a cookie, it adds that
 * cookie as a Cookie request header before the connection is returned.
 */
package de.torrino.dxf.applet;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import unnamed.UrlResourceInfo;

/**
 * This is the resource which is loaded by the applet.
 */
final class CookieUrlConnection extends UrlResourceInfo
{
    private CookieUrlLoader loader;

    CookieUrlConnection(CookieUrlLoader loader, URL url)
    {
        super(url);
        this.loader = loader;
    }

    @Override
    protected final URLConnection openConnection(final boolean isBinary) throws IOException
    {
        URLConnection connection = super.openConnection(isBinary);
        // A null cookie leaves the connection exactly as the superclass opened it.
        if (loader.cookie != null)
        {
            connection.addRequestProperty("Cookie", loader.cookie);
        }
        return connection;
    }
}
