/*
 * A glob step: match returns the input left after it, or null.
 */
package unnamed;

interface PatternPart {
  String[] NO_MATCH = null;

  String[] match(String string);
}
