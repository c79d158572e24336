package de.torrino.geom;

import java.awt.Shape;
import java.awt.geom.IllegalPathStateException;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

/**
 * Creates hatchings for shapes: parallel lines (optionally dashed) clipped to the inside of a shape.
 */
public class ShapeHatcher
{

	// constants

	/**
	 * The default flatness of the FlatteningPathIterator.
	 */
	public static final double DEFAULT_FLATNESS = 0.01;

	// interface

	/**
	 * A generic interface for Crossing and Interval representations.
	 */
	private interface Range
	{
		boolean isInterval();

		double getStart();

		double getEnd();
	}

	/**
	 * Represents an interval of hatch coordinates.
	 */
	private static final class Interval implements Range
	{
		private final double start;
		private final double end;

		public Interval(double start, double end)
		{
			// Endpoints are stored in ascending order, so getStart is always the lower hatch
			// coordinate, whichever way the boundary ran along the line.
			if (start < end)
			{
				this.start = start;
				this.end = end;
			}
			else
			{
				this.start = end;
				this.end = start;
			}
		}

		public final boolean isInterval() { return true; }

		public final double getStart() { return start; }

		public final double getEnd() { return end; }

		@Override
		public final boolean equals(final Object obj)
		{
			if (this == obj) return true;
			if (!(obj instanceof Interval)) return false;

			final Interval interval = (Interval) obj;
			if (this.start != interval.start) return false;
			if (this.end != interval.end) return false;
			return true;
		}

		@Override
		public final int hashCode()
		{
			int code;
			long coord;
			// Both 0.0 and -0.0 map to 0 here, matching equals, where != treats them as equal.
			coord = start != 0.0 ? Double.doubleToLongBits(start) : 0L;
			code = (int) (coord ^ (coord >>> 32));
			coord = end != 0.0 ? Double.doubleToLongBits(end) : 0L;
			code = code * 29 + (int) (coord ^ (coord >>> 32));
			return code;
		}
	}

	/**
	 * Represents a crossing of the hatch line and a shape boundary.
	 */
	private static final class Crossing implements Range
	{
		private final double position;

		public Crossing(double position) { this.position = position; }

		public final boolean isInterval() { return false; }

		public final double getStart() { return position; }

		public final double getEnd() { return position; }

		@Override
		public final boolean equals(final Object obj)
		{
			if (this == obj) return true;
			if (!(obj instanceof Crossing)) return false;

			final Crossing crossing = (Crossing) obj;
			if (this.position != crossing.position) return false;
			return true;
		}

		@Override
		public final int hashCode()
		{
			// As in Interval, 0.0 and -0.0 hash alike because equals treats them as equal.
			long coord = position != 0.0 ? Double.doubleToLongBits(position) : 0L;
			return (int) (coord ^ (coord >>> 32));
		}
	}


	// public interface

	/**
	 * Creates a hatching shape by rotating the given <i>angle</i>. The <i>shape</i> will be hatched
	 * by lines with a center line containing the <i>startPoint</i> and rotated so that it has the angle
	 * of <i>angle</i> with the positive x axis. The distance between adjacent hatching lines is specified
	 * by <i>distance</i>.<br>
	 * Calling this method translates to <code>createHatchShapeByAngle(shape, startPoint, angle, distance, DEFAULT_FLATNESS)</code>.
	 *
	 * @param shape    The <code>Shape</code> to hatch.
	 * @param position The position for the center of the hatching.
	 * @param angle    The angle of the hatching.
	 * @param distance The distance between two parallel lines.
	 *                 This must not be 0, otherwise an IllegalArgumentException will be thrown.
	 * @return A shape consisting of all lines needed to hatch the given shape.
	 */
	public static Shape createHatchShapeByAngle(final Shape shape, final Point2D position, final double angle, final double distance)
	{
		return createHatchShapeByAngle(shape, position, angle, distance, DEFAULT_FLATNESS);
	}

	/**
	 * Creates a hatching shape by rotating the given <i>angle</i>. The <i>shape</i> will be hatched
	 * by lines with a center line containing the <i>startPoint</i> and rotated so that it has the angle
	 * of <i>angle</i> with the positive x axis. The distance between adjacent hatching lines is specified
	 * by <i>distance</i>. The intermediate shapes result from a <code>Shape.getPathIterator(null, flatness)</code>
	 * call.<br>
	 * Calling this method translates to <code>createHatchShapeByAngle(shape, startPoint, angle, distance, flatness, null)</code>.
	 *
	 * @param shape    The <code>Shape</code> to hatch.
	 * @param position The position for the center of the hatching.
	 * @param angle    The angle of the hatching.
	 * @param distance The distance between two parallel lines.
	 *                 This must not be 0, otherwise an IllegalArgumentException will be thrown.
	 * @param flatness The flatness for converting the shape into a line chain.
	 * @return A shape consisting of all lines needed to hatch the given shape.
	 */
	public static Shape createHatchShapeByAngle(final Shape shape, final Point2D position, final double angle, final double distance, final double flatness)
	{
		return createHatchShapeByAngle(shape, position, angle, distance, flatness, null);
	}

