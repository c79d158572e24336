package unnamed;

/**
 * Description: <br>
 * An entity filter to run on block references.
 * The caller must <b>ensure</b> that calls to enter()
 * are followed by a call to leave().<br>
 * 
 */
public interface EntityFilter {

	/**
	 * Gets the match result based on the current context represented by given
	 * entity style.
	 *
	 * @param context Current context
	 * @return a match result based on current context.
	 */
	public MatchResult match(EntityStyle context);
	
	/**
	 * Updates filter state for descending through block reference.
	 * 
	 * @param context Current context
	 */
	public void enter(EntityStyle context);
	
	/**
	 * Updates filter state for leaving block reference.
	 */
	public void leave();
}
