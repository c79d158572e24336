package unnamed;

import java.io.IOException;

/**
 * A ResourceLocator can resolve a name or relative path+name to a ResourceInfo.
 */
public interface ResourceLocator {
  /**
   * The URL implementation throws IOException when the resolved location does not match the realm.
   */
  ResourceInfo resolve(String resourceName, MatchMode matchMode, Realm realm) throws IOException;

  ResourceInfo resolveRelative(String base, String resourceName, MatchMode matchMode, Realm realm) throws IOException;

  boolean isRecursive();
}