	/**
	 * Creates a hatching shape by rotating the given <i>angle</i>. The <i>shape</i> will be hatched
	 * by lines with a center line containing the <i>startPoint</i> and rotated so that it has the angle
	 * of <i>angle</i> with the positive x axis. The distance between adjacent hatching lines is specified
	 * by <i>distance</i>. The intermediate shapes result from a <code>Shape.getPathIterator(null, flatness)</code>
	 * call.<br>
	 * You may specify a dash array to create dashed hatch lines. Positive values are the lengths of
	 * drawn dashes, negative values are the lengths of gaps. The pattern is repeated along each hatch line.<br>
	 * If you pass <code>null</code> or an array with less than 2 elements the dashes parameter
	 * will be ignored silently.
	 *
	 * @param shape    The <code>Shape</code> to hatch.
	 * @param position The position for the center of the hatching.
	 * @param angle    The angle of the hatching.
	 * @param distance The distance between two parallel lines.
	 *                 This must not be 0, otherwise an IllegalArgumentException will be thrown.
	 * @param flatness The flatness for converting the shape into a line chain.
	 * @param dashes   An array of values representing the dashed line pattern. A positive value is the length of a dash,
	 *                 a negative value is the length of a gap.
	 * @return A shape consisting of all lines needed to hatch the given shape.
	 */
	public static Shape createHatchShapeByAngle(final Shape shape, final Point2D position, final double angle, final double distance, final double flatness, final double[] dashes)
	{
		// A zero distance would give a zero offset, and the line range computation divides by the
		// cross product of direction and offset, which is then zero.
		if (distance == 0.0)
			throw new IllegalArgumentException("Parameter distance must not be 0!");
		final double cosinus = Math.cos(angle);
		final double sinus = Math.sin(angle);
		// The offset (-d·sin, d·cos) is the direction turned 90° counterclockwise and scaled by
		// distance. For example, angle 0 and distance 2 give direction (1, 0) and offset (0, 2):
		// horizontal lines 2 apart. A negative distance only flips the offset.
		return buildHatchShape(shape, position, cosinus, sinus, -distance * sinus, distance * cosinus, flatness, dashes);
	}

	/**
	 * Creates a hatching shape by specifying the hatch direction. It uses a directional vector and an offset vector.
	 * The directional vector (<i>dirX</i>, <i>dirY</i>) specifies the direction of the created hatching line chains.
	 * The offset vector (<i>offX</i>, <i>offY</i>) specifies the offset of two adjacent hatching linee (its length as well
	 * as its direction).<br>
	 * Calling this method translates to <code>createHatchShapeByDirection(shape, startPoint, dirX, dirY, offX, offY, DEFAULT_FLATNESS)</code>.
	 *
	 * @param shape    The <code>Shape</code> to hatch.
	 * @param position The start position for the hatching.
	 * @param dirX     The direction along the lines will be drawn (x coordinate).
	 *                 Only the relation between dirX and dirY is important, so (dirX, dirY) = (2, 2) is the same as (dirX, dirY) = (1, 1).<br>
	 *                 Parameters dirX and dirY must not both be 0.
	 * @param dirY     The direction along the lines will be drawn (y coordinate).<br>
	 *                 See <i>dirX</i>.
	 * @param offX     The offset between two adjacent lines (x coordinate).<br>
	 *                 Parameters offX and offY must not both be 0.
	 * @param offY     The offset between two adjacent lines (y coordinate).<br>
	 *                 See <i>offX</i>.
	 * @return A shape consisting of all lines needed to hatch the given shape.
	 * @see #createHatchShapeByAngle
	 */
	public static Shape createHatchShapeByDirection(final Shape shape, final Point2D position, final double dirX, final double dirY, final double offX, final double offY)
	{
		return createHatchShapeByDirection(shape, position, dirX, dirY, offX, offY, DEFAULT_FLATNESS);
	}

	/**
	 * Creates a hatching shape by specifying the hatch direction. It uses a directional vector and an offset vector.
	 * The directional vector (<i>dirX</i>, <i>dirY</i>) specifies the direction of the created hatching line chains.
	 * The offset vector (<i>offX</i>, <i>offY</i>) specifies the offset of two adjacent hatching linee (its length as well
	 * as its direction).<br>
	 * The intermediate shapes result from a <code>Shape.getPathIterator(null, flatness)</code> call.<br>
	 * Calling this method translates to <code>createHatchShapeByDirection(shape, startPoint, dirX, dirY, offX, offY, flatness, null)</code>.
	 *
	 * @param shape    The <code>Shape</code> to hatch.
	 * @param position The start position for the hatching.
	 * @param dirX     The direction along the lines will be drawn (x coordinate).
	 *                 Only the relation between dirX and dirY is important, so (dirX, dirY) = (2, 2) is the same as (dirX, dirY) = (1, 1).<br>
	 *                 Parameters dirX and dirY must not both be 0.
	 * @param dirY     The direction along the lines will be drawn (y coordinate).<br>
	 *                 See <i>dirX</i>.
	 * @param offX     The offset between two adjacent lines (x coordinate).<br>
	 *                 Parameters offX and offY must not both be 0.
	 * @param offY     The offset between two adjacent lines (y coordinate).<br>
	 *                 See <i>offX</i>.
	 * @param flatness The flatness for converting the shape into a line chain.
	 * @return A shape consisting of all lines needed to hatch the given shape.
	 * @see #createHatchShapeByAngle
	 */
	public static Shape createHatchShapeByDirection(final Shape shape, final Point2D position, final double dirX, final double dirY, final double offX, final double offY, final double flatness)
	{
		return createHatchShapeByDirection(shape, position, dirX, dirY, offX, offY, flatness, null);
	}

