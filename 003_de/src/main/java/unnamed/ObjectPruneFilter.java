package unnamed;

import de.torrino.dxf.file.DxfObjectBase;

/**
 * A type of node filter that matches a single {@link DxfObjectBase} and prunes the
 * hierarchy traversal if found.
 */
public final class ObjectPruneFilter implements EntityFilter {

  private final EntityCopier resolver;
  private final DxfObjectBase target;

  public ObjectPruneFilter(EntityCopier resolver, DxfObjectBase target) {
    this.resolver = resolver;
    this.target = target;
  }

  @Override
  public final MatchResult match(EntityStyle node) {
    DxfObjectBase result;
    // Compares by identity, not equals. A match returns MatchPrune, so the traversal does not
    // descend below it.
    if ((result = resolver.getBlockRef(node)) == target) {
      return MatchResult.MatchPrune;
    } else {
      return MatchResult.FailContinue;
    }
  }

  /**
   * Keeps no per-level state, so enter and leave do nothing.
   */
  @Override
  public final void enter(EntityStyle node) {
  }

  @Override
  public final void leave() {
  }
}
