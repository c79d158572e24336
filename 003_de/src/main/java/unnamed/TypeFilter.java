package unnamed;

import de.torrino.dxf.file.DxfEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: <br>
 * a filter, that matches only specified type entities.
 * 
 */
public final class TypeFilter implements EntityFilter {

	/**
	 * Matched types.
	 */
	private final Map typeFlags;
	
	/**
	 * default result
	 */
	private final boolean defaultResult;
	
	/**
	 * Creates this type filter restricting types to matching entity types.
	 * Unknown entity types do not match.
	 * 
	 * @param matchingTypes Types to match
	 * @param defaultFlag not used
	 */
	public TypeFilter(Map matchingTypes, boolean defaultFlag) {
		// Copied so that later changes to the caller's map have no effect.
		this.typeFlags = new HashMap(matchingTypes);
		// Fixed to false, so types missing from the map never match.
		this.defaultResult = false;
	}

	/**
	 * Matches only contexts whose user data is an entity of a matching type.
	 * 
	 * @param context Current context
	 * @return a match result based on current context.
	 */
	@Override
	public final MatchResult match(EntityStyle context) {
		Object o = context.getUserData();
		if((o != null) && (o instanceof DxfEntity)) {
			// Looked up by the entity's getEntityType(), so map keys must be of that kind. Values
			// must be Boolean, and a false entry excludes that type.
			Boolean decision = (Boolean) typeFlags.get(((DxfEntity) o).getEntityType());
			boolean result = decision == null ? defaultResult : decision.booleanValue();
			if(result) {
				return MatchResult.MatchContinue;
			}
		}
		// This filter never prunes; the descent always goes on.
		return MatchResult.FailContinue;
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
