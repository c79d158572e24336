package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Information about a certain resource.
 */
public interface ResourceInfo {

  /**
   * @return open InputStream for this info (may be reopened)
   */
  InputStream openStream() throws IOException;

  /**
   * @return size of the underlying resource, or -1 if not determinable
   */
  long getSize();

  /**
   * @return the resource name (may include path)
   */
  String getName();

  /**
   * @return just the resource filename
   */
  String getFileName();

  /**
   * @return <code>true</code> if this resource was found by matching its name without regard to case
   */
  boolean isCaseInsensitive();

  /**
   * CompositeResourceInfo combines this over its alternatives into Local, Remote or Everywhere.
   */
  Realm getRealm();
}
