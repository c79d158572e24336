/*
 * Supplies shared helpers for character shapes. toChars splits a code point into UTF-16 units.
 * copyPath rebuilds an outline through an optional transform, writing a move only once a segment
 * follows it and skipping line segments that repeat the previous end point. flattenContours turns
 * an outline into one point array per contour. getFlattenedContours joins these for subclasses,
 * which supply getShape and getAlignment; the alignment box's first corner offsets the points only
 * in vertical mode.
 */
package de.torrino.dxf.fonts;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import unnamed.Pair;
import unnamed.ShapePath;
import unnamed.ClipMath;
import unnamed.Vector2D;

/**
 * A character shape with basic functionality
 *
 */
public abstract class BasicCharShape implements CharShape
{
    /**
     * Code points from 0x10000 up become a surrogate pair. For example, 0x1F600 leaves offset
     * 0xF600: its upper bits 0x3D plus the high surrogate base give 0xD83D, and its low ten bits
     * 0x200 plus the low base give 0xDE00. Smaller values become one char.
     */
    public static char[] toChars( int codePoint )
    {
        if( codePoint >= Character.MIN_SUPPLEMENTARY_CODE_POINT )
        {
            // Offset from the first supplementary code point
            int planeCodePoint = codePoint - Character.MIN_SUPPLEMENTARY_CODE_POINT;

            return new char[]{
                  (char)( ( planeCodePoint >>> 10 ) + Character.MIN_HIGH_SURROGATE ),
                  (char)( ( planeCodePoint & 0x3ff ) + Character.MIN_LOW_SURROGATE ),
            };
        }
        else
        {
            return new char[]{ (char)codePoint };
        }
    }

