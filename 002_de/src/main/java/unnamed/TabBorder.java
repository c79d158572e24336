package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.GeneralPath;

/**
 * Rounded border with a notch on its top or bottom side,
 * filled with one color and outlined with another.
 *
 */
public final class TabBorder extends TabBorderBase {
  /**
   * Creates a <code>TabBorder</code> with fixed corner radii of 5;
   * the radius arguments are not used.
   *
   * @param fillColor the color to fill the border area
   * @param borderColor the color to paint the outer borderline
   */
  public TabBorder(final int cornerRadiusX, final int cornerRadiusY, final Color fillColor, final Color borderColor) {
    this.cornerRadius = 5;
    this.cornerRadiusY = 5;
    this.fillColor = fillColor;
    this.borderColor = borderColor;
  }

  /**
   * Returns the corner radii as insets, plus the notch thickness
   * on the side carrying the notch.
   *
   * @return The insets the <code>TabBorder</code> requires.
   */
  public final Insets getBorderInsets(final Component comp) {
    // The notch thickness is added on the side that carries the notch. With thickness 8 and
    // mirroredY set, the insets are top 13 and bottom 5.
    if (mirroredY)
      return new Insets(thickness + cornerRadiusY, cornerRadius, cornerRadiusY, cornerRadius);
    return new Insets(cornerRadiusY, cornerRadius, cornerRadiusY + thickness, cornerRadius);
  }

  /**
   * Always opaque.
   */
  @Override
  public final boolean isBorderOpaque() {
    return true;
  }

  public final void paintBorder(final Component c, final Graphics g, int x, int y, int width, int height) {
    Graphics2D g2 = (Graphics2D)g;
    // Shrinking by one keeps the stroked right and bottom edges inside the component.
    width--;
    height--;

    int j = y; // North
    // The south edge is raised by the notch thickness, which leaves room for the notch below it.
    int k = y + (height - thickness); // South

    if (mirroredY) {
      // When mirrored, the north edge moves down instead, and the notch is drawn above it.
      j = y + thickness;
      k = y + height;
    }

    final GeneralPath outline = new GeneralPath();
    outline.moveTo(x + cornerRadius, j);
    // NorthWest
    outline.quadTo(x, j, x, j + cornerRadiusY);
    // West
    outline.lineTo(x, k - cornerRadiusY);
    // SouthWest
    outline.quadTo(x, k, x + cornerRadius, k);
    // South

    if (!mirroredX && !mirroredY) {
      outline.lineTo(x + notchOffset, k);
      // The notch is a triangle with its vertical edge at notchOffset. Its slanted edge returns to
      // the baseline at notchOffset plus thickness.
      outline.lineTo(x + notchOffset, k + thickness);    // bottom
      outline.lineTo(x + notchOffset + thickness, k);    // right
    } else if (mirroredX && !mirroredY) {
      // The mirrored notch is measured from the right, with its vertical edge at width minus
      // notchOffset.
      outline.lineTo(x + width - notchOffset - thickness, k);
      outline.lineTo(x + width - notchOffset, k + thickness);
      outline.lineTo(x + width - notchOffset, k);
    }

    outline.lineTo(x + width - cornerRadius, k);
    // SouthEast
    outline.quadTo(x + width, k, x + width, k - cornerRadiusY);
    // East
    outline.lineTo(x + width, j + cornerRadiusY);
    // NorthEast
    outline.quadTo(x + width, j, x + width - cornerRadius, j);
    // North

    if (!mirroredX && mirroredY) {
      // Drawn right to left, because the path runs along the north side in that direction.
      outline.lineTo(x + notchOffset + thickness, j);
      outline.lineTo(x + notchOffset, j - thickness);
      outline.lineTo(x + notchOffset, j);
    } else if (mirroredX && mirroredY) {
      outline.lineTo(x + width - notchOffset, j);
      outline.lineTo(x + width - notchOffset, j - thickness);
      outline.lineTo(x + width - notchOffset - thickness, j);
    }

    outline.closePath();

    g2.setPaint(fillColor);
    // Filling before drawing keeps the outline visible on top of the fill.
    g2.fill(outline);
    g2.setPaint(borderColor);
    g2.draw(outline);
  }

  @Override
  public final int getThickness() {
    // OffsetPositioner uses this as the minimum arrow distance from an edge. For example, 5 plus 8
    // gives 13.
    return cornerRadius + thickness;
  }

  private final int cornerRadius;
  private final int cornerRadiusY;
  private final Color fillColor;
  private final Color borderColor;
}