	/**
	 * Creates a hatching shape by specifying the hatch direction. It uses a directional vector and an offset vector.
	 * The directional vector (<i>dirX</i>, <i>dirY</i>) specifies the direction of the created hatching line chains.
	 * The offset vector (<i>offX</i>, <i>offY</i>) specifies the offset of two adjacent hatching linee (its length as well
	 * as its direction).<br>
	 * The intermediate shapes result from a <code>Shape.getPathIterator(null, flatness)</code> call.<br>
	 * You may specify a dash array to create dashed hatch lines. Positive values are the lengths of
	 * drawn dashes, negative values are the lengths of gaps. The pattern is repeated along each hatch line.<br>
	 * If you pass <code>null</code> or an array with less than 2 elements the dashes parameter
	 * will be ignored silently.
	 *
	 * @param shape    The <code>Shape</code> to hatch.
	 * @param position The start position for the hatching.
	 * @param dirX     The direction along the lines will be drawn (x coordinate).
	 *                 Only the relation between dirX and dirY is important, so (dirX, dirY) = (2, 2) is the same as (dirX, dirY) = (1, 1).<br>
	 *                 Parameters dirX and dirY must not both be 0.
	 * @param dirY     The direction along the lines will be drawn (y coordinate).<br>
	 *                 See <i>dirX</i>.
	 * @param offX     The offset between two adjacent lines (x coordinate).<br>
	 *                 Parameters offX and offY must not both be 0.
	 * @param offY     The offset between two adjacent lines (y coordinate).<br>
	 *                 See <i>offX</i>.
	 * @param flatness The flatness for converting the shape into a line chain.
	 * @param dashes   An array of values representing the dashed line pattern. A positive value is the length of a dash,
	 *                 a negative value is the length of a gap.
	 * @return A shape consisting of all lines needed to hatch the given shape.
	 * @see #createHatchShapeByAngle
	 */
	public static Shape createHatchShapeByDirection(final Shape shape, final Point2D position, final double dirX, final double dirY, final double offX, final double offY, final double flatness, final double[] dashes)
	{
		final double len;
		if ((len = Math.sqrt(dirX * dirX + dirY * dirY)) == 0.0)
			throw new IllegalArgumentException("Parameter dirX and dirY must not both be 0!");
		if (offX == 0.0 && offY == 0.0)
			throw new IllegalArgumentException("Parameter offX and offY must not both be 0!");
		// The direction is made a unit vector, so hatch coordinates and dash lengths are in
		// user-space units. The offset is kept as given because it sets the spacing.
		return buildHatchShape(shape, position, dirX / len, dirY / len, offX, offY, flatness, dashes);
	}

	/**
	 * Like <code>createHatchShapeByAngle</code> but gives you a collection consisting of <code>Line2D[]</code>
	 * arrays, each of which represents one continuous line forming one hatching line.
	 * Calling this method translates to <code>createHatchLinesByAngle(shape, startPoint, angle, distance, DEFAULT_FLATNESS)</code>.
	 *
	 * @param shape    The <code>Shape</code> to hatch.
	 * @param position The position for the center of the hatching.
	 * @param angle    The angle of the hatching.
	 * @param distance The distance between two parallel lines.
	 *                 This must not be 0, otherwise an IllegalArgumentException will be thrown.
	 * @return A collection of all lines needed to hatch the given shape.
	 * @see #createHatchShapeByAngle
	 */
	public static Collection createHatchLinesByAngle(final Shape shape, final Point2D position, final double angle, final double distance)
	{
		return createHatchLinesByAngle(shape, position, angle, distance, DEFAULT_FLATNESS);
	}

	/**
	 * Like <code>createHatchShapeByAngle</code> but gives you a collection consisting of <code>Line2D[]</code>
	 * arrays, each of which represents one continuous line forming one hatching line.
	 *
	 * @param shape    The <code>Shape</code> to hatch.
	 * @param position The position for the center of the hatching.
	 * @param angle    The angle of the hatching.
	 * @param distance The distance between two parallel lines.
	 *                 This must not be 0, otherwise an IllegalArgumentException will be thrown.
	 * @param flatness The flatness for converting the shape into a line chain.
	 * @return A collection of all lines needed to hatch the given shape.
	 * @see #createHatchShapeByAngle
	 */
	public static Collection createHatchLinesByAngle(final Shape shape, final Point2D position, final double angle, final double distance, final double flatness)
	{
		if (distance == 0.0)
			throw new IllegalArgumentException("Parameter distance must not be 0!");
		final double cosinus = Math.cos(angle);
		final double sinus = Math.sin(angle);
		// Same offset as createHatchShapeByAngle; lines are never dashed here.
		return createHatchLines(shape, position, cosinus, sinus, -distance * sinus, distance * cosinus, flatness, null);
	}

