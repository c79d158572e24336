/*
 * Located text that paints or lays out a range under a transform.
 */
package unnamed;

import java.awt.Color;

public interface RangeRenderer extends LocatedText {



  void paint(Painter g, Transform tf, TextRange range, Color fg, Color bg);

  Bounds layout(Transform tf, TextRange range);
}
