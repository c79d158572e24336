package unnamed;

import java.awt.Rectangle;

/**
 * Positioner to place a {@link TabPanel TabPanel}
 * above and next to a certain point.
 * Supports automatic flipping if the <code>TabPanel</code>
 * cannot be placed inside the configured <code>container</code>.
 *
 */
public final class AbovePositioner extends OffsetPositioner {
  public AbovePositioner(final int baseSize, final int extent) {
    super(baseSize, extent);
  }

  /**
   * Compute a layout for the <code>TabPanel</code>.
   * Flips placement vertically or horizontally
   * if the <code>TabPanel</code> would leave its container.
   *
   * @param pt the reference bounds
   */
  @Override
  protected final void computeBounds(final Rectangle pt) {
    final int width = component.getPreferredSize().width;
    final int height = component.getPreferredSize().height;

    this.flippedX = false;
    this.flippedY = false;
    // The arrow starts baseSize from the left edge.
    this.arrowOffset = this.baseSize;

    if (relativeAnchor) {
      // The anchor point is the reference origin plus a fraction of its size, truncated by
      // intValue. Subtracting arrowOffset puts the arrow on it. For example, x 100, width 40,
      // anchorX 0.5 and baseSize 10 give offsetX 110.
      this.offsetX = new Float(pt.x + pt.width * anchorX).intValue() - this.arrowOffset;
      this.offsetY = new Float(pt.y + pt.height * anchorY).intValue() - height;
    } else {
      this.offsetX = pt.x;
      this.offsetY = pt.y - height;
    }

    if (flipEnabled) {
      // A negative y means the panel would leave the top, so it moves below the reference.
      if (offsetY < 0) {
        flippedY = true;
        if (relativeAnchor)
          offsetY += height;
        else
          offsetY = pt.y + pt.height;
      }

      if (offsetX < 0) {
        flippedX = true;
        if (relativeAnchor)
          offsetX -= width - 2 * this.arrowOffset;
        else
          offsetX = pt.x + pt.width - width;
        // After a horizontal flip the arrow is near the right edge, at width minus baseSize from
        // the left.
        this.arrowOffset = width - this.arrowOffset;
      }
    }

    // Clamping runs last, so it sees the final flip state and offsets.
    if (keepVisible)
      this.clampToVisible();
  }
}
