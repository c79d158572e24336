package de.torrino.dxf.fonts;

import java.awt.Shape;

import unnamed.Point;
import unnamed.PointImpl;
import unnamed.ScaledShape;
import unnamed.Segment;

/**
 * A char shape that just wraps around another char shape providing a scaling method.
 */
public class ScaledCharShape implements CharShape {
	private final CharShape shape;
	private final double scaleX;
	private final double scaleY;

    /**
     * Static factory method for creating scaled char shapes.
     *
     * @param shape to scale
     * @param scale scale factor
     * @return shape scaled by the specified factor; <code>null</code> if input <code>shape</code> is <code>null</code>
     */
    public static CharShape scale(CharShape shape, double scale) {
        // A null shape gives null, and a factor of exactly 1.0 returns the original shape without
        // a wrapper.
        if (shape == null) return null;
        return scale != 1.0 ? new ScaledCharShape(shape, scale) : shape;
    }

	private ScaledCharShape(CharShape shape, double scaleX, double scaleY) {
		this.shape = shape;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public ScaledCharShape(CharShape shape, double scale) {
		this(shape, scale, scale);
	}

	@Override
	public final float[][][] getFlattenedContours(boolean advance) {
		// The arrays returned by the wrapped shape are multiplied in place, not copied.
		float[][][] pf = shape.getFlattenedContours(advance);
		for (int i = pf.length - 1; i >= 0; i--) {
			for (int j = pf[i].length - 1; j >= 0; j--) {
				pf[i][j][0] *= scaleX;
				pf[i][j][1] *= scaleY;
			}
		}
		return pf;
	}

	@Override
	public final synchronized Shape getShape(boolean advance) {
		return new ScaledShape(shape.getShape(advance), scaleX, scaleY);
	}

	@Override
	public final boolean isComposite() {
		return shape.isComposite();
	}

	@Override
	public final Segment getAlignment() {
		Segment alignment = shape.getAlignment();
		// Both end points get the X and Y factors separately; a null alignment stays null.
		return alignment == null ?
				null :
				Segment.of(new PointImpl(((Point) alignment.start).x() * scaleX, ((Point) alignment.start).y() * scaleY),
				           new PointImpl(((Point) alignment.end).x() * scaleX, ((Point) alignment.end).y() * scaleY));
	}

	@Override
	public final Point getAdvance(boolean vertical) {
		Point advance = shape.getAdvance(vertical);
		return new PointImpl(advance.x() * scaleX, advance.y() * scaleY);
	}

	@Override
	public final int getContourCount(boolean advance) {
		// Scaling does not change the number of contours.
		return shape.getContourCount(advance);
	}
}
