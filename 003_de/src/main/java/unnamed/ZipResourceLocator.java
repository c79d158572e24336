package unnamed;

import java.io.IOException;

import java.io.FileNotFoundException;

/**
 * This resource locator extends another resource locator: in addition to the functionality
 * provided by the "inner" locator, this one can access resources contained in zip archives. These
 * start with <code>"zip:"</code>, having the form <code>"zip:/myfile.zip!/anotherFile.txt"</code>.
 * If the name does NOT start with <code>"zip:"</code>, the query is delegated to the "inner"
 * resource locator.
 */
public final class ZipResourceLocator implements ResourceLocator {
  private final ResourceLocator delegate;

  public ZipResourceLocator(final ResourceLocator delegate) {
    this.delegate = delegate;
  }

  @Override
  public final ResourceInfo resolve(final String name, final MatchMode caseSensitivity, final Realm realm) {
    try {
      if (name.startsWith("zip:")) {
        final String zipName = getZipName(name);
        final String entryName = getEntryName(name);
        if (zipName == null || entryName == null)
          throw new FileNotFoundException(name);
        return resolveRelative("zip:" + zipName, entryName, caseSensitivity, realm);
      }
      else
        return delegate.resolve(name, caseSensitivity, realm);
    }
    catch (final Throwable ex) {
      throw rethrow(ex);
    }
  }

  @Override
  public final ResourceInfo resolveRelative(final String name, final String name2, final MatchMode caseSensitivity, final Realm realm) throws IOException {
    if (name.startsWith("zip:"))
      return new ZipResource(delegate.resolve(name.substring(4), caseSensitivity, realm), name2, caseSensitivity == MatchMode.NameCaseInsensitive);
    else {
      final ResourceInfo parent = delegate.resolveRelative(name, name2, caseSensitivity, realm);
      return new CompositeResourceInfo(parent, new ZipResource(parent, name2, caseSensitivity == MatchMode.NameCaseInsensitive));
    }
  }

  @Override
  public final boolean isRecursive() { return true; }

  /**
   * Gets the archive part of a zip name, i.e. everything between <code>"zip:"</code> and the last <code>'!'</code>.
   */
  private static String getZipName(final String name) {
    if (!name.startsWith("zip:"))
      return null;
    final int idx = name.lastIndexOf("!");
    return idx > 0 ? name.substring(4, idx) : name.substring(4);
  }

  /**
   * Gets the entry part of a zip name, i.e. everything after the last <code>'!'</code>.
   */
  private static String getEntryName(final String name) {
    if (!name.startsWith("zip:"))
      return null;
    final int idx = name.lastIndexOf("!");
    return idx > 0 ? name.substring(idx + 1) : null;
  }

  /**
   * Throws the given throwable without having to declare it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    throw (T)thrown;
  }
}
