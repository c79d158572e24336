package unnamed;

/**
 * enumeration for match criteria
 */
public enum MatchMode {
  /** strict case matching */
  Strict,
  /** case INsensitive matching */
  NameCaseInsensitive
}
