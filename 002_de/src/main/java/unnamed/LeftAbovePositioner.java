package unnamed;

import java.awt.Rectangle;

/**
 * Positioner to place a {@link BalloonTip BalloonTip}
 * above and next to a certain point.
 * Supports automatic flipping if the <code>BalloonTip</code>
 * cannot be placed inside the configured <code>container</code>.
 *
 */
public final class LeftAbovePositioner extends OffsetPositioner {
  public LeftAbovePositioner(final int baseSize, final int extent) {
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
    this.fixedVertical = false;
    // The arrow starts width from the left edge.
    this.shift = this.width;

    if (locked) {
      // The anchor point is the reference origin plus a fraction of its size, truncated by
      // intValue. Subtracting shift puts the arrow on it. For example, x 100, width 40,
      // ratioX 0.5 and width 10 give offsetX 110.
      this.offsetX = new Float(pt.x + pt.width * ratioX).intValue() - this.shift;
      this.offsetY = new Float(pt.y + pt.height * ratioY).intValue() - height;
    } else {
      this.offsetX = pt.x;
      this.offsetY = pt.y - height;
    }

    if (enabled) {
      // A negative y means the panel would leave the top, so it moves below the reference.
      if (offsetY < 0) {
        fixedVertical = true;
        if (locked)
          offsetY += height;
        else
          offsetY = pt.y + pt.height;
      }

      if (offsetX < 0) {
        rightAligned = true;
        if (locked)
          offsetX -= width - 2 * this.shift;
        else
          offsetX = pt.x + pt.width - width;
        // After a horizontal flip the arrow is near the right edge, at width minus width from
        // the left.
        this.shift = width - this.shift;
      }
    }

    // Clamping runs last, so it sees the final flip state and offsets.
    if (visible)
      this.clampToViewport();
  }
}
