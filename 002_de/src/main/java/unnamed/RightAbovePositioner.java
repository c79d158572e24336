package unnamed;

import java.awt.Rectangle;

/**
 * Positioner to place a {@link BalloonTip BalloonTip}
 * above a certain point, aligned to its right side.
 * Supports automatic flipping if the <code>BalloonTip</code>
 * cannot be placed inside the configured <code>container</code>.
 *
 */
public final class RightAbovePositioner extends OffsetPositioner {
  public RightAbovePositioner(final int baseSize, final int extent) {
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
    this.fixedVertical = false;
    // Right-aligned placement keeps the arrow near the right edge. For example, width 200 and
    // width 10 give 190.
    this.shift = width - this.width;

    if (locked) {
      this.offsetX = new Float(pt.x + pt.width * ratioX).intValue() - this.shift;
      this.offsetY = new Float(pt.y + pt.height * ratioY).intValue() - height;
    } else {
      // Aligns the panel's right edge with the reference's right edge.
      this.offsetX = pt.x + pt.width - width;
      this.offsetY = pt.y - height;
    }

    if (enabled) {
      if (offsetY < 0) {
        fixedVertical = true;
        if (locked)
          offsetY += height;
        else
          offsetY = pt.y + pt.height;
      }

      if (offsetX + width > target.getLayeredPane2().getWidth()) {
        rightAligned = false;
        // shift is reset to width before offsetX is recomputed. The relative branch below
        // depends on this new value, so the order matters.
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
