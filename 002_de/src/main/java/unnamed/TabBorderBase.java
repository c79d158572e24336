package unnamed;

import javax.swing.border.Border;

/**
 * Base class for borders supporting notch mirroring.
 *
 */
public abstract class TabBorderBase implements Border {
  /**
   * Sets the distance of the notch from the border's side.
   */
  public final void setNotchOffset(final int notchOffset) {
    // The offset is measured from the left, or from the right when mirroredX is set. It takes
    // effect on the next paint.
    this.notchOffset = notchOffset;
  }

  /**
   * Sets the thickness of the notch.
   */
  public final void setThickness(final int thickness) {
    this.thickness = thickness;
  }

  /**
   * Retrieves the thickness of the notch.
   * @return notch thickness
   */
  public int getThickness() {
    return this.thickness;
  }

  /**
   * Flips the notch horizontally and/or vertically.
   */
  public final void setMirror(final boolean x, final boolean y) {
    this.mirroredX = x;
    // x measures the notch offset from the right edge. y moves the notch from the bottom side to
    // the top side.
    this.mirroredY = y;
  }

  /**
   * The border is opaque.
   */
  public boolean isBorderOpaque() {
    // True tells Swing that the border paints every pixel of its area.
    return true;
  }

  protected int notchOffset = 0;
  protected int thickness = 0;
  protected boolean mirroredX = false;
  protected boolean mirroredY = false;
}
