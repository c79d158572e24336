package de.torrino.dxf.model.java3d;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.SegmentWalker;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector3D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.PointArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleStripArray;

/**
 * The <code>ProtoLine</code> class provides a generic means to collect vertices of
 * a polyline.
 *
 */
public class ProtoLine
{
    static final class WidthPoint extends Point3D
    {
        /**
         * These are the widths of the segment starting at this vertex: startWidth at this vertex
         * and endWidth at the next one.
         */
        double startWidth;
        double endWidth;

        public WidthPoint( double x, double y, double z,
                           double startWidth, double endWidth )
        {
            super( x, y, z );
        this.startWidth = startWidth;
        this.endWidth = endWidth;
        }

        public WidthPoint( double x, double y, double z )
        {
            this( x, y, z, 0.0, 0.0 );
        }
    }

    /**
     * This is set as soon as one vertex has a width and is never reset.
     */
    private boolean hasVariableWidth = false;
    private double length = 0.0;
    private List vertices = new ArrayList();
    private List stripOutlines;
    private List polylines;

    /**
     * List of Point3D instances where the length of the line
     * equals zero, i.e. for point objects.
     */
    private List points;

    private boolean closed = false;
    private boolean dashed = false;
    private WidthPoint lastVertex = null; // used by appendVertex() and close()

    /**
     * Adds the <CODE>Point3D</CODE> instance to the list of vertices
     * of the polyline. This method ignores the width information.
     * @param vertex the point.
     */
    public void addVertex( Point3D vertex )
    {
        addVertex( vertex.x, vertex.y, vertex.z );
    }

    /**
     * Adds the <CODE>Point3D</CODE> instance to the list of vertices
     * of the polyline containing the give set of width information.
     * @param vertex the point.
     * @param startWidth the width at the beginning of the segment starting
     *  at this vertex.
     * @param endWidth the width at the end of the segment starting
     *  at this vertex.
     */
    public void addVertex( Point3D vertex, double startWidth, double endWidth )
    {
        addVertex( vertex.x, vertex.y, vertex.z, startWidth, endWidth );
    }

    /**
     * Adds an coordinate triple to the list of vertices
     * of the polyline. This method ignores the width information.
     * @param x
     * @param y
     * @param z
     */
    public void addVertex( double x, double y, double z )
    {
        appendVertex( new WidthPoint( x, y, z ) );
    }

    /**
     * Adds an coordinate triple to the list of vertices
     * of the polyline containing the give set of width information.
     * @param x
     * @param y
     * @param z
     * @param startWidth the width at the beginning of the segment starting
     *  at this vertex.
     * @param endWidth the width at the end of the segment starting
     *  at this vertex.
     */
    public void addVertex( double x, double y, double z, double startWidth, double endWidth )
    {
        // Once any vertex has a nonzero width, the line is drawn as strips instead of plain
        // polylines.
        if( startWidth != 0.0 || endWidth != 0.0 )
        {
            hasVariableWidth = true;
        }
        appendVertex( new WidthPoint( x, y, z, startWidth, endWidth ) );
    }

    private void appendVertex( WidthPoint vertex )
    {
        // After close() the vertex list is fixed.
        if( closed )
        {
            throw new RuntimeException( "Not allowed to add vertex to closed line." );
        }
        if( lastVertex != null )
        {
            double dl = vertex.minus( lastVertex ).length();
            // Consecutive equal points are dropped, so the strip code, which divides by segment
            // length, never sees such a segment. length is the 3D sum of the segment lengths, and
            // fitLineStyle passes it to the line style.
            if( dl == 0.0 )
            {
                return; // ignore this vertex
            }
            length += dl;
        }
        lastVertex = vertex;
        vertices.add( vertex );
    }

    public void close()
    {
        if( ! closed )
        {
            closed = true;
            // The closing segment from the last vertex back to the first counts towards the
            // length. A second call adds nothing. A last vertex on the first is dropped, so the
            // closing segment, like the others, has a length.
            if( vertices.size() > 1 )
            {
                double dl = ((Point3D)vertices.get( 0 )).minus( lastVertex ).length();
                length += dl;
                if( dl == 0.0 )
                {
                    vertices.remove( vertices.size() - 1 );
                }
            }
        }
    }

    /**
     * Applies the given <CODE>LineStyle</CODE> to this line, i.e.
     * the line is split into several disconnected line-segments
     * or other 3D objects (like Points) or some attributes are
     * attached to it (like line-width for strip generation).
     * @param lineStyle the line style to be used or
     *  <CODE>null</CODE> if no line-style should be applied
     */
    public void fitLineStyle( final LineStyle lineStyle )
    {
        // A line needs at least two vertices. A single vertex becomes a point, and with no
        // vertices nothing is produced.
        if( vertices.size() > 1 )
        {
            // A null style, a null walker or a continuous style all draw the line in one piece.
            final SegmentWalker walker = (lineStyle == null) ? null : lineStyle.lineSegments( length, closed );
            if( walker != null && ! lineStyle.isContinuous() )
            {
                dashed = true;
                if( ! hasVariableWidth )
                {
                    fitDashes( walker );
                }
                else
                {
                    fitWidths( walker );
                }
            }
            else // continuous polyline:
            {
                dashed = false;
                if( hasVariableWidth )
                {
                    stripOutlines = new ArrayList( 1 );
                    WidthPoint w[] = new WidthPoint[ vertices.size() ];
                    vertices.toArray( w );
                    stripOutlines.add( buildStripPoints( w, closed ) );
                }
                else // fixed width lines can be drawn with plain polylines:
                {
                    polylines = new ArrayList( 1 );
                    // A closed polyline repeats its first vertex at the end, so 3 vertices give 4
                    // points.
                    Point3D p[] = new Point3D[ closed ? vertices.size() + 1 : vertices.size()];
                    int idx = 0;
                    for( Iterator i = vertices.iterator(); i.hasNext(); )
                    {
                        p[ idx++ ] = (WidthPoint)i.next();
                    }
                    if( closed && vertices.size() > 0 )
                    {
                        p[ idx ] = (WidthPoint)vertices.get( 0 );
                    }
                    polylines.add( p );
                }
            }
        }
        else if( vertices.size() > 0 )
        {
            points = new ArrayList( 1 );
            points.add( vertices.get( 0 ) );
        }
    }

