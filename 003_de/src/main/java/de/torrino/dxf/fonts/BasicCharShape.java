/*
 * Shared helpers for character shapes. One turns a code point into UTF-16 chars. Another copies
 * any Shape into a LinePath, emitting a move only when drawing follows and dropping lines to the
 * current point. A third flattens an outline into one point array per contour, optionally shifted
 * by the slant's first vector. getPolygons connects that flattening to the outline and slant a
 * subclass provides; with mirrored set, it also uses the slant.
 */
package de.torrino.dxf.fonts;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import unnamed.Areas;
import unnamed.IterablePair;
import unnamed.LinePath;
import unnamed.Vector2;

/**
 * Base class for character shapes.
 */
public abstract class BasicCharShape implements CharShape {

    /**
	 * Public utility method: returns a char array for a unicode code point.
	 * 
	 * @param code the code point
	 * @return a char array for a unicode code point
	 */
	public static char[] toChars (final int code) {
        // Code points from 0x10000 up become a surrogate pair. For example, 0x1F600 gives offset
        // 0xF600, high 0x3D + 0xD800 = 0xD83D, and low 0x200 + 0xDC00 = 0xDE00. Smaller values are
        // cast directly to one char.
        if(code >= 0x10000) {
			final int cp = code - 0x10000;
            final char high = (char) (cp >>> 10);
            final char low = (char) (cp & 0x03FF);
            return new char[] {
                (char) (high + 0xD800),
                (char) (low + 0xDC00)
            };
        }
        return new char[] {
            (char) code
        };
    }


    // protected methods
    protected static Shape copyPath (final Shape source, final AffineTransform tx)
    {
        // A null source gives the shared Areas.EMPTY, not a new path.
        if (source == null) {
            return Areas.EMPTY;
        } else {

            // The transform is applied while iterating; a null tx copies the coordinates
            // unchanged.
            final PathIterator pit = source.getPathIterator(tx);
            final LinePath lp = Areas.newPath(pit.getWindingRule());
            final float coords[] = new float[6];

            // last_origin holds a move not yet written. It is emitted only when a drawing segment
            // follows, so back-to-back moves collapse into the last one and a trailing move is
            // dropped. ppos tracks the current point so repeated line points can be skipped.
            Point2D last_origin = null;
            Point2D ppos = new Point2D.Float();
            while(!pit.isDone()) {
                switch (pit.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    if (last_origin == null) {
                        last_origin = new Point2D.Float(coords[0], coords[1]);
                    }
                    else {
                        last_origin.setLocation(coords[0], coords[1]);
                    }
                    break;

                case PathIterator.SEG_LINETO:

                	// Writes the pending move first, then the line, and sets ppos to the line's
                	// end point.
                	if (last_origin != null) {
                        lp.moveTo((float) last_origin.getX(), (float) last_origin.getY());
                        ppos.setLocation(last_origin);
                        last_origin = null;

                        lp.lineTo(coords[0], coords[1]);
                        ppos.setLocation(coords[0], coords[1]);
                    }
                	else {
                		// Skips a line that ends exactly (by float equality) at the current point,
                		// so a zero-length segment is never emitted.
                		if (!((ppos.getX() == coords[0]) && (ppos.getY() == coords[1]))) {

                            lp.lineTo(coords[0], coords[1]);
                            ppos.setLocation(coords[0], coords[1]);
                        }
                	}
                    break;

                // Curves are always emitted, even with zero length. Their end point becomes the
                // current point.
                case PathIterator.SEG_QUADTO:
                	if (last_origin != null) {
               			lp.moveTo((float) last_origin.getX(), (float) last_origin.getY());
                        last_origin = null;
                	}
                    lp.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    ppos.setLocation(coords[2], coords[3]);
                	break;

                case PathIterator.SEG_CUBICTO:
                	if (last_origin != null) {
               			lp.moveTo((float) last_origin.getX(), (float) last_origin.getY());
                        last_origin = null;
                	}
                    lp.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    ppos.setLocation(coords[4], coords[5]);
                	break;

                case PathIterator.SEG_CLOSE:
                	// A pending move is flushed before closing, so a move followed directly by a
                	// close still produces a subpath.
                	if (last_origin != null) {
               			lp.moveTo((float) last_origin.getX(), (float) last_origin.getY());
                        last_origin = null;
                	}
					lp.closePath();
					break;
                default:
                    break;
                }
                pit.next();
            }
            lp.trimToSize();
            return lp;
        }
    }

    // methods inherited from CharShape

    /**
     * Returns the shape in polygonized form, using the flattening iterator.
     */
	@Override
	public float[][][] getPolygons(final boolean mirrored) {

		// Use a flattening path iterator to get a polygon path
		return flattenPolygons (getOutline(mirrored), mirrored ? getSlant() : null);
	}


	/**
	 * Runs two passes with flatness 0.01. The first pass sizes each contour: every non-move
	 * segment counts one, plus one for the starting move. So move, line, line, close gives 4
	 * entries: the start, two points, and the start again. The second pass fills those arrays.
	 */
	protected static float[][][] flattenPolygons(final Shape outline, final IterablePair slant) {
		// Use a flattening path iterator to get a polygon path
		final List<Integer> contours = new LinkedList<Integer>();
		int count = 0;
        final float tmpf[] = new float[2];
		PathIterator flatten = outline.getPathIterator(null, 0.01);
		while (!flatten.isDone()) {
			if (flatten.currentSegment(tmpf) == PathIterator.SEG_MOVETO) {
				if (count > 0) {
					contours.add(count+1);
					count = 0;
				}
			}
			else {
				count++;
			}
			flatten.next();
		}
		if (count > 0) {
			contours.add(count + 1);
		}
        final float[][][] result = new float[contours.size()][][];

		int contour = -1;
		int pos = 0;
		float sx = 0;
		float sy = 0;
		// The slant key is added to every output point; with a null slant, the shift is zero.
		if (slant != null) {
			sx = (float) ((Vector2) slant.key).getX();
			sy = (float) ((Vector2) slant.key).getY();
		}
		float lx = 0;
		float ly = 0;
		flatten = outline.getPathIterator(null, 0.01);
		while (!flatten.isDone()) {
			switch (flatten.currentSegment(tmpf)) {
			case PathIterator.SEG_MOVETO:
				lx = tmpf[0];
				ly = tmpf[1];
				contour++;
				result[contour] = new float[contours.get(contour)][];
				pos = 0;
				break;

			// Close falls through and writes the contour's start point again, so each closed
			// polygon ends where it began.
			case PathIterator.SEG_CLOSE:
				tmpf[0] = lx;
				tmpf[1] = ly;
				// intentionally no break here...
			case PathIterator.SEG_LINETO:
				break;

			default:
				// A flattening iterator emits only moves, lines and closes.
				throw new RuntimeException ("Can't happen with flattening iterator!");
			}
			// Moves reach here too, so a move's point is always the first entry of its contour.
			result[contour][pos++] = new float[] { tmpf[0] + sx, tmpf[1] + sy };
			flatten.next();
		}
		return result;
	}
}
