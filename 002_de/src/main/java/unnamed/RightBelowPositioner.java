package unnamed;

import java.awt.Rectangle;

/**
 * Positioner to place a {@link BalloonTip BalloonTip}
 * below a certain point, aligned to its right side.
 * Supports automatic flipping if the <code>BalloonTip</code>
 * cannot be placed inside the configured <code>container</code>.
 *
 */
public final class RightBelowPositioner extends OffsetPositioner {
  public RightBelowPositioner(final int baseSize, final int extent) {
    super(baseSize, extent);
  }

  /**
   * Compute a layout for the <code>BalloonTip</code>.
   * Flips placement vertically or horizontally
   * if the <code>BalloonTip</code> would leave its container.
   *
   * @param pt the reference bounds
   */
  @Override
  protected final void computeBounds(final Rectangle pt) {
    final int width = target.getPreferredSize().width;
    final int height = target.getPreferredSize().height;

    this.rightAligned = true;
    this.fixedVertical = true;
    // The arrow starts near the right edge, and the notch starts on top because the panel is
    // below.
    this.shift = width - this.width;

    if (locked) {
      this.offsetX = new Float(pt.x + pt.width * ratioX).intValue() - this.shift;
      this.offsetY = new Float(pt.y + pt.height * ratioY).intValue();
    } else {
      this.offsetX = pt.x + pt.width - width;
      this.offsetY = pt.y + pt.height;
    }

    if (enabled) {
      // If the panel would pass the container's bottom, it moves above and the notch goes back to
      // the bottom.
      if (offsetY + height > target.getLayeredPane2().getHeight()) {
        fixedVertical = false;
        if (locked)
          offsetY -= height;
        else
          offsetY = pt.y - height;
      }

      if (offsetX + width > target.getLayeredPane2().getWidth()) {
        rightAligned = false;
        // shift is reset before offsetX is recomputed, because the relative branch uses the
        // new value.
        this.shift = width - this.shift;
        if (locked)
          offsetX += width - 2 * this.shift;
        else
          offsetX = pt.x;
      }
    }

    // Clamping runs last, so it sees the final flip state.
    if (visible)
      this.clampToViewport();
  }
}
