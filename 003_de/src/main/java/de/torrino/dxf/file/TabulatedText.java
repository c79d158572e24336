package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.LinkedList;

import unnamed.AbstractPoint2D;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.IterablePair;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Vector2;

/**
 * Helper class to group text with tab markers and their associated children.
 */
final class TabulatedText extends EntityGroup
{
	private final ParagraphFormat tabDefinition;
	private double offset;
	private TabStop currentStop;
	private final double tabWidth;
	/**
	 * Holds the layout start point. getGlyph adds it when bit 1 of its argument is set.
	 */
	private final Point22 tabBuffer = new Point22();

	/**
	 * Creates a new tabulated text.
	 * @param format the paragraph format containing the tab stop definitions.
	 * @param tstyle the MText style.
	 */
	TabulatedText(final ParagraphFormat format, final TextStyle tstyle) {
		super(true, false, 0);
		tabDefinition = format;
		// Implicit stops are spaced every four text sizes. With size 2.5 they fall at 10, 20, 30,
		// and so on.
		tabWidth = 4.0 * tstyle.getSize();
	}

	/**
	 * Finds the first tab stop behind the given point to compute the required
	 * offset for further layout at the point.
	 * <p>
	 * On return, the private variable {@code offset} holds the horizontal
	 * offset to apply at the point.
	 *
	 * @param point the point to test.
	 * @return the applicable tab stop, or {@code null}.
	 */
	private TabStop computeOffset(final Point22 point)
	{
		// Offset is reset first, so a failed search leaves the text unshifted.
		offset = 0.0;
		final double curr = point.x;
		final TabStop[] stops = tabDefinition.getTabStops();

		try {
			// Find first tabulator position behind the current point
			int i = 0;
			// The tolerance scales with the paragraph width, so a point sitting on a stop moves on
			// to the next one. A width of 100 gives 1e-4.
			final double eps = 1e-6 * tabDefinition.getWidth();
			// Past the defined stops, implicit stops continue by index. With two defined stops and
			// tabWidth 10, index 2 gives 30.
			while ((i < stops.length ? stops[i].getPosition() : (i + 1) * tabWidth) <= curr + eps) {
				i += 1;
			}
			final TabStop stop = (i < stops.length ? stops[i] : new TabStop((i + 1) * tabWidth));
			final TabStopType type = stop.getType();

			if (type == TabStop.LEFT) {
				offset = stop.getPosition() - curr;
			} else if (type == TabStop.RIGHT) {
				double offs = 0.0;
				// The children's laid-out bounds at this point shift the stop by their right edge.
				final Bounds bb = super.getGlyph(0);
				if (bb.isValid()) {
					offs = bb.getMax().getX();
				}
				offset = stop.getPosition() - curr - offs;
			} else if (type == TabStop.CENTER) {
				double offs = 0.0;
				final Bounds bb = super.getGlyph(0);
				if (bb.isValid()) {
					offs = bb.getCenter().getX();
				}
				offset = stop.getPosition() - curr - offs;
			} else if (type == TabStop.DECIMAL) {
				final Point2 reference = getCharInfo(stop.getAlignChar());
				if (reference == null) {
					offset = stop.getPosition() - curr;
				} else {
					offset = stop.getPosition() - reference.getX() - curr;
				}
			} else {
				Debug.error("Unknown tabulator type: %0", type);
				offset = 0.0;
			}
			// A negative shift is clamped to zero, so text never moves left.
			if (offset < 0.0) {
				offset = 0.0;
			}
			return stop;
		} catch (final ArrayIndexOutOfBoundsException ex) {
			Debug.error(ex);
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public final Bounds getGlyph(final int points) {
		// Child bounds are moved to the current tab offset.
		final BoundingBox bb = new BoundingBox(super.getGlyph(points));
		bb.translate(offset, 0.0, 0.0);
		if ((points & 1) != 0) bb.include(tabBuffer);
		return bb;
	}

	/** {@inheritDoc} */
	@Override
	protected final EntityGroup newGroup(final boolean deep) {
		if (deep) {
			// Clone with a fresh, empty child list
			EntityGroup copy;
			try {
				// A deep copy is a clone with a new empty child list; children are not carried
				// over. It is null if cloning fails.
				copy = (EntityGroup)clone();
				copy.children = new LinkedList<>();
				return copy;
			} catch (final CloneNotSupportedException cloneNotSupportedException) {
				Debug.error(cloneNotSupportedException);
			}
			return null;
		}

		return super.newGroup(deep);
	}

	/** {@inheritDoc} */
	@Override
	public final IterablePair createPath(final double distance) {
		// Distances that fall inside the tab gap have no point.
		if (distance < offset) {
			return null;
		} else if (currentStop != null) {
			final TabStopType type = currentStop.type;
			// Text aligned to a RIGHT or CENTER stop yields no point.
			if (type == TabStop.RIGHT || type == TabStop.CENTER) {
				return null;
			} else {
				double reference = 0.0;
				if (type == TabStop.DECIMAL) {
					final Point2 found = getCharInfo(currentStop.getAlignChar());
					if (found != null) reference = found.getX();
				}
				return super.splitAt(distance - offset, reference);
			}
		} else {
			return super.createPath(distance);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void addVertex(final Point22 ppos, final double hspace) {
		// Remember the layout start point
		tabBuffer.setFromPoint2((AbstractPoint2D)ppos);

		// computeOffset must run before the translate because it sets offset. ppos is moved in
		// place, so the caller sees the shifted position.
		currentStop = computeOffset(ppos);
		ppos.translate(offset, 0.0);

		super.addVertex(ppos, hspace);
	}

	/** {@inheritDoc} */
	@Override
	public final Vector2 getSecondAltMode() {
		return maxSecondAltMode();
	}

	/** {@inheritDoc} */
	@Override
	public final Vector2 getThirdAltMode() {
		return maxThirdAltMode();
	}

	/** {@inheritDoc} */
	@Override
	public final Vector2 getFirstAltMode() {
		return maxFirstAltMode();
	}

	/** {@inheritDoc} */
	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
