package unnamed;

/**
 * Description: <br>
 * asks the inner filter only for contexts matched by a {@link PolylineMatcher}.
 * 
 */
public final class ScopedPolylineFilter implements EntityFilter {
	
	/**
	 * The matcher deciding whether the inner filter is asked.
	 */
	private final PolylineMatcher polylineMatcher;

	/**
	 * The inner entity filter.
	 */
	private final EntityFilter inner;
	
	/**
	 * Creates new scoped polyline filter.
	 * 
	 * @param entityFilter Entity copier used by the polyline matcher.
	 * @param inner Inner entity filter.
	 */
	public ScopedPolylineFilter(EntityCopier entityFilter, EntityFilter inner) {
		this.polylineMatcher = new PolylineMatcher(entityFilter);
		this.inner = inner;
	}

	/**
	 * Matches against the polyline matcher,
	 * then on success, matches against the inner filter.
	 * A continuing match of the inner filter is pruned.
	 * 
	 * @see unnamed.EntityFilter#match(unnamed.EntityStyle)
	 */
	@Override
	public final MatchResult match(final EntityStyle context) {
		// The inner filter is asked only for contexts the polyline matcher accepts. All others
		// fail and continue without asking it.
		if(polylineMatcher.isPolylineMatch(context)) {
			MatchResult result = inner.match(context);
			switch(result) {
				case FailContinue:	// fall through
				case FailPrune:
					return result;
					
				case MatchContinue:
					// A continuing match is turned into a prune so the descent stops below a
					// matched entity. Failures keep the inner filter's own decision.
					return MatchResult.MatchPrune;

				case MatchPrune:
					return result;

				// No current MatchResult value reaches this, and it would end in FailContinue.
				default:
					break;
			}
		}
		return MatchResult.FailContinue;
	}

	/**
	 * Passes to the inner filter.
	 * 
	 * @see unnamed.EntityFilter#enter(unnamed.EntityStyle)
	 */
	@Override
	public final void enter(final EntityStyle context) {
		// Forwarded for every context, so the inner filter's enter and leave calls stay paired
		// even when its match was not asked.
		inner.enter(context);
	}

	/**
	 * Passes to the inner filter.
	 * 
	 * @see unnamed.EntityFilter#leave()
	 */
	@Override
	public final void leave() {
		inner.leave();
	}
}
