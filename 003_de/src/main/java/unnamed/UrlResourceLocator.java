/*
 * Resolves names against a fixed base URL and returns a UrlResourceInfo for each one. It rejects a
 * URL whose local or remote kind contradicts the requested realm.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * An implementation of ResourceLocator relative to a base URL.
 */
public class UrlResourceLocator implements ResourceLocator {

  private final URL baseUrl;

  public UrlResourceLocator(final URL baseUrl) {
    this.baseUrl = baseUrl;
  }

  @Override
  public ResourceInfo resolve(String resourceName, final MatchMode matchMode, final Realm realm) throws IOException {
    // conversion from Windows path style into Unix path style
    resourceName = resourceName.replace('\\', '/');
    // Backslashes are already turned into slashes, so Windows-style names resolve relative to
    // baseUrl.
    final URL url = new URL(baseUrl, resourceName);
    // Everywhere skips the check. Otherwise the XOR is true when the URL's locality differs from
    // the realm. Example: Remote with a local URL gives true ^ false, which throws.
    if (realm != Realm.Everywhere && UrlFileResolver.isLocalPath(url.toString()) ^ realm.isLocal())
      throw new IOException(String.format("Unsupported realm %s for protocol %s!", realm, url.getProtocol()));
    return new UrlResourceInfo(url);
  }

  @Override
  public final ResourceInfo resolveRelative(final String base, final String resourceName, final MatchMode matchMode, final Realm realm) throws IOException {
    // A slash is inserted only if base lacks one. Example: "dir" and "x.png" give "dir/x.png".
    return resolve(base.endsWith("/") ? base + resourceName : base + "/" + resourceName, matchMode, realm);
  }

  protected final URL resolveUrl(final String name) throws MalformedURLException {
    return new URL(baseUrl, name);
  }

  @Override
  public final boolean isRecursive() {
    return false;
  }
}
