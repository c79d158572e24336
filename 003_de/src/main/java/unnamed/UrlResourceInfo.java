/*
 * Describes a resource reachable through a URL, and reads its data and length from a
 * URLConnection. openStream always opens a fresh connection. getSize reuses the cached connection,
 * or opens one if none exists yet.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlResourceInfo implements ResourceInfo {

  private final URL url;
  private URLConnection connection;

  public UrlResourceInfo(final URL url) {
    this.url = url;
  }

  /**
   * With force set a new connection replaces the cached one, and otherwise the cached connection
   * is reused.
   */
  protected URLConnection openConnection(final boolean force) throws IOException {
    if (force || connection == null)
      connection = url.openConnection();
    return connection;
  }

  @Override
  public final InputStream openStream() throws IOException {
    return openConnection(true).getInputStream();
  }

  @Override
  public final long getSize() {
    try {
      // Returns -1 when the connection fails, and getContentLength also reports -1 when the length
      // is unknown.
      return openConnection(false).getContentLength();
    } catch (IOException e) {
      return -1;
    }
  }

  @Override
  public final String getName() {
    return url.toExternalForm();
  }

  @Override
  public final String getFileName() {
    final String path = url.getPath();
    // Example: for the path "/a/b.txt" the result is "b.txt". A path without a slash gives index
    // -1 and is returned whole.
    final int idx = path.lastIndexOf('/');
    return path.substring(idx + 1);
  }

  @Override
  public final boolean isCaseInsensitive() {
    return false;
  }


  @Override
  public final Realm getRealm() {
    if (UrlFileResolver.isLocalPath(url.toString()))
      return Realm.Local;
    return Realm.Remote;
  }
}
