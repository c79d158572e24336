package unnamed;

import java.awt.Rectangle;

/**
 * Positioner to place a {@link TabPanel TabPanel}
 * above a certain point, aligned to its right side.
 * Supports automatic flipping if the <code>TabPanel</code>
 * cannot be placed inside the configured <code>container</code>.
 *
 */
public final class AboveRightPositioner extends OffsetPositioner {
  public AboveRightPositioner(final int baseSize, final int extent) {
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
    this.flippedY = false;
    // Right-aligned placement keeps the arrow near the right edge. For example, width 200 and
    // baseSize 10 give 190.
    this.arrowOffset = width - baseSize;

    if (relativeAnchor) {
      this.offsetX = new Float(pt.x + pt.width * anchorX).intValue() - this.arrowOffset;
      this.offsetY = new Float(pt.y + pt.height * anchorY).intValue() - height;
    } else {
      // Aligns the panel's right edge with the reference's right edge.
      this.offsetX = pt.x + pt.width - width;
      this.offsetY = pt.y - height;
    }

    if (flipEnabled) {
      if (offsetY < 0) {
        flippedY = true;
        if (relativeAnchor)
          offsetY += height;
        else
          offsetY = pt.y + pt.height;
      }

      if (offsetX + width > component.getContainer().getWidth()) {
        flippedX = false;
        // arrowOffset is reset to baseSize before offsetX is recomputed. The relative branch below
        // depends on this new value, so the order matters.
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
