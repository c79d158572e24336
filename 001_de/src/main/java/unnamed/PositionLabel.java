/*
 * Swing label that shows a model position, optionally followed by an angle, as text built from
 * printf patterns. Each text and pattern starts from a built-in default, which the constructor
 * replaces from I18n when the resource exists and the pattern parses. The positionChanged methods
 * only set the label text. A null point shows the unknown-position text.
 */
package unnamed;

import de.torrino.dxf.view.standard.flat.ModelPositionListener2D;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Point2D;
import de.torrino.util.PrintfFormat;

import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Displays the current position in model coordinate space.
 */
public final class PositionLabel extends JLabel implements ModelPositionListener2D {
  public PositionLabel() {
    try {
      unknownPositionText = I18n.getString("MPWunknownPosition");
    } catch (MissingResourceException mre) {
      // default value is pre-set
    }
    try {
      // A pattern that fails to parse throws IllegalArgumentException, which keeps the default
      // format.
      positionFormat = new PrintfFormat(I18n.getString("MPWpositionFormat"));
    } catch (IllegalArgumentException iae) {
    } catch (MissingResourceException mre) {
      // default value is pre-set
    }
    try {
      angleRelFormat = new PrintfFormat(I18n.getString("MPWangleRelFormat"));
    } catch (IllegalArgumentException iae) {
    } catch (MissingResourceException mre) {
      // default value is pre-set
    }
    try {
      angleAbsFormat = new PrintfFormat(I18n.getString("MPWangleAbsFormat"));
    } catch (IllegalArgumentException iae) {
    } catch (MissingResourceException mre) {
      // default value is pre-set
    }
    // Shows the unknown-position text until the first real position arrives.
    positionChanged(null);

    // An etched frame with six pixels of padding on the left and right.
    this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 6, 0, 6)));
    try {
      setToolTipText(I18n.getString("MPWtoolTip"));
    } catch (MissingResourceException mre) {
      // OK, no tooltip
    }
  }

  private String formatPosition(Point2D p) {
    // With the default pattern, the point (1.5, -2) becomes "x=1.500 / y=-2.000".
    return p == null ? unknownPositionText : positionFormat.sprintf(new Object[]{new Double(p.x), new Double(p.y)});
  }

  public final void positionChanged(Point2D p) {
    setText(formatPosition(p));
  }

  public final void positionChanged(Point2D p, double angle, boolean absolute) {
    // The angle arrives in radians and is shown in degrees, so pi/2 appends " / +90.0°". The flag
    // picks the pattern, and the two defaults are identical.
    setText(formatPosition(p) + (absolute ? angleAbsFormat.sprintf(Math.toDegrees(angle)) : angleRelFormat.sprintf(Math.toDegrees(angle))));
  }

  private String unknownPositionText = "x=?? / y=??";
  private PrintfFormat positionFormat = new PrintfFormat("x=%.3f / y=%.3f");
  private PrintfFormat angleRelFormat = new PrintfFormat(" / %+.1f\u00b0");
  private PrintfFormat angleAbsFormat = new PrintfFormat(" / %+.1f\u00b0");
}
