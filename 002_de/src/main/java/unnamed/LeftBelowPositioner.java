package unnamed;

import java.awt.Rectangle;

/**
 * Positioner to place a {@link BalloonTip BalloonTip}
 * below and next to a certain point.
 * Supports automatic flipping if the <code>BalloonTip</code>
 * cannot be placed inside the configured <code>container</code>.
 *
 */
public final class LeftBelowPositioner extends OffsetPositioner {
  public LeftBelowPositioner(final int baseSize, final int extent) {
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

    this.rightAligned = false;
    // Below means the notch sits on top, which mirrors the border vertically by default.
    this.fixedVertical = true;
    this.shift = this.width;

    if (locked) {
      this.offsetX = new Float(pt.x + pt.width * ratioX).intValue() - this.shift;
      this.offsetY = new Float(pt.y + pt.height * ratioY).intValue();
    } else {
      this.offsetX = pt.x;
      this.offsetY = pt.y + pt.height;
    }

    if (enabled) {
      // If the panel's bottom would pass the container height, it moves above the reference and
      // the notch returns to the bottom.
      if (offsetY + height > target.getLayeredPane2().getHeight()) {
        fixedVertical = false;
        if (locked)
          offsetY -= height;
        else
          offsetY = pt.y - height;
      }

      if (offsetX < 0) {
        rightAligned = true;
        if (locked)
          offsetX -= width - 2 * this.shift;
        else
          offsetX = pt.x + pt.width - width;
        // After flipping, the arrow is near the right edge, at width minus width from the left.
        this.shift = width - this.shift;
      }
    }

    // Clamping runs last, so it sees the final flip state.
    if (visible)
      this.clampToViewport();
  }
}