    /**
     * Turns a polyline with widths into the vertex list of one triangle strip. Each segment's side
     * lines lie half its width to either side of it in x/y. Adjacent side lines are joined at
     * their intersection, and the result alternates the two sides: ret[2k] from s1, ret[2k+1] from
     * s2. Every outline point keeps the z of its vertex. An open polyline needs at least two
     * points, since w[1] is read.
     */
    private static Point3D[] buildStripPoints( WidthPoint w[], boolean closedPolyline )
    {
        int n = closedPolyline ? w.length + 1 : w.length;
        // Each segment adds at most two points per side, and two only when its side lines are
        // parallel, so 2*n slots are enough.
        Point3D s1[] = new Point3D[ 2 * n ], s2[] = new Point3D[ 2 * n ];
        Point3D p1[] = new Point3D[ 4 ], p2[] = new Point3D[ 4 ];
        int cnt = 0, startIdx = 0, previousIdx;
        Vector3D u[] = new Vector3D[ n ];

        if( closedPolyline )
        {
            // For a closed line the closing segment from the last vertex to the first acts as the
            // previous segment, so the corner at w[0] is joined like any other. With startIdx 1
            // and previousIdx 0, w[0] to w[1] then becomes the first regular segment.
            previousIdx = w.length - 1; // start-idx of the closing segment
            u[ 0 ] = w[ 0 ].minus( w[ previousIdx ] );
            double abs = u[ 0 ].length();
            // u is scaled to half unit length, so the perpendicular (-u.y, u.x) times the width
            // puts each side half the width from the center. Example: direction (4,0) and width 2
            // give u=(0.5,0) and offsets (0,1) and (0,-1), so the strip is 2 wide.
            u[ 0 ].scale( 0.5 / abs );
            /*
             * initial outline points of the closing segment
             * from the last to the first vertex:
             */
            p1[ 0 ] = new Point3D( w[ previousIdx ].x - u[ 0 ].y * w[ previousIdx ].startWidth,
                              w[ previousIdx ].y + u[ 0 ].x * w[ previousIdx ].startWidth,
                              w[ previousIdx ].z );
            p2[ 0 ] = new Point3D( w[ previousIdx ].x + u[ 0 ].y * w[ previousIdx ].startWidth,
                              w[ previousIdx ].y - u[ 0 ].x * w[ previousIdx ].startWidth,
                              w[ previousIdx ].z );
            p1[ 1 ] = new Point3D( w[ 0 ].x - u[ 0 ].y * w[ previousIdx ].endWidth,
                              w[ 0 ].y + u[ 0 ].x * w[ previousIdx ].endWidth,
                              w[ 0 ].z );
            p2[ 1 ] = new Point3D( w[ 0 ].x + u[ 0 ].y * w[ previousIdx ].endWidth,
                              w[ 0 ].y - u[ 0 ].x * w[ previousIdx ].endWidth,
                              w[ 0 ].z );
            startIdx = 1;
            previousIdx = 0;
        }
        else
        {
            /*
             * initial outline points of the first segment:
             */
            u[ 0 ] = w[ 1 ].minus( w[ 0 ] );
            double abs = u[ 0 ].length();
            u[ 0 ].scale( 0.5 / abs );
            p1[ 0 ] = new Point3D( w[ 0 ].x - u[ 0 ].y * w[ 0 ].startWidth,
                              w[ 0 ].y + u[ 0 ].x * w[ 0 ].startWidth,
                              w[ 0 ].z );
            p2[ 0 ] = new Point3D( w[ 0 ].x + u[ 0 ].y * w[ 0 ].startWidth,
                              w[ 0 ].y - u[ 0 ].x * w[ 0 ].startWidth,
                              w[ 0 ].z );
            p1[ 1 ] = new Point3D( w[ 1 ].x - u[ 0 ].y * w[ 0 ].endWidth,
                              w[ 1 ].y + u[ 0 ].x * w[ 0 ].endWidth,
                              w[ 1 ].z );
            p2[ 1 ] = new Point3D( w[ 1 ].x + u[ 0 ].y * w[ 0 ].endWidth,
                              w[ 1 ].y - u[ 0 ].x * w[ 0 ].endWidth,
                              w[ 1 ].z );
            // For an open line the first pair is the plain start of the first segment, with no
            // join.
            startIdx = 2;
            // the first angle pair and corresponding indices are done now:
            s1[ cnt ] = p1[ 0 ];
            s2[ cnt ] = p2[ 0 ];
            cnt++;
            previousIdx = 1;
        }
        for( int idx = startIdx; idx < w.length; idx++ )
        {
            u[ previousIdx ] = w[ idx ].minus( w[ previousIdx ] );
            double abs = u[ previousIdx ].length();
            u[ previousIdx ].scale( 0.5 / abs );
            /*
             * Compute the (x,y) coordinates of the 4 points
             * defining the outline of the segment
             * from w[ previousIdx ] to w[ idx ]:
             */
            p1[ 2 ] = new Point3D( w[ previousIdx ].x - u[ previousIdx ].y * w[ previousIdx ].startWidth,
                              w[ previousIdx ].y + u[ previousIdx ].x * w[ previousIdx ].startWidth,
                              w[ previousIdx ].z );
            p2[ 2 ] = new Point3D( w[ previousIdx ].x + u[ previousIdx ].y * w[ previousIdx ].startWidth,
                              w[ previousIdx ].y - u[ previousIdx ].x * w[ previousIdx ].startWidth,
                              w[ previousIdx ].z );
            p1[ 3 ] = new Point3D( w[ idx ].x - u[ previousIdx ].y * w[ previousIdx ].endWidth,
                              w[ idx ].y + u[ previousIdx ].x * w[ previousIdx ].endWidth,
                              w[ idx ].z );
            p2[ 3 ] = new Point3D( w[ idx ].x + u[ previousIdx ].y * w[ previousIdx ].endWidth,
                              w[ idx ].y - u[ previousIdx ].x * w[ previousIdx ].endWidth,
                              w[ idx ].z );
            /*
             * now compute the intersection of the strip's 2 lines.
             */
            Point3D cross1 = lineIntersection( p1 );
            Point3D cross2 = lineIntersection( p2 );
            // Slots 0-1 of p1 and p2 hold the previous segment's side line and slots 2-3 hold the
            // current one; their intersection is the shared corner on that side.
            if( cross1 != null && cross2 != null )
            {
                s1[ cnt ] = cross1;
                s2[ cnt ] = cross2;
                cnt++;
            }
            else // parallel lines, don't use intersection:
            {
                // Parallel side lines have no single corner, for example collinear segments whose
                // widths differ at the vertex. The end of the previous side and the start of the
                // current side are both kept, which gives a step in the outline.
                s1[ cnt ] = p1[ 1 ];
                s2[ cnt ] = p2[ 1 ];
                cnt++;
                s1[ cnt ] = p1[ 2 ];
                s2[ cnt ] = p2[ 2 ];
                cnt++;
            }
            // store new points as "old" points for next segment:
            p1[ 0 ] = p1[ 2 ];
            p1[ 1 ] = p1[ 3 ];
            p2[ 0 ] = p2[ 2 ];
            p2[ 1 ] = p2[ 3 ];
            previousIdx = idx;
        }
        if( closedPolyline )
        {
            u[ previousIdx ] = w[ 0 ].minus( w[ previousIdx ] );
            double abs = u[ previousIdx ].length();
            // appendVertex drops only consecutive duplicates, so the last vertex can still equal
            // the first. The closing segment then has no direction, and only the end pair of the
            // last segment is added.
            if( abs > 0.0 )
            {
                u[ previousIdx ].scale( 0.5 / abs );
                /*
                 * Compute the (x,y) coordinates of the 4 points
                 * defining the outline of the segment
                 * from w[ previousIdx ] back to w[ 0 ]:
                 */
                p1[ 2 ] = new Point3D( w[ previousIdx ].x - u[ previousIdx ].y * w[ previousIdx ].startWidth,
                                  w[ previousIdx ].y + u[ previousIdx ].x * w[ previousIdx ].startWidth,
                                  w[ previousIdx ].z );
                p2[ 2 ] = new Point3D( w[ previousIdx ].x + u[ previousIdx ].y * w[ previousIdx ].startWidth,
                                  w[ previousIdx ].y - u[ previousIdx ].x * w[ previousIdx ].startWidth,
                                  w[ previousIdx ].z );
                p1[ 3 ] = new Point3D( w[ 0 ].x - u[ previousIdx ].y * w[ previousIdx ].endWidth,
                                  w[ 0 ].y + u[ previousIdx ].x * w[ previousIdx ].endWidth,
                                  w[ 0 ].z );
                p2[ 3 ] = new Point3D( w[ 0 ].x + u[ previousIdx ].y * w[ previousIdx ].endWidth,
                                  w[ 0 ].y - u[ previousIdx ].x * w[ previousIdx ].endWidth,
                                  w[ 0 ].z );
                Point3D cross1 = lineIntersection( p1 );
                Point3D cross2 = lineIntersection( p2 );
                if( cross1 != null && cross2 != null )
                {
                    s1[ cnt ] = cross1;
                    s2[ cnt ] = cross2;
                    cnt++;
                }
                else // parallel lines, don't use intersection:
                {
                    s1[ cnt ] = p1[ 1 ];
                    s2[ cnt ] = p2[ 1 ];
                    cnt++;
                    s1[ cnt ] = p1[ 2 ];
                    s2[ cnt ] = p2[ 2 ];
                    cnt++;
                }
            }
            else // start- and end-point are equal:
            {
                s1[ cnt ] = p1[ 1 ];
                s2[ cnt ] = p2[ 1 ];
                cnt++;
            }
                // Repeating the first pair closes the strip into a ring.
                s1[ cnt ] = s1[ 0 ];
                s2[ cnt ] = s2[ 0 ];
                cnt++;
        }
        else
        {
            // An open strip ends with the plain end of the last segment.
            s1[ cnt ] = p1[ 1 ];
            s2[ cnt ] = p2[ 1 ];
            cnt++;
        }
        /*
         * cnt now contains the number of points
         * on each side of the strip.
         */
        Point3D ret[] = new Point3D[ cnt * 2 ];
        for( int idx = 0; idx < cnt; idx++ )
        {
            ret[ idx * 2 ] = s1[ idx ];
            ret[ idx * 2 + 1 ] = s2[ idx ];
        }
        return ret;
    }