    /**
     * A null shape yields ClipMath.EMPTY_SHAPE. The transform is applied by the path iterator. A
     * move is held back in possiblyDisposedPoint until a drawing or close segment follows, so a
     * run of moves collapses to the last one and a trailing move is dropped.
     */
    protected static Shape copyPath( final Shape shape, final AffineTransform tx )
    {
        if( shape == null ) return ClipMath.EMPTY_SHAPE;
        // Copy 2D path
        PathIterator pi = shape.getPathIterator( tx );
        // The copy keeps the source's winding rule.
        ShapePath gp = ClipMath.createPath( pi.getWindingRule() );
        // Six slots hold the control and end points of a cubic segment, the largest segment type.
        float[] coords = new float[6];
        // Save this item. If it is still set after processing the next item,
        // it is dropped.
        Point2D possiblyDisposedPoint = null;
        // End point of the last emitted segment, compared against to drop repeated line points.
        Point2D actPoint = new Point2D.Float();

        while( !pi.isDone() )
        {
            switch( pi.currentSegment( coords ) )
            {
                case PathIterator.SEG_MOVETO:
                    // Created on the first move and reused afterwards; a later move overwrites one
                    // that was never flushed.
                    if( possiblyDisposedPoint == null )
                    {
                        possiblyDisposedPoint = new Point2D.Float( coords[0], coords[1] );
                    }
                    else
                    {
                        possiblyDisposedPoint.setLocation( coords[0], coords[1] );
                    }
                    break;
                case PathIterator.SEG_LINETO:
                    // A pending move is written first, and the line after it is kept even if it
                    // ends on the move point.
                    if( possiblyDisposedPoint != null )
                    {
                        // Copy last possibly disposed point
                        gp.moveTo( (float)possiblyDisposedPoint.getX(), (float)possiblyDisposedPoint.getY() );
                        actPoint.setLocation( possiblyDisposedPoint );
                        possiblyDisposedPoint = null;
                    }
                    else
                    {
                        // Copy only if the coordinates differ
                        if( actPoint.getX() == coords[0] && actPoint.getY() == coords[1] ) break;
                    }
                    // Otherwise a line to (2,3) right after a segment that ended at (2,3) is
                    // skipped as zero-length.
                    gp.lineTo( coords[0], coords[1] );
                    actPoint.setLocation( coords[0], coords[1] );
                    break;
                // Curves are copied without a duplicate check, flushing any pending move first.
                case PathIterator.SEG_QUADTO:
                    if( possiblyDisposedPoint != null )
                    {
                        gp.moveTo( (float)possiblyDisposedPoint.getX(), (float)possiblyDisposedPoint.getY() );
                        possiblyDisposedPoint = null;
                    }
                    gp.quadTo( coords[0], coords[1], coords[2], coords[3] );
                    actPoint.setLocation( coords[2], coords[3] );
                    break;
                case PathIterator.SEG_CUBICTO:
                    if( possiblyDisposedPoint != null )
                    {
                        gp.moveTo( (float)possiblyDisposedPoint.getX(), (float)possiblyDisposedPoint.getY() );
                        possiblyDisposedPoint = null;
                    }
                    gp.curveTo( coords[0], coords[1], coords[2], coords[3], coords[4], coords[5] );
                    actPoint.setLocation( coords[4], coords[5] );
                    break;
                case PathIterator.SEG_CLOSE:
                    // A close right after a move still emits that move, so a single-point contour
                    // survives.
                    if( possiblyDisposedPoint != null )
                    {
                        // A single point path segment is possible - so deal with it.
                        gp.moveTo( (float)possiblyDisposedPoint.getX(), (float)possiblyDisposedPoint.getY() );
                        possiblyDisposedPoint = null;
                    }
                    gp.closePath();
                    break;
            }
            pi.next();
        }

        gp.complete();
        return gp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float[][][] getFlattenedContours( boolean vertical )
    {
        // Outside vertical mode no alignment is passed, so the points keep their outline
        // coordinates.
        return flattenContours( getShape( vertical ), vertical ? getAlignment() : null );
    }

    /**
     * Flattens with flatness 0.01 in two passes over the same outline: the first counts the points
     * of each contour so each array is sized exactly, and the second fills them. A contour's size
     * is its non-move segments plus one for the start point. For example, moveTo, three lineTo and
     * a close give five points, the fifth repeating the start.
     */
    protected static float[][][] flattenContours( Shape shape, Pair alignmentBox )
    {
        // Get contour path element count
        List<Integer> elementsPerContour = new LinkedList<Integer>();
        // A flattening iterator yields only moves, lines and closes, so two coordinates suffice.
        float[] coords = new float[2];
        int actElementCount = 0;

        for( PathIterator pi = shape.getPathIterator( null, 0.01 ); !pi.isDone(); pi.next() )
        {
            if( pi.currentSegment( coords ) == PathIterator.SEG_MOVETO )
            {
                // New contour begins - store actual and reset
                if( actElementCount > 0 )
                {
                    // +1 for the starting point
                    elementsPerContour.add( Integer.valueOf( actElementCount + 1 ) );
                    actElementCount = 0;
                }
            }
            else
            {
                actElementCount++;
            }
        }
        // The last contour has no following move to store its count, so it is stored here.
        if( actElementCount > 0 )
        {
            elementsPerContour.add( Integer.valueOf( actElementCount + 1 ) );
        }

        // Size contour array
        float[][][] result = new float[elementsPerContour.size()][][];

        // Setup loop variables
        int actContourNum = -1;
        int actPointIndex = 0;
        float ox = 0;
        float oy = 0;
        if( alignmentBox != null )
        {
            ox = (float)( (Vector2D)alignmentBox.first ).getX();
            oy = (float)( (Vector2D)alignmentBox.first ).getY();
        }
        float startx = 0;
        float starty = 0;

        // Iterating again with the same flatness gives the same segments, so the indices match the
        // counted sizes.
        for( PathIterator pi = shape.getPathIterator( null, 0.01 ); !pi.isDone(); pi.next() )
        {
            switch( pi.currentSegment( coords ) )
            {
                case PathIterator.SEG_MOVETO:
                    startx = coords[0];
                    starty = coords[1];
                    actContourNum++;
                    result[actContourNum] = new float[elementsPerContour.get( actContourNum ).intValue()][];
                    actPointIndex = 0;
                    break;
                case PathIterator.SEG_LINETO:
                    break;
                case PathIterator.SEG_CLOSE:
                    // A close contributes the contour's start point, which closes the point ring
                    // explicitly.
                    coords[0] = startx;
                    coords[1] = starty;
                    break;
                // Flattening removes curve segments, so any other type ends with an exception.
                default:
                    // Should not happen
                    throw new RuntimeException( "Can't happen with flattening iterator!" );
            }
            // Each move, line and close adds one point at the next index, shifted by the offset.
            result[actContourNum][actPointIndex++] = new float[]{ coords[0] + ox, coords[1] + oy };
        }

        return result;
    }
}
