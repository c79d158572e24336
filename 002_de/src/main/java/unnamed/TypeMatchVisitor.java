/*
 * Traversal visitor that matches a resolver when the object read from it through readHandle is a
 * DxfEntity; a null or any other object fails.
 */
package unnamed;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DxfEntity;

/**
 * Visitor matching resolvers whose object is a {@link DxfEntity}.
 */
public final class TypeMatchVisitor implements TraversalVisitor {
  private final EntityWriteOptions typeResolver;

  public TypeMatchVisitor(EntityWriteOptions typeResolver) {
    this.typeResolver = typeResolver;
  }

  @Override
  public final VisitResult visit(PropertyResolver res) {
    // A match prunes the walk below this resolver, and a miss lets it continue.
    return matches(res) ? VisitResult.MatchPrune : VisitResult.FailContinue;
  }

  public final boolean matches(PropertyResolver res) {
    final DxfObjectBase entity = typeResolver.readHandle(res);
    return entity instanceof DxfEntity;
  }

  /**
   * Keeps no state, so exit and reset do nothing.
   */
  @Override
  public final void onExit(PropertyResolver res) {}

  @Override
  public final void reset() {}
}