	/**
	 * Like <code>createHatchShapeByDirection</code> but gives you a collection consisting of <code>Line2D[]</code>
	 * arrays, each of which represents one continuous line forming one hatching line.
	 * Calling this method translates to <code>createHatchLinesByDirection(shape, startPoint, dirX, dirY, offX, offY, DEFAULT_FLATNESS)</code>.
	 *
	 * @param shape    The <code>Shape</code> to hatch.
	 * @param position The start position for the hatching.
	 * @param dirX     The direction along the lines will be drawn (x coordinate).
	 *                 Only the relation between dirX and dirY is important, so (dirX, dirY) = (2, 2) is the same as (dirX, dirY) = (1, 1).<br>
	 *                 Parameters dirX and dirY must not both be 0.
	 * @param dirY     The direction along the lines will be drawn (y coordinate).<br>
	 *                 See <i>dirX</i>.
	 * @param offX     The offset between two adjacent lines (x coordinate).<br>
	 *                 Parameters offX and offY must not both be 0.
	 * @param offY     The offset between two adjacent lines (y coordinate).<br>
	 *                 See <i>offX</i>.
	 * @return A collection of all lines needed to hatch the given shape.
	 * @see #createHatchShapeByAngle
	 */
	public static Collection createHatchLinesByDirection(final Shape shape, final Point2D position, final double dirX, final double dirY, final double offX, final double offY)
	{
		return createHatchLinesByDirection(shape, position, dirX, dirY, offX, offY, DEFAULT_FLATNESS);
	}

	/**
	 * Like <code>createHatchShapeByDirection</code> but gives you a collection consisting of <code>Line2D[]</code>
	 * arrays, each of which represents one continuous line forming one hatching line. The intermediate shapes
	 * result from a <code>Shape.getPathIterator(null, flatness)</code> call.<br>
	 * Calling this method translates to <code>createHatchLinesByDirection(shape, startPoint, dirX, dirY, offX, offY, flatness, null)</code>.
	 *
	 * @param shape    The <code>Shape</code> to hatch.
	 * @param position The start position for the hatching.
	 * @param dirX     The direction along the lines will be drawn (x coordinate).
	 *                 Only the relation between dirX and dirY is important, so (dirX, dirY) = (2, 2) is the same as (dirX, dirY) = (1, 1).<br>
	 *                 Parameters dirX and dirY must not both be 0.
	 * @param dirY     The direction along the lines will be drawn (y coordinate).<br>
	 *                 See <i>dirX</i>.
	 * @param offX     The offset between two adjacent lines (x coordinate).<br>
	 *                 Parameters offX and offY must not both be 0.
	 * @param offY     The offset between two adjacent lines (y coordinate).<br>
	 *                 See <i>offX</i>.
	 * @param flatness The flatness for converting the shape into a line chain.
	 * @return A collection of all lines needed to hatch the given shape.
	 * @see #createHatchShapeByAngle
	 */
	public static Collection createHatchLinesByDirection(final Shape shape, final Point2D position, final double dirX, final double dirY, final double offX, final double offY, final double flatness)
	{
		return createHatchLinesByDirection(shape, position, dirX, dirY, offX, offY, flatness, null);
	}

	/**
	 * Like <code>createHatchShapeByDirection</code> but gives you a collection consisting of <code>Line2D[]</code>
	 * arrays, each of which represents one continuous line forming one hatching line. The intermediate shapes
	 * result from a <code>Shape.getPathIterator(null, flatness)</code> call.<br>
	 * You may specify a dash array to create dashed hatch lines. Positive values are the lengths of
	 * drawn dashes, negative values are the lengths of gaps. The pattern is repeated along each hatch line.<br>
	 * If you pass <code>null</code> or an array with less than 2 elements the dashes parameter
	 * will be ignored silently.
	 *
	 * @param shape    The <code>Shape</code> to hatch.
	 * @param position The start position for the hatching.
	 * @param dirX     The direction along the lines will be drawn (x coordinate).
	 *                 Only the relation between dirX and dirY is important, so (dirX, dirY) = (2, 2) is the same as (dirX, dirY) = (1, 1).<br>
	 *                 Parameters dirX and dirY must not both be 0.
	 * @param dirY     The direction along the lines will be drawn (y coordinate).<br>
	 *                 See <i>dirX</i>.
	 * @param offX     The offset between two adjacent lines (x coordinate).<br>
	 *                 Parameters offX and offY must not both be 0.
	 * @param offY     The offset between two adjacent lines (y coordinate).<br>
	 *                 See <i>offX</i>.
	 * @param flatness The flatness for converting the shape into a line chain.
	 * @param dashes   An array of values representing the dashed line pattern. A positive value is the length of a dash,
	 *                 a negative value is the length of a gap.
	 * @return A collection of all lines needed to hatch the given shape.
	 * @see #createHatchShapeByAngle
	 */
	public static Collection createHatchLinesByDirection(final Shape shape, final Point2D position, final double dirX, final double dirY, final double offX, final double offY, final double flatness, final double[] dashes)
	{
		final double len;
		if ((len = Math.sqrt(dirX * dirX + dirY * dirY)) == 0.0)
			throw new IllegalArgumentException("Parameter dirX and dirY must not both be 0!");
		if (offX == 0.0 && offY == 0.0)
			throw new IllegalArgumentException("Parameter offX and offY must not both be 0!");
		return createHatchLines(shape, position, dirX / len, dirY / len, offX, offY, flatness, dashes);
	}


	// implementation

