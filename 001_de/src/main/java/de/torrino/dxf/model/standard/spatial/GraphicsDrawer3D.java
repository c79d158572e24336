/*
 * Draws lines, polylines and shapes onto a Graphics2D by running every point through the given
 * Transformation3D and using the resulting x and y; a point whose transformed z is negative is not
 * drawn. Lines and shapes that contain such a point are dropped whole, and outlined polylines are
 * split around it. The scratch objects are fields reused by each call, so each call overwrites the
 * previous call's data. isClipped lets callers skip items whose transformed bounds miss the
 * graphics clip.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.DrawMode;
import de.torrino.geom.Bounds;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.geom.PolylineShape;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

/**
 * An extended version of {@link AbstractBasicGraphicsDrawer3D} which
 * transforms the 3D points and draws their 2D projections.
 * It is useful for drawing into a
 * non-3D {@link java.awt.Graphics2D} context.
 */

public class GraphicsDrawer3D extends AbstractBasicGraphicsDrawer3D
{
    private final Line2D.Double line = new Line2D.Double();
    /**
     * Starts with room for 1024 vertices; drawPolyline adjusts it to n on each call.
     */
    private final PolylineShape polyline =
        GeometryTool.createPolyline( 1024 );
    private final Point3D point = new Point3D();
    private final double segment[] = new double[6];
    private final GeneralShape path = GeometryTool.createGeneralShape( 0 );
    /**
     * When false, isClipped always reports false, so every item is drawn.
     */
    private final boolean clipEnabled;

    public GraphicsDrawer3D( Graphics2D graphics )
    {
        // Defaults to high-quality hints and clipping on.
        this( graphics, true );
    }


    public GraphicsDrawer3D( Graphics2D graphics, boolean useHighQualityHints )
    {
        this( graphics, useHighQualityHints, true );
    }


    public GraphicsDrawer3D( Graphics2D graphics,
                             boolean useHighQualityHints,
                             boolean clipEnabled )
    {
        super( graphics, useHighQualityHints );
        this.clipEnabled = clipEnabled;
    }


    public void drawLine( Point3D p1, Point3D p2, Transformation3D t, Color color )
    {
        point.setFrom( p1 );
        t.transform( point );
        // A negative z at either end drops the whole line.
        if(point.z < 0)
            return;
        double x1 = point.x;
        double y1 = point.y;
        point.setFrom( p2 );
        t.transform( point );
        if(point.z < 0)
            return;
        line.setLine( x1, y1, point.x, point.y );
        g.setColor( color );
        g.draw( line );
    }


    public void drawPolyline( Point3D[] p, int n,
                              Transformation3D t, Color color,
                              DrawMode type )
    {
        polyline.reset();
        polyline.adjustCapacity( n );
        // The closed flag is cleared below once a vertex is rejected.
        polyline.setClosed( type.isClosed() );
        g.setColor( color );
        for( int i = 0; i < n; i++ )
        {
            point.setFrom(p[i]);
            t.transform( point );
            if(point.z < 0)
            {
                if( type.isFilled() )
                    return; // a filled polyline is not drawn at all if any vertex is unsuitable
                // For outlines, the vertices collected so far are drawn as an open piece and a new
                // piece starts after the rejected vertex; e.g. with five vertices and vertex 2
                // rejected, 0-1 is drawn, then 3-4 collects.
                polyline.setClosed( false );
                if( polyline.getNumberVertices() > 0 )
                {
                    g.draw( polyline );
                    polyline.reset();
                }
            }
            else
                polyline.addVertex( point.x, point.y );
        }
        if( polyline.getNumberVertices() > 0 )
        {
            // After a break, the last piece is extended to the projection of the first vertex,
            // unless that vertex itself has negative z.
            if( type.isClosed() && !polyline.isClosed() )
            {
                // Continuing the example, the last piece becomes 3-4-0 when a closed polyline was
                // requested.
                point.setFrom(p[0]);
                t.transform( point );
                if( point.z >= 0 )
                    polyline.addVertex( point.x, point.y );
            }
            // Filling is only reached when no vertex was rejected, because filled polylines return
            // earlier.
            if( type.isFilled() )
                g.fill( polyline );
            else
                g.draw( polyline );
        }
    }


    public void drawShape( Shape shape, Transformation3D t,
                           Color color, boolean fill)
    {
        // path is reused; any rejected point returns before the color is set or anything is drawn,
        // so none of the shape appears.
        path.reset();
        // Unflattened iteration keeps curves; each control and end point is transformed
        // separately, giving a 2D curve through the projected control points.
        PathIterator it = shape.getPathIterator( null );
        while( !it.isDone() )
        {
            switch( it.currentSegment( segment ) )
            {
                case PathIterator.SEG_MOVETO:
                    point.x = segment[0];
                    point.y = segment[1];
                    point.z = 0;
                    t.transform( point );
                    if(point.z < 0)
                        return;
                    path.moveTo( point );
                    break;

                case PathIterator.SEG_LINETO:
                    point.x = segment[0];
                    point.y = segment[1];
                    point.z = 0;
                    t.transform( point );
                    if(point.z < 0)
                        return;
                    path.lineTo( point );
                    break;

                case PathIterator.SEG_QUADTO: // Bezier
                    point.x = segment[0];
                    point.y = segment[1];
                    point.z = 0;
                    t.transform( point );
                    if(point.z < 0)
                        return;
                    double x1 = point.x;
                    double y1 = point.y;
                    point.x = segment[2];
                    point.y = segment[3];
                    point.z = 0;
                    t.transform( point );
                    if(point.z < 0)
                        return;
                    path.quadTo( x1, y1, point.x, point.y );
                    break;

                case PathIterator.SEG_CUBICTO: // Bezier
                    point.x = segment[0];
                    point.y = segment[1];
                    point.z = 0;
                    t.transform( point );
                    if(point.z < 0)
                        return;
                    x1 = point.x;
                    y1 = point.y;
                    point.x = segment[2];
                    point.y = segment[3];
                    point.z = 0;
                    t.transform( point );
                    if(point.z < 0)
                        return;
                    double x2 = point.x;
                    double y2 = point.y;
                    point.x = segment[4];
                    point.y = segment[5];
                    point.z = 0;
                    t.transform( point );
                    if(point.z < 0)
                        return;
                    path.curveTo( x1, y1, x2, y2, point.x, point.y );
                    break;

                case PathIterator.SEG_CLOSE:
                    // Close segments carry no coordinates, so nothing is transformed.
                    path.closePath();
                    break;
            }
            it.next();
        }
        g.setColor( color );
        if( fill )
            g.fill( path );
        else
            g.draw( path );
    }


    public boolean isClipped( Transformation3D t, Bounds b )
    {
        // The transformed bounds are checked against the current clip; no intersection means the
        // item can be skipped.
        if(clipEnabled)
            return !GeometryTool.intersects( g.getClip(), t, b );
        else
            return false;
    }
}