    /**
     * Returns the single intersection Point3D instance between
     * two lines defined by the 4 Point3D instances in the array.
     * @param p an array of 4 Point3D instances which form 2
     * line-segments. The line-segments are expected to intersect
     * in a single point, e.g. a "point" is returned, not a line!
     * @return the single point intersecting the two lines or
     *  null if the lines are parallel.
     */
    private static Point3D lineIntersection( Point3D[] p )
    {
    /*
     * if the segments touch at their inner end points,
     * that point is the intersection:
     */
    if( p[ 1 ].x == p[ 2 ].x && p[ 1 ].y == p[ 2 ].y )
    {
        // Equal inner end points occur when a segment continues in the same direction with an
        // equal width at the vertex. Returning that point here keeps such a join from falling into
        // the parallel case (d == 0), which would add two pairs.
        return new Point3D( p[ 1 ].x, p[ 1 ].y, p[ 1 ].z );
    }
    Vector3D u[] = new Vector3D[ 2 ];
    u[ 0 ] = p[ 1 ].minus( p[ 0 ] );
    u[ 1 ] = p[ 3 ].minus( p[ 2 ] );
    /*
     * the solution is now given by the usual
     * "point = p0 + s * (p1-p0) = p2 + t * (p3-p2)"
     * equation, we are looking only for s:
     */
    Vector3D p2mp0 = p[ 2 ].minus( p[ 0 ] );
    // This is the 2D cross product of the two directions, and zero means parallel in x/y. The
    // lines are unbounded, so s may lie outside 0..1 and a sharp angle gives a corner far from the
    // vertex. Example: p0=(0,0), p1=(1,0), p2=(2,1), p3=(2,2) give d=1 and s=2, so the point is
    // (2,0).
    double d = (u[ 0 ].x * u[ 1 ].y - u[ 0 ].y * u[ 1 ].x);
    if( d == 0.0 )
    {
        return null;
    } else
    {
        double s = (p2mp0.x * u[ 1 ].y - p2mp0.y * u[ 1 ].x) / d;

            // The z value is taken from p[0] only.
            return new Point3D( p[ 0 ].x + s * u[ 0 ].x,
                            p[ 0 ].y + s * u[ 0 ].y,
                            p[ 0 ].z );
        }
    }

