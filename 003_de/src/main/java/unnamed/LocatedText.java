/*
 * Supplies text; NONE, with start and length -1, marks no range.
 */
package unnamed;

public interface LocatedText {

  final TextRange NONE = new TextRange(-1, -1);

  String getText();

}