	/**
	 * Creates a hatch shape with the given parameters.
	 */
	private static Shape buildHatchShape(final Shape shape, final Point2D position, final double dirX, final double dirY, final double offX, final double offY, final double flatness, final double[] dashes)
	{
		// All segments of all hatch lines go into one shape, so the grouping per hatch line is
		// lost.
		final Collection hatchLines = createHatchLines(shape, position, dirX, dirY, offX, offY, flatness, dashes);
		final GeneralShape hatchShape = GeometryTool.createGeneralShape(0);
		for (Iterator iterator = hatchLines.iterator(); iterator.hasNext();)
		{
			final Line2D[] lines = (Line2D[]) iterator.next();
			for (int j = 0; j < lines.length; j++)
				hatchShape.append(lines[j], false);
		}
		return hatchShape;
	}

	/**
	 * Creates the lines necessary to fill the given shape with parallel lines in direction (dirX, dirY).
	 * Each single hatch line will be divided in smaller line segments as long as the inner of the given shape
	 * is located between two line segments.
	 */
	private static Collection createHatchLines(final Shape clip, final Point2D startPoint, final double dirX, final double dirY, final double offX, final double offY, final double flatness, final double[] dashes)
	{
		final Collection polylines;
		{
			double flatness1 = flatness;
			Shape clip1 = clip;
			polylines = new LinkedList();
			{
				final double[] coord = new double[2];
				PolylineShape polyline = null;
				// The clip is flattened first so the crossing search below only deals with
				// straight edges.
				final PathIterator iter = clip1.getPathIterator(null, flatness1);
				while (!iter.isDone())
				{
					switch (iter.currentSegment(coord))
					{
						case PathIterator.SEG_MOVETO:
							// Every subpath must be closed before the next one starts; an open
							// boundary has no defined inside.
							if (polyline != null)
								throw new IllegalPathStateException("Unclosed hatch boundary (move w/o previous close)");
							polyline = GeometryTool.createPolyline(128);
							polylines.add(polyline);
							polyline.addVertex(coord[0], coord[1]);
							break;

						case PathIterator.SEG_LINETO:
							if (polyline == null)
								throw new IllegalPathStateException("Illegal hatch boundary (line w/o starting move)");
							polyline.addVertex(coord[0], coord[1]);
							break;

						case PathIterator.SEG_CLOSE:
							if (polyline == null)
								throw new IllegalPathStateException("Illegal hatch boundary (close w/o starting move)");
							polyline.setClosed(true);
							polyline.adjustSize();
							polyline = null;
							break;

						// A flattening iterator yields no curve segments, so nothing else needs
						// handling.
						default:
							break;
					}
					iter.next();
				}
			}
		}
		final int firstLine, lastLine;
		{
			int nmin = Integer.MAX_VALUE, nmax = Integer.MIN_VALUE;
			double k;
			// The hatch line indices to visit are bounded by the lines through the four corners of
			// the bounding box.
			final Rectangle2D bounds = clip.getBounds2D();
			Point2D[] corners;
			corners = new Point2D[]{
				new Point2D.Double(bounds.getMinX(), bounds.getMinY()),
				new Point2D.Double(bounds.getMaxX(), bounds.getMinY()),
				new Point2D.Double(bounds.getMaxX(), bounds.getMaxY()),
				new Point2D.Double(bounds.getMinX(), bounds.getMaxY()),
			};
			// Cross product of direction and offset; k solves corner - start = t·dir + k·off for
			// k. For the angle variants it equals distance. Example: start (0, 0), direction (1,
			// 0), offset (0, 2) and corner y = 5 give k = 5 / 2 = 2.5, widened to lines 2 and 3.
			// An offset parallel to the direction makes the denominator zero.
			double denominator = -dirY * offX + dirX * offY;
			for (int i = 0; i < corners.length; i++)
			{
				// Floor for the minimum and ceiling for the maximum, so rounding never drops a
				// line that touches the box. The first corner always sets both limits.
				if ((k = (-dirY * (corners[i].getX() - startPoint.getX()) + dirX * (corners[i].getY() - startPoint.getY())) / denominator) < nmin)
					nmin = (int) Math.floor(k);
				if (k > nmax)
					nmax = (int) Math.ceil(k);
			}
			firstLine = nmin;
			lastLine = nmax;
		}
		// Start on the first line; each iteration below then steps by one offset.
		double sx = startPoint.getX() + offX * firstLine;
		double sy = startPoint.getY() + offY * firstLine;
		{
			// Sum of the absolute dash and gap lengths, that is, one full period of the pattern.
			double patternLength = 0.0;
			{
				final double[] dashesFixed;
				if ((dashesFixed = dashes) != null)
				{
					for (int i = 0; i < dashesFixed.length; i++)
						patternLength += Math.abs(dashesFixed[i]);
				}
			}
			final Collection lineShapes;
			{
				// Line lastLine itself is not visited; being a ceiling, it lies on or beyond the
				// far edge of the bounds.
				final int numLines = lastLine - firstLine;
				lineShapes = new ArrayList(numLines);
				for (int i = 0; i < numLines; i++)
				{
					double[] params;
					// Lines that miss the shape add nothing, so the result can have fewer entries
					// than numLines.
					if ((params = findIntersections(polylines, sx, sy, dirX, dirY)) != null && params.length != 0)
					{
						final Line2D[] segs;
						{
							final double[] dashLengths;
							// With fewer than two entries the pattern is ignored and each range is
							// drawn whole.
							if ((dashLengths = dashes) != null && dashLengths.length > 1)
							{
								final Collection segments = new LinkedList();
								for (int l = 0, s; l < params.length / 2; l++)
								{
									// params holds sorted pairs. Each pair is one range inside the
									// shape, measured in hatch coordinates from (sx, sy).
									final double startFrom = params[s = l * 2];
									final double endTo = params[s + 1];
									// position of the range start inside the repeated dash pattern
									final double fill = (startFrom / patternLength - Math.floor(startFrom / patternLength)) * patternLength;
									// Walk the pattern to the first element boundary at or after
									// fill. The phase is taken from hatch coordinate 0, so the
									// pattern lines up across all ranges of one line. Example:
									// pattern {3, -1} (length 4) and startFrom 9 give fill 1;
									// totalStep stops at 3 with arrayStep 1, rest is 2, and the
									// leading dash covers 9 to 11.
									double totalStep = 0.0;
									int arrayStep = 0;
									while (totalStep < fill)
										totalStep += Math.abs(dashLengths[arrayStep++]);
									final double rest = totalStep - fill;
									double percentPunchDashes = startFrom + rest;
									// rest is 0 when fill is 0. The test then short-circuits, so
									// index arrayStep - 1 = -1 is never read. Otherwise a leftover
									// dash piece is drawn and a leftover gap is skipped.
									if (rest > 0.0 && dashLengths[arrayStep - 1] > 0.0)
										segments.add(new Line2D.Double(sx + startFrom * dirX, sy + startFrom * dirY, sx + Math.min(percentPunchDashes, endTo) * dirX, sy + Math.min(percentPunchDashes, endTo) * dirY));
									int index;
									// Whole pattern elements are placed while they end within the
									// range, wrapping around the pattern.
									for (index = arrayStep % dashLengths.length; percentPunchDashes + Math.abs(dashLengths[index]) <= endTo; index = (index + 1) % dashLengths.length)
									{
										final double delta = dashLengths[index];
										if (delta < 0.0)
											percentPunchDashes -= delta;
										else
										{
											segments.add(new Line2D.Double(sx + percentPunchDashes * dirX, sy + percentPunchDashes * dirY, sx + (percentPunchDashes + delta) * dirX, sy + (percentPunchDashes + delta) * dirY));
											percentPunchDashes += delta;
										}
									}
									// A dash cut by the range end is drawn up to endTo; a cut gap
									// adds nothing.
									if (percentPunchDashes < endTo && dashLengths[index] > 0.0)
										segments.add(new Line2D.Double(sx + percentPunchDashes * dirX, sy + percentPunchDashes * dirY, sx + endTo * dirX, sy + endTo * dirY));
								}
								segs = (Line2D[]) segments.toArray(new Line2D[segments.size()]);
							}
							else
							{
								// Without dashes each pair of params becomes exactly one segment.
								segs = new Line2D[params.length / 2];
								for (int seg = 0, idx; seg < segs.length; seg++)
									segs[seg] = new Line2D.Double(sx + params[idx = seg * 2] * dirX, sy + params[idx] * dirY, sx + params[idx + 1] * dirX, sy + params[idx + 1] * dirY);
							}
						}
						lineShapes.add(segs);
					}
					sx += offX;
					sy += offY;
				}
			}
			return lineShapes;
		}
	}

