/*
 * Treats several alternative ResourceInfo objects as one, tried in the order given. Opening walks
 * the alternatives and remembers the first that opens in selected, and getSize then reads the size
 * from that one. The name, file name, case flag and realm are combined from all alternatives.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ResourceInfo bundles some alternative infos in itself
 */
public final class CompositeResourceInfo implements ResourceInfo {
  private static final Function NAME_FUNCTION = new ResourceNameFunction();

  private final ResourceInfo[] infos;
  private final boolean allAlwaysPresent;
  private ResourceInfo selected;
  private InputStream stream;

  /**
   * At least one alternative is required, because getFileName reads the first one and open would
   * otherwise have nothing to try.
   */
  public CompositeResourceInfo(final ResourceInfo... infos) {
    if (infos.length == 0)
      throw new IllegalArgumentException("No alternative infos given!");
    this.infos = infos;
    // The flag is true only if every alternative reports case-insensitive matching, and the loop
    // stops at the first one that does not.
    boolean a = true;
    for (final ResourceInfo e : infos)
      if (!e.isCaseInsensitive()) {
        a = false;
        break;
      }
    allAlwaysPresent = a;
  }

  /**
   * Each failure is logged and the next alternative is tried. If none opens, a
   * FileNotFoundException is thrown that carries the joined names.
   */
  private InputStream open(final boolean force) throws FileNotFoundException {
    if (selected == null || force) {
      stream = null;
      for (ResourceInfo info : infos) {
        try {
          stream = info.openStream();
          selected = info;
          break;
        } catch (final IOException e) {
          Debug.error(e);
        }
      }
      if (stream == null)
        throw new FileNotFoundException(getName());
    }
    return stream;
  }

  @Override
  public InputStream openStream() throws IOException {
    return open(true);
  }

  @Override
  public long getSize() {
    try {
      // A stream is opened and closed here only so that selected gets set. If no alternative
      // opens, the method returns -1.
      if (selected == null)
        open(false).close();
    } catch (IOException e) {
      // no info could be opened, size stays unknown
    }
    return selected == null ? -1 : selected.getSize();
  }

  @Override
  public String getName() {
    return CollectionUtils.join(" | ", CollectionUtils.mapArrayToList(infos, NAME_FUNCTION));
  }

  @Override
  public String getFileName() {
    return infos[0].getFileName();
  }

  @Override
  public boolean isCaseInsensitive() {
    return allAlwaysPresent;
  }

  /**
   * @return {@link Realm#Everywhere} if the contained infos are local and remote,
   *         else {@link Realm#Local} if any of them is local, else {@link Realm#Remote}
   */
  @Override
  public Realm getRealm() {
    boolean local = false;
    boolean remote = false;
    for (ResourceInfo e : infos) {
      if (e.getRealm().isLocal())
        local = true;
      if (e.getRealm().isRemote())
        remote = true;
      if (local && remote)
        return Realm.Everywhere;
    }
    if (local)
      return Realm.Local;
    return Realm.Remote;
  }
}