    private void fitDashes( final SegmentWalker lineSegments )
    {
        // Splits a fixed-width line into dashes. The walker gives positive values for dash
        // lengths, negative values for gap lengths and zero for dots. A dash that stays at its
        // start becomes an entry in points, and every other dash becomes a vertex array in
        // polylines. currentPoint carries over, so each dash or gap starts where the previous one
        // ended.
        final Point3D v[] = new Point3D[ vertices.size() ];
        vertices.toArray( v );
        int startIdx = 0, nextIdx = 1;
        Point3D currentPoint = v[ startIdx ];
        // There is one slot more than there are vertices, for the dash start plus every vertex it
        // crosses. When all slots are full, the final interpolated point replaces the last slot.
        Point3D polygon[] = new Point3D[ v.length + 1 ];
        int cnt = 0;

        while( lineSegments.hasMoreSegments() )
        {
            double segment;
            if( (segment = lineSegments.nextSegment()) >= 0.0 )
            {
                /*
                 * Add a new dash to the current shape:
                 */
                double segLen = (nextIdx < v.length) ? (v[ nextIdx ].minus( currentPoint ).length() ): 0.0;
                polygon[ 0 ] = currentPoint;

                int polyIdx = 1;
                // A dash longer than the rest of the current segment takes the next vertex as a
                // corner, so the dash bends with the line.
                while( segLen < segment )
                {
                    segment -= segLen;
                    currentPoint = v[ nextIdx++ ];
                    polygon[ polyIdx++ ] = currentPoint;
                    // On a closed line the walk wraps to vertex 0. On an open line the dash is cut
                    // at the last vertex.
                    if( nextIdx == v.length )
                    {
                        if( closed )
                        {
                            nextIdx = 0;
                        }
                        else
                        {
                            segment = 0.0;
                            break;
                        }
                    }
                    segLen = v[ nextIdx ].minus( currentPoint ).length();
                }
                if( segment > 0.0 )
                {
                    // linear interpolation in current segment:
                    Vector3D segmentVector = v[ nextIdx ].minus( currentPoint );
                    segmentVector.scale( (segment / segLen) );
                    currentPoint = currentPoint.plus( segmentVector );
                    if( polyIdx < polygon.length )
                    {
                        polygon[ polyIdx++ ] = currentPoint;
                    }
                    else
                    {
                        polygon[ polyIdx - 1 ] = currentPoint;
                    }
                }
                // copy contents of polygon to new shape:
                if( polyIdx == 1 )
                {
                    if( points == null )
                    {
                        points = new ArrayList();
                    }
                    points.add( new Point3D( polygon[ 0 ] ) );
                }
                else
                {
                    if( polylines == null )
                    {
                        polylines = new ArrayList();
                    }
                    // polygon is reused for every dash, so its points are copied before they are
                    // stored.
                    Point3D po[] = new Point3D[ polyIdx ];
                    for( int idx = 0; idx < polyIdx; idx++)
                    {
                        po[ idx ] = new Point3D( polygon[ idx ] );
                    }
                    polylines.add( po );
                }
            }
            else // skip gap:
            {
                double skipLength = -segment;
                double segLen = v[ nextIdx ].minus( currentPoint ).length();
                while( segLen < skipLength )
                {
                    skipLength -= segLen;
                    currentPoint = v[ nextIdx++ ];
                    if( nextIdx == v.length )
                    {
                        if( closed )
                        {
                            nextIdx = 0;
                        }
                        else
                        {
                            skipLength = 0.0;
                            break;
                        }
                    }
                    segLen = v[ nextIdx ].minus( currentPoint ).length();
                }
                if( skipLength > 0.0 )
                {
                    // linear interpolation in current segment:
                    Vector3D segmentVector = v[ nextIdx ].minus( currentPoint );
                    segmentVector.scale( skipLength / segLen );
                    currentPoint = currentPoint.plus( segmentVector );
                }
            }
        }
    }