	/**
	 * Locates the ranges of hatch coordinates of the line where it lies inside
	 * the outlines of the provided shapes.<br>
	 * The clipping algorithm first creates a list of {@link Crossing} and {@link Interval}
	 * objects for all clip shapes individually, sorts it by the hatch coordinates the
	 * Crossing and Interval objects describe and finally returns their start coordinates.
	 *
	 * @return the sorted hatch coordinates, where each pair of adjacent values forms one range
	 *         inside the shapes, or <code>null</code> if the line does not touch any outline.
	 */
	private static double[] findIntersections(final Collection clips, final double sx, final double sy, final double dirX, final double dirY)
	{
		final double[] coordsTemp = new double[2];
		final Point2D P = new Point2D.Double();
		// source - P.x·dirY + P.y·dirX equals dirX·(P.y - sy) - dirY·(P.x - sx), the cross product
		// of the direction with P - S. Its sign tells the side of the hatch line, and zero means P
		// lies on it. Example: S = (0, 0) and direction (1, 0) reduce it to P.y.
		final double source = sx * (sy + dirY) - sy * (sx + dirX);
		List list = new LinkedList();
		boolean noLimit = false;
		for (Iterator iterator = clips.iterator(); iterator.hasNext();)
		{
			final Shape clip = (Shape) iterator.next();
			// Per-polyline state. Vertices on the line before the first off-line vertex can't be
			// classified yet, since the side they were entered from is unknown. The last of them
			// is kept in leadingOnLine and handled after the loop together with firstSide.
			boolean findCrossings = false;
			boolean isInLine = false;
			Point2D crossingPath = null;
			boolean sideBeforeLine = false;
			boolean firstSide = false;
			Point2D leadingOnLine = null;
			boolean prevSide = false;
			Point2D.Double lastStartPos = null;
			Point2D prevPos = null;
			PathIterator iter = clip.getPathIterator(null);
			while (!iter.isDone())
			{
				switch (iter.currentSegment(coordsTemp))
				{
					case PathIterator.SEG_MOVETO:
					{
						// No break: the move point is also processed as a vertex below, and is
						// remembered so SEG_CLOSE can return to it.
						lastStartPos = new Point2D.Double(coordsTemp[0], coordsTemp[1]);
					}
					case PathIterator.SEG_LINETO:
						P.setLocation(coordsTemp[0], coordsTemp[1]);
						break;

					case PathIterator.SEG_CLOSE:
						P.setLocation(lastStartPos);
						break;

					default:
						break;
				}
				// Repeated vertices are skipped, since a zero-length edge carries no side change.
				if (prevPos == null || !prevPos.equals(P))
				{
					if (prevPos == null)
						prevPos = new Point2D.Double();
					final double c1src = source - P.getX() * dirY + P.getY() * dirX;
					if (c1src == 0.0)
					{
						// point lies on the hatch line
						isInLine = true;
						// Start of a run of on-line vertices after the first off-line vertex:
						// remember where the run began and which side it was entered from.
						if (findCrossings)
						{
							if (crossingPath == null)
							{
								crossingPath = new Point2D.Double(P.getX(), P.getY());
								sideBeforeLine = prevSide;
							}
						}
						else if (leadingOnLine == null)
							leadingOnLine = new Point2D.Double(P.getX(), P.getY());
						else
							leadingOnLine.setLocation(P);
					}
					else
					{
						final boolean side = c1src > 0.0;
						if (findCrossings)
						{
							// Leaving a run of on-line vertices. Only a side change means the
							// boundary crosses; returning to the same side is a touch and adds
							// nothing. A run spanning several points is a piece of boundary lying
							// on the line and becomes an Interval, which requires the merge step
							// below.
							if (isInLine)
							{
								if (side ^ sideBeforeLine)
								{
									if (!crossingPath.equals(prevPos))
									{
										list.add(new Interval(paramOf(crossingPath, sx, sy, dirX, dirY), paramOf(prevPos, sx, sy, dirX, dirY)));
										noLimit = true;
									}
									else
										list.add(new Crossing(paramOf(prevPos, sx, sy, dirX, dirY)));
								}
							}
							else if (side ^ prevSide)
								list.add(new Crossing(GeometryMath.calculateIntersectionCoefficients(sx, sy, dirX, dirY, prevPos.getX(), prevPos.getY(), P.getX() - prevPos.getX(), P.getY() - prevPos.getY()).p));
						}
						else
						{
							// First off-line vertex, with nothing to compare it to yet. Its side
							// is kept to close a run that wraps around the end of the path.
							firstSide = side;
							findCrossings = true;
						}
						isInLine = false;
						prevSide = side;
						crossingPath = null;
					}
					prevPos.setLocation(P);
				}
				iter.next();
			}
			// A run on the line that reaches the end of the polyline continues the leading run, so
			// its entering side is compared with firstSide. A polyline lying entirely on the line
			// never sets findCrossings and adds nothing.
			if (findCrossings && isInLine && (sideBeforeLine ^ firstSide))
			{
				if (!crossingPath.equals(leadingOnLine))
				{
					list.add(new Interval(paramOf(crossingPath, sx, sy, dirX, dirY), paramOf(leadingOnLine, sx, sy, dirX, dirY)));
					noLimit = true;
				}
				else
					list.add(new Crossing(paramOf(leadingOnLine, sx, sy, dirX, dirY)));
			}
		}
		// No boundary crosses this line.
		if (list.isEmpty())
			return null;
		{
			// Sorting by start across all polylines and pairing neighbours gives even-odd filling:
			// a polygon inside another one leaves a hole.
			Collections.sort(list, new Comparator() {
				public final int compare(final Object obj1, final Object obj2)
				{
					final Range range1 = (Range) obj1;
					final Range range2 = (Range) obj2;
					final double delta;
					if ((delta = range1.getStart() - range2.getStart()) > 0.0)
						return 1;
					else if (delta < 0.0)
						return -1;
					return 0;
				}
			});
			// Merge step, needed only when an Interval exists. An Interval is kept out of the
			// drawn ranges. Entered from inside (odd count so far), its start ends the current
			// range. Entered from outside, a Crossing at its end opens the next range. Ranges
			// starting within its span flip inside and stretch the span to their end.
			if (noLimit)
			{
				final List newList = new ArrayList(list.size());
				boolean between = false;
				boolean inside = false;
				double nextLimit = 0.0;
				for (Iterator iterator = list.iterator(); iterator.hasNext();)
				{
					final Range range = (Range) iterator.next();
					if (between)
					{
						if (!(range.getStart() > nextLimit))
						{
							inside = !inside;
							if (range.getEnd() > nextLimit)
								nextLimit = range.getEnd();
							continue;
						}
						else
						{
							if (inside)
								newList.add(new Crossing(nextLimit));
							between = false;
						}
					}
					if (range.isInterval())
					{
						between = true;
						nextLimit = range.getEnd();
						if (newList.size() % 2 == 1)
						{
							newList.add(range);
							inside = false;
						}
						else
							inside = true;
					}
					else
						newList.add(range);
				}
				list = newList;
			}
			{
				// Equal neighbours cancel in pairs, for example two polylines crossing the line at
				// the same point, so no zero-length range remains. After a removal prev is reset,
				// so a third equal entry is kept.
				Range prev = null;
				ListIterator listIterator = list.listIterator();
				while (listIterator.hasNext())
				{
					final Range range = (Range) listIterator.next();
					if (prev != null && prev.equals(range))
					{
						listIterator.remove();
						listIterator.previous();
						listIterator.remove();
						prev = null;
						continue;
					}
					prev = range;
				}
			}
			// Every range needs a start and an end; an odd count means the crossing bookkeeping
			// went out of step.
			if (list.size() % 2 != 0)
				throw new InternalError("Hatching algorithm failure!");
			final double[] result;
			{
				result = new double[list.size()];
			}
			{
				int i = 0;
				for (Iterator iterator = list.iterator(); iterator.hasNext();)
				{
					final Range range = (Range) iterator.next();
					// For an Interval left in the list only its start is used.
					result[i++] = range.getStart();
				}
			}
			return result;
		}
	}

