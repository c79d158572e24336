package unnamed;

/**
 * represents possible match results.
 * 
 */
public enum MatchResult {
	/**
	 * No match, continue with sub blocks.
	 */
	FailContinue,
	
	/**
	 * No match, do <b>not</b> continue with sub blocks.
	 */
	FailPrune,
	
	/**
	 * Match, continue with sub blocks.
	 */
	MatchContinue,
	
	/**
	 * Match, but do not process sub block structure.
	 */
	MatchPrune,
}
