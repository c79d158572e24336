package unnamed;

/**
 * This parameter indicates whether the access is done
 * in a local filesystem or remotely via e.g. http.
 */
public enum Realm {
  /**
   * The flags are local then remote. Only Everywhere reports both.
   */
  Local(true, false),
  Remote(false, true),
  Everywhere(true, true);
  private final boolean localAccess;
  private final boolean remoteAccess;

  Realm(final boolean local, final boolean remote) {
    localAccess = local;
    remoteAccess = remote;
  }

  public final boolean isLocal() {
    return localAccess;
  }

  public final boolean isRemote() {
    return remoteAccess;
  }
}
