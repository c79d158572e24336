package unnamed;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base class to position a {@link TabPanel TabPanel}
 * above or below a certain point.
 * Supports automatic flipping and keeping the <code>TabPanel</code>
 * inside its container.
 *
 */
public abstract class OffsetPositioner extends PopupPositioner {
  protected int offsetX = 0;

  protected int offsetY = 0;

  protected int arrowOffset = 0;

  protected boolean flippedX = false;

  protected boolean flippedY = false;

  protected int baseSize;

  private int extent;

  private int minArrowOffset;

  protected boolean keepVisible = true;

  protected boolean flipEnabled = true;

  protected boolean relativeAnchor = false;

  protected float anchorX = 0.0f;

  protected float anchorY = 0.0f;

  public OffsetPositioner(final int baseSize, final int extent) {
    this.baseSize = baseSize;
    this.extent = extent;
  }

  @Override
  protected final void refresh() {
    // The notch offset and thickness must be set before minArrowOffset is read below, since the
    // border getter depends on them.
    component.getTabBorder().setNotchOffset(baseSize);
    component.getTabBorder().setThickness(extent);

    // For TabBorder this is the corner radius plus the notch thickness, so an extent of 8 gives
    // 13.
    this.minArrowOffset = component.getTabBorder().getThickness();
  }

  /**
   * Enables or disables positioning relative to the reference bounds.
   * In relative mode, an anchor that defines the relative positioning
   * can be set using {@link #setAnchor(float, float) setAnchor}.
   *
   * @param relative a flag denoting whether relative positioning is used
   */
  public final void setRelativeAnchor(final boolean relative) {
    this.relativeAnchor = relative;
  }

  /**
   * Sets the relative anchor for automatic positioning.
   *
   * @param x anchor x coordinate, relative to the reference width
   * @param y anchor y coordinate, relative to the reference height
   */
  public final void setAnchor(final float x, final float y) {
    this.anchorX = x;
    this.anchorY = y;
  }

  /**
   * Returns the location of the notch: the horizontal arrow position
   * and the top or, if not flipped vertically, bottom edge.
   *
   * @return the location
   */
  @Override
  public final Point computeLocation() {
    // x is the absolute arrow position. y is the bottom edge, or the top edge when the notch is on
    // top.
    int x = offsetX + arrowOffset;
    int y = offsetY + component.getHeight();

    if (flippedX)
      x = offsetX + arrowOffset;
    if (flippedY)
      y = offsetY;

    return new Point(x, y);
  }

  /**
   * Shifts the panel horizontally so that it stays inside its container.
   */
  protected final void clampToVisible() {
    // A positive value means the panel starts left of 0. For example, offsetX -20 shifts the panel
    // right by 20 and reduces arrowOffset by 20, so the arrow stays at the same absolute x.
    int shiftBy = -offsetX;
    final int width = component.getPreferredSize().width;
    if (shiftBy > 0) {
      offsetX += shiftBy;
      arrowOffset -= shiftBy;
      // The arrow must stay at least minArrowOffset from the edge so the notch clears the rounded
      // corner.
      if (arrowOffset < minArrowOffset) { // protect arrow itself
        arrowOffset = minArrowOffset;
        if (flippedX)
          offsetX += -shiftBy + (width - baseSize) - minArrowOffset;
        else
          offsetX += -shiftBy + baseSize - minArrowOffset;
      }
    }

    // This is how far the panel overhangs the container's right edge. For example, width 200,
    // offsetX 150 and container width 300 give 50.
    shiftBy = (offsetX + width) - component.getContainer().getWidth();
    if (shiftBy > 0) {
      offsetX -= shiftBy;
      arrowOffset += shiftBy;
      // Likewise the arrow may not come closer than minArrowOffset to the right edge.
      if (arrowOffset > width - minArrowOffset) { // protect arrow itself
        arrowOffset = width - minArrowOffset;
        if (flippedX)
          offsetX -= -shiftBy + baseSize - minArrowOffset;
        else
          offsetX -= -shiftBy + (width - baseSize) - minArrowOffset;
      }
    }
  }

  /**
   * Computes the position and applies it to the panel and its border.
   *
   * @param pt the reference bounds
   */
  @Override
  public final void place(final Rectangle pt) {
    // computePosition must run first, because the flip flags, offsets and arrowOffset read below
    // come from it.
    this.computePosition(pt);

    // A mirrored border measures the notch from the right. Passing width minus arrowOffset keeps
    // the notch's vertical edge at arrowOffset from the left in both cases.
    if (flippedX)
      component.getTabBorder().setNotchOffset(component.getPreferredSize().width - arrowOffset);
    else
      component.getTabBorder().setNotchOffset(arrowOffset);

    component.getTabBorder().setMirror(flippedX, flippedY);

    // The preferred size is used here because computePosition used the same size.
    component.setBounds(offsetX, offsetY, component.getPreferredSize().width, component.getPreferredSize().height);
    component.revalidate();
    // A repaint is forced only when the arrow was moved off its base position.
    if (this.arrowOffset != this.baseSize)
      component.repaint();
  }

  abstract protected void computePosition(Rectangle pt);
}
