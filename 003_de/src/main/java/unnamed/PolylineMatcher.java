package unnamed;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfObjectBase;

/**
 * Description: <br>
 * matches contexts whose block reference, as given by an {@link EntityCopier},
 * is a DxfEntity.
 * 
 */
public final class PolylineMatcher implements EntityFilter {
	/**
	 * The copier to ask.
	 */
	private final EntityCopier entityFilter;
	
	/**
	 * Creates instance for given arguments.
	 * 
	 * @param entityFilter The copier to get the block reference from.
	 */
	public PolylineMatcher(EntityCopier entityFilter) {
		this.entityFilter = entityFilter;
	}

	/**
	 * Matches current context style instance.
	 * 
	 * @see unnamed.EntityFilter#match(unnamed.EntityStyle)
	 */
	@Override
	public final MatchResult match(final EntityStyle context) {
		if(isPolylineMatch(context)) {
			// A match prunes, so blocks below a matched entity are not visited. A non-match lets
			// the descent go on.
			return MatchResult.MatchPrune;
		}
		return MatchResult.FailContinue;
	}
	
	/**
	 * Checks if the block reference of given context is a DxfEntity.
	 * 
	 * @param context Context to check
	 * @return <code>true</code> if the block reference is a DxfEntity
	 */
	public final boolean isPolylineMatch (final EntityStyle context) {
		DxfObjectBase e = entityFilter.getBlockRef(context);
		// instanceof is false for null, so this matches only if the copier stored the entity as
		// user data.
		return e instanceof DxfEntity;
	}
	
	/**
	 * Does nothing.
	 * 
	 * @see unnamed.EntityFilter#enter(unnamed.EntityStyle)
	 */
	@Override
	public final void enter(final EntityStyle context) {
		// nothing
	}

	/**
	 * Does nothing.
	 * 
	 * @see unnamed.EntityFilter#leave()
	 */
	@Override
	public final void leave() {
		// nothing
	}
}