    private void fitWidths( final SegmentWalker lineSegments )
    {
        // Dashing for lines with widths. Each dash becomes a list of WidthPoint with widths
        // interpolated at the dash ends. The list becomes a strip outline when a gap or the end of
        // the walk is reached. A dot becomes a short cross line as wide as the line at that spot.
        final WidthPoint v[] = new WidthPoint[ vertices.size() ];
        vertices.toArray( v );
        int startIdx = 0, nextIdx = (0 + 1) % v.length, lastUsedIdx = 0;
        // This is a copy because the gap step moves currentPoint in place with add, and that must
        // not move vertex 0.
        Point3D currentPoint = new Point3D( v[ startIdx ] );
        double segLen = v[ nextIdx ].minus( currentPoint ).length();
        double dashPos = 0.0;
        // normalVector[i] is the half-unit x/y normal of the segment starting at vertex i. A
        // segment with no x/y extent reuses the previous normal. The extra slot for a closed line
        // holds the closing segment.
        Vector3D normalVector[] = new Vector3D[ v.length + (closed ? 1 : 0) ];
        for( int idx = 0; idx < v.length; idx++ )
        {
            Vector3D s = v[ (idx + 1) % v.length ].minus( v[ idx ] );
            if( s.x != 0.0 || s.y != 0.0 )
            {
                normalVector[ idx ] = new Vector3D( -s.y, s.x, 0.0 ); // both lines will have same width
                normalVector[ idx ].normalize();
                normalVector[ idx ].scale( 0.5 );
            } else
            {
                normalVector[ idx ] = normalVector[ idx - 1 ];
            }
        }
        if( closed )
        {
            Vector3D s = v[ 0 ].minus( v[ v.length - 1 ] );
            if( s.x != 0.0 && s.y != 0.0 )
            {
                normalVector[ normalVector.length - 1 ] = new Vector3D( -s.y, s.x, 0.0 ); // both lines will have same width
                normalVector[ normalVector.length - 1 ].normalize();
                normalVector[ normalVector.length - 1 ].scale( 0.5 );
            }
            else
            {
                normalVector[ normalVector.length - 1 ] = normalVector[ normalVector.length - 2 ];
            }
        }
        else
        {
            // For an open line the last vertex starts no segment, so it takes over the normal of
            // the last real segment.
            normalVector[ normalVector.length - 1 ] = normalVector[ normalVector.length - 2 ];
        }
        List middlePoints = closed ? new ArrayList() : null;
        List polygon = null;
        while( lineSegments.hasMoreSegments() )
        {
            double segment = lineSegments.nextSegment();
            if( segment == 0.0 ) // mid-point:
            {
                if( middlePoints != null )
                {
                    middlePoints = null;
                }
                Vector3D n = new Vector3D( normalVector[ lastUsedIdx ] );
                // The width at dashPos along the segment starting at lastUsedIdx, with segLen the
                // full length of that segment. Example: widths 2 to 4, segLen 10 and dashPos 5
                // give 3.
                n.scale( v[ lastUsedIdx ].startWidth
                         + ((v[ lastUsedIdx ].endWidth - v[ lastUsedIdx ].startWidth)
                            * dashPos / segLen) );
                if( polylines == null )
                {
                    polylines = new ArrayList();
                }
                // The cross line runs from +n to -n. n is the half-unit normal times the width, so
                // the line is exactly as long as the width.
                polylines.add( new Point3D[] { currentPoint.plus( n ), currentPoint.minus( n ) } );
            }
            else if( segment > 0.0 ) // line element
            {
                // segmentLength is what remains from currentPoint to the next vertex. segLen stays
                // the full segment length used for width interpolation.
                double segmentLength = v[ nextIdx ].minus( currentPoint ).length();
                polygon = new ArrayList();
                double currentWidth = v[ lastUsedIdx ].startWidth
                                      + ((v[ lastUsedIdx ].endWidth - v[ lastUsedIdx ].startWidth)
                                         * dashPos / segLen);
                while( segmentLength < segment )
                {
                    segment -= segmentLength;
                    // Each vertex crossed closes a piece that runs from the current width to that
                    // segment's end width.
                    polygon.add( new WidthPoint( currentPoint.x, currentPoint.y, currentPoint.z,
                                                 currentWidth, v[ lastUsedIdx ].endWidth ) );
                    lastUsedIdx = nextIdx++;
                    currentPoint = new Point3D( v[ lastUsedIdx ] );
                    currentWidth = v[ lastUsedIdx ].startWidth;
                    if( nextIdx == v.length )
                    {
                        if( closed )
                        {
                            nextIdx = 0;
                        }
                        else
                        {
                            segment = 0.0;
                            break;
                        }
                    }
                    segLen = v[ nextIdx ].minus( currentPoint ).length();
                    segmentLength = segLen;
                    dashPos = 0.0;
                }
                dashPos += segment;
                double endWidth = v[ lastUsedIdx ].startWidth
                                  + ((v[ lastUsedIdx ].endWidth - v[ lastUsedIdx ].startWidth)
                                     * dashPos / segLen);
                // The point where the dash stops carries the interpolated width, both here and, as
                // start and end, in the point below.
                polygon.add( new WidthPoint( currentPoint.x, currentPoint.y, currentPoint.z,
                                             currentWidth, endWidth ) );
                if( segment > 0.0 )
                {
                    // linear interpolation in current segment:
                    Vector3D lwpv = v[ nextIdx ].minus( currentPoint );
                    lwpv.scale( (segment / segmentLength) );
                    currentPoint = currentPoint.plus( lwpv );
                    polygon.add( new WidthPoint( currentPoint.x, currentPoint.y, currentPoint.z,
                                                 endWidth, endWidth ) );
                }
            }
            else // skip gap:
            {
                // A gap ends the pending dash. A dash is always built as an open strip.
                if( polygon != null ) // add completed line-strip to list of strips:
                {
                    if( polygon.size() > 0 )
                    {
                        if( stripOutlines == null )
                        {
                            stripOutlines = new ArrayList();
                        }
                        WidthPoint w[] = new WidthPoint[ polygon.size() ];
                        polygon.toArray( w );
                        stripOutlines.add( buildStripPoints( w, false ) );
                    }
                    polygon = null;
                }
                double skipLength = -segment;
                double segmentLength = v[ nextIdx ].minus( currentPoint ).length();
                while( segmentLength < skipLength )
                {
                    skipLength -= segmentLength;
                    lastUsedIdx = nextIdx++;
                    currentPoint = new Point3D( v[ lastUsedIdx ] );
                    if( nextIdx == v.length )
                    {
                        if( closed )
                        {
                            nextIdx = 0;
                        }
                        else
                        {
                            skipLength = 0.0;
                            break;
                        }
                    }
                    segLen = v[ nextIdx ].minus( currentPoint ).length();
                    segmentLength = segLen;
                    dashPos = 0.0;
                }
                if( skipLength > 0.0 )
                {
                    // linear interpolation in current segment:
                    Vector3D segmentVector = v[ nextIdx ].minus( currentPoint );
                    segmentVector.scale( skipLength / segmentLength );
                    currentPoint.add( segmentVector );
                    dashPos += skipLength;
                }
            }
        }
        if( polygon == null )
        {
            polygon = middlePoints;
        }
        else if( middlePoints != null )
        {
            polygon.addAll( middlePoints );
        }

        // This builds the dash still pending when the walk ends.
        if( (polygon != null) && (polygon.size() > 0) )
        {
            if( stripOutlines == null )
            {
                stripOutlines = new ArrayList();
            }
            WidthPoint w[] = new WidthPoint[ polygon.size() ];
            polygon.toArray( w );
            stripOutlines.add( buildStripPoints( w, false ) );
        }
    }