	/**
	 * Gets the hatch coordinate of the hatch line that intersects point p.
	 *
	 * @param p The point line determined by (sx, sy) and (dirX, dirY).
	 * @return The hatch-coordinate of point p.
	 */
	private static double paramOf(final Point2D p, final double sx, final double sy, final double dirX, final double dirY)
	{
		// Dividing by the larger component keeps the divisor away from zero; with a unit direction
		// it is at least about 0.707. Example: direction (0.6, 0.8) uses y.
		if (Math.abs(dirX) >= Math.abs(dirY))
			return (p.getX() - sx) / dirX;
		else
			return (p.getY() - sy) / dirY;
	}

	/**
	 * Prints the move and line segments of the given shape to <code>stdout</code> and exits the program.
	 *
	 * @param p The shape to print.
	 */
	static void dumpPath(final Shape p)
	{
		float[] coords = new float[2];
		final PathIterator iter = p.getPathIterator(null);
		while (!iter.isDone())
		{
			switch (iter.currentSegment(coords))
			{
				case PathIterator.SEG_MOVETO:
					System.out.println("=" + coords[0] + "," + coords[1]);
					break;

				case PathIterator.SEG_LINETO:
					System.out.println("+" + coords[0] + "," + coords[1]);
					break;

				// Close segments are not printed.
				default:
					break;
			}
			iter.next();
		}
		// Exits with status 1, also when called from the watchdog thread.
		System.exit(1);
	}

