/*
 * Exposes one entry of a zip archive, itself read from another resource, as a resource. open scans
 * the archive stream from the start for the entry name, remembering the matching ZipEntry and the
 * stream positioned at its data. openStream always scans afresh, while getSize reuses an entry
 * already found and otherwise scans once to find it. Name and realm derive from the source
 * resource.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipResource implements ResourceInfo {
  private final ResourceInfo source;
  private final String entryName;
  private final boolean ignoreCase;
  private ZipEntry entry;
  private ZipInputStream zipStream;


  public ZipResource(final ResourceInfo source, final String entryName, final boolean ignoreCase) {
    this.source = source;
    this.entryName = entryName;
    this.ignoreCase = ignoreCase;
  }


  private InputStream open(final boolean reopen) throws IOException {
    // Without reopen, an entry found earlier returns the earlier stream instead of scanning again.
    if (!reopen && entry != null)
      return zipStream;
    final InputStream is = source.openStream();
    final ZipInputStream zis = new ZipInputStream(is);
    ZipEntry zipEntry;
    // Names are compared whole, case-insensitively if requested; the first match wins and the
    // returned stream reads only that entry's data. With no match the stream is closed and
    // FileNotFoundException names the entry in zip:source!entry form.
    while ((zipEntry = zis.getNextEntry()) != null) {
      final boolean match = ignoreCase ? zipEntry.getName().equalsIgnoreCase(entryName) : zipEntry.getName().equals(entryName);
      if (match) {
        entry = zipEntry;
        zipStream = zis;
        return zipStream;
      }
    }
    zis.close();
    throw new FileNotFoundException(getName());
  }

  @Override
  public final InputStream openStream() throws IOException {
    return open(true);
  }

  @Override
  public final long getSize() {
    try {
      if (entry == null)
        open(false).close();
    }
    catch (IOException e) {
      // size stays unknown
    }
    // ZipEntry.getSize is -1 when the size is unknown, and -1 is also returned when the entry
    // cannot be found or read.
    if (entry != null)
      return entry.getSize();
    return -1;
  }

  @Override
  public final String getName() { return "zip:" + source.getName() + "!" + entryName; }

  @Override
  public final String getFileName() {
    // Takes the text after the last slash or backslash, e.g. "docs\a/b.txt" gives "b.txt"; with
    // neither, idx is -1 and the whole name is kept.
    final int idx = Math.max(entryName.lastIndexOf('\\'), entryName.lastIndexOf('/'));
    return entryName.substring(idx + 1);
  }

  @Override
  public final boolean isCaseInsensitive() { return ignoreCase; }

  @Override
  public final Realm getRealm() { return source.getRealm(); }
}