    /**
     * Builds lines, dashes and strips from the lines between the
     * previously added vertices, e.g. the return value is a list
     * containing 0 to 3 Shape3D instances
     * containing the lines, dashes and strips.
     * The geometry is extruded in z direction by the given width.
     * @param width the z offset by which the geometry is extruded or 0.0
     * if no extrusion should be done.
     * @param normalGenerator the normal generator
     * @return a list of Shape3D instances
     */
    public List getShapes( double width, NormalGenerator normalGenerator )
    {
        // The extrusion here is along z only.
        Vector3D w = new Vector3D( 0.0, 0.0, width );
        return getShapes( w, normalGenerator );
    }

    private static void swapPairs( Point3D p[] )
    {
        // Swapping each even/odd pair flips the winding of every triangle in a strip. A trailing
        // odd element stays in place.
        for( int idx = 0; idx < p.length-1; idx += 2 )
        {
            Point3D swap = p[ idx ];
            p[ idx ] = p[ idx + 1 ];
            p[ idx + 1 ] = swap;
        }
    }

    public static Shape3D createTriangleStripShape( Collection strips,
                                                    boolean addCaps,
                                                    Vector3D forwardOffset,
                                                    NormalGenerator normalGenerator )
    {
        // Each strip is an interleaved outline as built by buildStripPoints. With a nonzero offset
        // each strip becomes a solid made of the outline at its base, a copy shifted by
        // forwardOffset, and walls between the two.
        Shape3D ret = new Shape3D();

        // forwardOffset can be null:
        double width = (forwardOffset != null) ? forwardOffset.length() : 0.0;
        if( width != 0.0 )
        {
            for( Iterator i = strips.iterator(); i.hasNext();)
            {
                // stripPoints is the array held in strips itself, so the swapPairs call below
                // changes it in place.
                Point3D stripPoints[] = (Point3D[])i.next();
                Point3D shiftedPoints[] = new Point3D[ stripPoints.length ];
                for( int idx = 0; idx < stripPoints.length; idx++ )
                {
                    shiftedPoints[ idx ] = stripPoints[ idx ].plus( forwardOffset );
                }
                // Closed undashed strips are rings with an inner and an outer edge, and each edge
                // gets its own wall. One wall is built from the even (s1) points and the other
                // from the odd (s2) points. The two extra slots repeat the first point of that
                // edge to close the wall.
                if( addCaps )
                {
                    // create the two side walls of the closed strip (each a triangle-strip)
                    TriangleStripArray capGeom1 = new TriangleStripArray( stripPoints.length + 2,
                                                                          GeometryArray.COORDINATES,
                                                                          new int[] { stripPoints.length + 2 } );
                    TriangleStripArray capGeom2 = new TriangleStripArray( stripPoints.length + 2,
                                                                          GeometryArray.COORDINATES,
                                                                          new int[] { stripPoints.length + 2 } );
                    for( int idx = 0; idx < stripPoints.length; idx++ )
                    {
                        if( idx % 2 == 0 )
                        {
                            capGeom1.setCoordinate( idx, Utilities.point2point( stripPoints[ idx ] ) );
                            capGeom1.setCoordinate( idx + 1, Utilities.point2point( shiftedPoints[ idx ] ) );
                        }
                        else
                        {
                            capGeom2.setCoordinate( idx - 1, Utilities.point2point( stripPoints[ idx ] ) );
                            capGeom2.setCoordinate( idx, Utilities.point2point( shiftedPoints[ idx ] ) );
                        }
                    }
                    capGeom1.setCoordinate( stripPoints.length, Utilities.point2point( stripPoints[ 0 ] ) );
                    capGeom1.setCoordinate( stripPoints.length + 1, Utilities.point2point( shiftedPoints[ 0 ] ) );
                    capGeom2.setCoordinate( stripPoints.length, Utilities.point2point( stripPoints[ 1 ] ) );
                    capGeom2.setCoordinate( stripPoints.length + 1, Utilities.point2point( shiftedPoints[ 1 ] ) );
                    ret.addGeometry( addNormals( capGeom1, normalGenerator ) );
                    ret.addGeometry( addNormals( capGeom2, normalGenerator ) );
                }
                else
                {
                    // An open strip has a single edge: the even points forward, then the odd
                    // points backward, then the first point again. Example with 4 points: slots
                    // 0-1 take point 0, 2-3 point 2, 4-5 point 3, 6-7 point 1 and 8-9 point 0,
                    // which is 2*4+2 slots.
                    TriangleStripArray capGeom = new TriangleStripArray( 2*stripPoints.length+2,
                                                                        GeometryArray.COORDINATES,
                                                                        new int[] { 2*stripPoints.length+2 } );
                    for( int idx = 0; idx < stripPoints.length; idx++ )
                    {
                        if( idx % 2 == 0 )
                        {
                            capGeom.setCoordinate( idx, Utilities.point2point( stripPoints[ idx ] ) );
                            capGeom.setCoordinate( idx + 1, Utilities.point2point( shiftedPoints[ idx ] ) );
                        }
                        else
                        {
                            capGeom.setCoordinate( 2 * stripPoints.length - idx, Utilities.point2point( shiftedPoints[ idx ] ) );
                            capGeom.setCoordinate( 2 * stripPoints.length - idx - 1, Utilities.point2point( stripPoints[ idx ] ) );
                        }
                    }
                    capGeom.setCoordinate( 2 * stripPoints.length, Utilities.point2point( stripPoints[ 0 ] ) );
                    capGeom.setCoordinate( 2 * stripPoints.length + 1, Utilities.point2point( shiftedPoints[ 0 ] ) );
                    ret.addGeometry( addNormals( capGeom, normalGenerator ) );
                }
                // create the 2 basic sides (forward and backward):
                swapPairs( (width > 0.0) ? stripPoints : shiftedPoints ); // reverse the winding of one side
                // width is a nonzero length here, so it is positive and the base face was reversed
                // above to face away from the shifted face.
                TriangleStripArray geom = new TriangleStripArray( stripPoints.length,
                                                                       GeometryArray.COORDINATES,
                                                                       new int[] { shiftedPoints.length } );
                geom.setCoordinates( 0, Utilities.points2points( shiftedPoints ) );
                ret.addGeometry( addNormals( geom, normalGenerator ) );
                geom = new TriangleStripArray( stripPoints.length,
                                               GeometryArray.COORDINATES,
                                               new int[] { stripPoints.length } );
                geom.setCoordinates( 0, Utilities.points2points( stripPoints ) );
                ret.addGeometry( addNormals( geom, normalGenerator ) );
            }
        }
        else // no offset required => just create plain strips:
        {
            for( Iterator i = strips.iterator(); i.hasNext();)
            {
                Point3D stripPoints[] = (Point3D[])i.next();
                TriangleStripArray geom = new TriangleStripArray( stripPoints.length,
                                                                       GeometryArray.COORDINATES,
                                                                       new int[] { stripPoints.length } );
                geom.setCoordinates( 0, Utilities.points2points( stripPoints ) );
                ret.addGeometry( addNormals( geom, normalGenerator ) );
            }
        }

        return ret;
    }