	/**
	 * Stress test: hatches many random polygons and prints the time used.
	 */
	public static void main(final String[] args)
	{
		final long start;
		long time;
		final Point2D.Double center = new Point2D.Double(5, 5);
		// Fixed seed, so a failing shape comes back on every run.
		final Random random = new Random(13);
		time = 0L;
		start = System.currentTimeMillis();
		for (int l = 0; l < 100000; l++)
		{
			final GeneralShape p = GeometryTool.createGeneralShape();
			for (int i = 0; i < 4; i++)
			{
				final int npoints = random.nextInt(10) + 3;
				// Integer coordinates from 0 to 9 put many vertices and edges exactly on the hatch
				// line, exercising the on-line cases.
				p.moveTo(random.nextInt(10), random.nextInt(10));
				for (int j = 1; j < npoints; j++)
					p.lineTo(random.nextInt(10), random.nextInt(10));
				p.closePath();
			}
			final class TimeoutWatchdog implements Runnable
			{
				private final Shape shape;
				private final int m;
				boolean active;

				public TimeoutWatchdog(final Shape s, final int l)
				{
					super();
					shape = s;
					m = l;
					active = true;
				}

				public final void run()
				{
					try
					{
						// If hatching takes longer than one second, the shape is printed and the
						// program exits.
						Thread.sleep(1000);
					}
					catch (InterruptedException ex)
					{
					}
					if (active)
					{
						System.out.println("TIMEOUT [" + m + "]");
						ShapeHatcher.dumpPath(shape);
					}
				}
			}
			final TimeoutWatchdog watchdog = new TimeoutWatchdog(p, l);
			final Thread watchdogThread = new Thread(watchdog);
			watchdogThread.start();
			try
			{
				final long tt = System.currentTimeMillis();
				// Center (5, 5), angle 0 and distance 50 give k = (y - 5) / 50 in [-0.1, 0.08].
				// Lines -1 and 0 are visited, and only line 0 at y = 5 can meet the shape.
				ShapeHatcher.createHatchShapeByAngle(p, center, 0.0, 50);
				final long threadTime = System.currentTimeMillis() - tt;
				time += threadTime;
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				ShapeHatcher.dumpPath(p);
			}
			watchdog.active = false;
			// Wakes the watchdog from its sleep so the thread ends right away.
			watchdogThread.interrupt();
			if ((l + 1) % 10000 == 0)
				System.out.println(Integer.toString(l + 1) + " successful random tries of " + 100000);
		}
		System.out.println();
		System.out.println("Created 100000 times 4 random polygons with an average of 6.5 points each");
		System.out.println("Complete time used for everything:  " + (System.currentTimeMillis() - start) + " ms");
		System.out.println("Complete time used for hatching:    " + time + " ms");
		System.out.println("Average time used for one hatching: " + (double) time / 100000.0 + " ms");
	}
}
