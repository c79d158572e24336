package unnamed;

import java.awt.Rectangle;

/**
 * Positioner to place a {@link TabPanel TabPanel}
 * below and next to a certain point.
 * Supports automatic flipping if the <code>TabPanel</code>
 * cannot be placed inside the configured <code>container</code>.
 *
 */
public final class BelowPositioner extends OffsetPositioner {
  public BelowPositioner(final int baseSize, final int extent) {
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
    // Below means the notch sits on top, which mirrors the border vertically by default.
    this.flippedY = true;
    this.arrowOffset = this.baseSize;

    if (relativeAnchor) {
      this.offsetX = new Float(pt.x + pt.width * anchorX).intValue() - this.arrowOffset;
      this.offsetY = new Float(pt.y + pt.height * anchorY).intValue();
    } else {
      this.offsetX = pt.x;
      this.offsetY = pt.y + pt.height;
    }

    if (flipEnabled) {
      // If the panel's bottom would pass the container height, it moves above the reference and
      // the notch returns to the bottom.
      if (offsetY + height > component.getContainer().getHeight()) {
        flippedY = false;
        if (relativeAnchor)
          offsetY -= height;
        else
          offsetY = pt.y - height;
      }

      if (offsetX < 0) {
        flippedX = true;
        if (relativeAnchor)
          offsetX -= width - 2 * this.arrowOffset;
        else
          offsetX = pt.x + pt.width - width;
        // After flipping, the arrow is near the right edge, at width minus baseSize from the left.
        this.arrowOffset = width - this.arrowOffset;
      }
    }

    // Clamping runs last, so it sees the final flip state.
    if (keepVisible)
      this.clampToVisible();
  }
}