    /**
     * Builds lines, dashes and strips from the lines between the
     * previously added vertices, e.g. the return value is a list
     * containing 0 to 3 Shape3D instances
     * containing the lines, dashes and strips.
     * The geometry is extruded by the given offset vector.
     * @param forwardOffset the offset by which the geometry is extruded,
     * a zero length vector if no extrusion should be done.
     * @param normalGenerator the normal generator
     * @return a list of Shape3D instances
     */
    public List getShapes( Vector3D forwardOffset, NormalGenerator normalGenerator )
    {
        // Slot 0 collects triangle strips and extruded polyline walls, slot 1 lines and slot 2
        // points. Empty slots are dropped from the returned list, so a list index does not name a
        // kind. forwardOffset must not be null here.
        Shape3D shapes[] = new Shape3D[ 3 ];

        double width = forwardOffset.length();
        if( stripOutlines != null )
        {
            // Only a closed undashed line gives ring-shaped strips that need two walls.
            shapes[ 0 ] = createTriangleStripShape( stripOutlines, closed && ! dashed, forwardOffset, normalGenerator );
        }
        if( polylines != null )
        {
        if( width != 0.0 )
        {
            if( shapes[ 0 ] == null )
            {
                shapes[ 0 ] = new Shape3D();
            }
            for( Iterator i = polylines.iterator(); i.hasNext();)
            {
                Point3D p[] = (Point3D[])i.next();
                // An extruded polyline becomes a wall strip of base and shifted point pairs, added
                // without generated normals.
                TriangleStripArray capGeom = new TriangleStripArray( 2*p.length,
                                                                       GeometryArray.COORDINATES,
                                                                       new int[] { 2*p.length } );
                for( int idx = 0; idx < p.length; idx++ )
                {
                    capGeom.setCoordinate( idx * 2, Utilities.point2point( p[ idx ] ) );
                    capGeom.setCoordinate( idx * 2 + 1, Utilities.point2point( p[ idx ].plus( forwardOffset ) ) );
                }
                shapes[ 0 ].addGeometry( capGeom );
            }
        }
            else // no offset required => just create plain polylines:
            {
                shapes[ 1 ] = new Shape3D();
                for( Iterator i = polylines.iterator(); i.hasNext();)
                {
                    Point3D p[] = (Point3D[])i.next();
                    // A two-point polyline, such as a straight dash, goes into a LineArray.
                    if( p.length != 2 )
                    {
                        LineStripArray geom = new LineStripArray( p.length,
                                                                   GeometryArray.COORDINATES,
                                                                   new int[] { p.length } );
                        geom.setCoordinates( 0, Utilities.points2points( p ) );
                        shapes[ 1 ].addGeometry( geom );
                    }
                    else // create a LineArray instead:
                    {
                        LineArray geom = new LineArray( p.length, GeometryArray.COORDINATES );
                        geom.setCoordinates( 0, Utilities.points2points( p ) );
                        shapes[ 1 ].addGeometry( geom );
                    }
                }
            }
        }
        if( points != null )
        {
            Point3D p[] = new Point3D[ points.size() ];
            points.toArray( p );
            if( width != 0.0 )
            {
            if( shapes[ 1 ] == null )
            {
                shapes[ 1 ] = new Shape3D();
            }
                // Extruded points become line segments from each point to that point plus the
                // offset.
                LineArray lineGeom = new LineArray( 2 * p.length, GeometryArray.COORDINATES );
                for( int idx = 0; idx < p.length; idx++ )
                {
                    lineGeom.setCoordinate( idx * 2, Utilities.point2point( p[ idx ] ) );
                    lineGeom.setCoordinate( idx * 2 + 1, Utilities.point2point( p[ idx ].plus( forwardOffset ) ) );
                }
                shapes[ 1 ].addGeometry( lineGeom );
            }
            else // no offset required => just create a point array for the list of points:
            {
                shapes[ 2 ] = new Shape3D();
                PointArray geom = new PointArray( p.length,
                                                   GeometryArray.COORDINATES );
                geom.setCoordinates( 0, Utilities.points2points( p ) );
                shapes[ 2 ].addGeometry( geom );
            }
        }

        // finally collect the actually created shapes:
        List ret = new ArrayList( 3 );
        for( int idx = 0; idx < shapes.length; idx++ )
        {
            if( shapes[ idx ] != null )
            {
                ret.add( shapes[ idx ] );
            }
        }

        return ret;
    }

    private static GeometryArray addNormals( GeometryArray ga, NormalGenerator normalGenerator )
    {
        // The normal generator works on indexed GeometryInfo data, so the geometry is indexed and
        // compacted first.
        GeometryInfo gi = new GeometryInfo( ga );
        gi.indexify();
        gi.compact();
        normalGenerator.generateNormals( gi );

        return gi.getGeometryArray();
    }
}
