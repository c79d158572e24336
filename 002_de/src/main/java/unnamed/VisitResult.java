/*
 * Outcome of a visit: whether the resolver matched, and whether the walk continues or prunes.
 */
package unnamed;

public enum VisitResult {
  FailContinue,
  FailPrune,
  MatchContinue,
  MatchPrune,
}
