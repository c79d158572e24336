package unnamed;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base class for positioners which place the balloon tip at an offset and
 * move the tip by a shift, keeping the balloon tip inside the layered pane.
 */
public abstract class OffsetPositioner extends Positioner {
	/**
	 * The values handed to the tip border on refresh.
	 */
	protected int width;
	private int height;

	/**
	 * The offset of the balloon tip.
	 */
	protected int offsetX = 0;
	protected int offsetY = 0;

	/**
	 * The shift of the tip inside the balloon tip.
	 */
	protected int shift = 0;

	/**
	 * If this flag is set, the shift is interpreted for the right side.
	 */
	protected boolean rightAligned = false;

	/**
	 * If <code>true</code>, the vertical location is the offset alone.
	 */
	protected boolean fixedVertical = false;

	protected boolean enabled = true;

	protected boolean visible = true;

	/**
	 * Set by {@link #setLocked(boolean)}.
	 */
	protected boolean locked = false;

	/**
	 * Set by {@link #setRatio(float, float)}.
	 */
	protected float ratioX = 0, ratioY = 0;

	/**
	 * Minimum shift, taken from the tip border.
	 */
	private int minPos;

	/**
	 * Hands the dimensions to the tip border and reads the minimum shift.
	 */
	@Override
	protected final void refresh() {
		target.getTipBorder().setNotchOffset(width);
		target.getTipBorder().setThickness(height);
		minPos = target.getTipBorder().getThickness();
	}

	/**
	 * Creates the positioner.
	 */
	public OffsetPositioner(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Lock or unlock the current shift.
	 * 
	 * @param locked
	 *            determines whether this positioner is locked
	 */
	public final void setLocked(final boolean locked) {
		this.locked = locked;
	} // setLocked

	/**
	 * Set the ratio of the balloon tip icon location.
	 * 
	 * @param left
	 *            the horizontal ratio
	 * @param bottom
	 *            the vertical ratio
	 */
	public final void setRatio(final float left, final float bottom) {
		ratioX = left;
		ratioY = bottom;
	} // setRatio

	/**
	 * Return the location of the tip, made up of offset and shift.
	 */
	@Override
	public final Point getLocation() {
		final Point point;

		int left = offsetX + shift;
		int bottom = offsetY + target.getHeight();
		if (rightAligned)
			left = offsetX + shift;
		if (fixedVertical)
			bottom = offsetY;

		point = new Point(left, bottom);

		return point;
	}

	/**
	 * Moves the balloon tip back inside the layered pane and adjusts the shift
	 * so the tip keeps pointing at the same place.
	 */
	protected final void clampToViewport() {
		final int left = -offsetX;

		final int i1 = target.getPreferredSize().width;
		if (left > 0) {
			offsetX += left;
			shift = shift - left;
			if (shift < minPos) {
				shift = minPos;
				if (rightAligned)
					offsetX += -left + (i1 - width) - minPos;
				else
					offsetX += -left + width - minPos;
			}
		}

		final int viewportedge;
		if ((viewportedge = (offsetX + i1)
				- target.getLayeredPane2().getWidth()) > 0) {
			offsetX -= viewportedge;
			shift = shift + viewportedge;
			if (shift > i1 - minPos) {
				shift = i1 - minPos;
				if (rightAligned)
					offsetX += viewportedge - width + minPos;
				else
					offsetX += viewportedge - (i1 - width) + minPos;
			}

		}
	}

	/**
	 * Update the bounds of the balloon tip for the new bounds of the attached
	 * component.
	 * 
	 * @param _top
	 *            the new bounds of the attached component
	 */
	@Override
	public final void updateBounds(final Rectangle _top) {
		computeBounds(_top);

		// now set the bounds of the icon
		if (rightAligned)
			target.getTipBorder().setNotchOffset(target.getPreferredSize().width - shift);
		else
			target.getTipBorder().setNotchOffset(shift);

		target.getTipBorder().setMirror(rightAligned, fixedVertical);

		target.setBounds(offsetX, offsetY, target
				.getPreferredSize().width, target.getPreferredSize().height);
		target.revalidate();
		if (shift != width)
			target.repaint();
	} // updateBounds

	/**
	 * @param _top
	 *            the new bounds of the attached component
	 */
	protected abstract void computeBounds(final Rectangle _top);
}
