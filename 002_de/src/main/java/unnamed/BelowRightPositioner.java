package unnamed;

import java.awt.Rectangle;

/**
 * Positioner to place a {@link TabPanel TabPanel}
 * below a certain point, aligned to its right side.
 * Supports automatic flipping if the <code>TabPanel</code>
 * cannot be placed inside the configured <code>container</code>.
 *
 */
public final class BelowRightPositioner extends OffsetPositioner {
  public BelowRightPositioner(final int baseSize, final int extent) {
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

    this.flippedX = true;
    this.flippedY = true;
    // The arrow starts near the right edge, and the notch starts on top because the panel is
    // below.
    this.arrowOffset = width - baseSize;

    if (relativeAnchor) {
      this.offsetX = new Float(pt.x + pt.width * anchorX).intValue() - this.arrowOffset;
      this.offsetY = new Float(pt.y + pt.height * anchorY).intValue();
    } else {
      this.offsetX = pt.x + pt.width - width;
      this.offsetY = pt.y + pt.height;
    }

    if (flipEnabled) {
      // If the panel would pass the container's bottom, it moves above and the notch goes back to
      // the bottom.
      if (offsetY + height > component.getContainer().getHeight()) {
        flippedY = false;
        if (relativeAnchor)
          offsetY -= height;
        else
          offsetY = pt.y - height;
      }

      if (offsetX + width > component.getContainer().getWidth()) {
        flippedX = false;
        // arrowOffset is reset before offsetX is recomputed, because the relative branch uses the
        // new value.
        this.arrowOffset = width - this.arrowOffset;
        if (relativeAnchor)
          offsetX += width - 2 * this.arrowOffset;
        else
          offsetX = pt.x;
      }
    }

    // Clamping runs last, so it sees the final flip state.
    if (keepVisible)
      this.clampToVisible();
  }
}
