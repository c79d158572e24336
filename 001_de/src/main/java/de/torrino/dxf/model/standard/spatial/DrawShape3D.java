/*
 * Holds a 2D outline, a 3D placement transform and a fill flag, and renders them through a
 * Drawer3D. transformBy composes each later transform onto the stored one, and draw, calcBounds
 * and extrude combine the caller's transform with it before touching any point. extrude turns the
 * flat shape into a DrawSet3D holding the original, a translated copy and edges joining them. draw
 * can skip shapes whose projected bounds are small, and compile turns empty shapes into null.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.geom.BoundingSphere;
import de.torrino.geom.Bounds;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.StyleCache;

/**
 * DrawShape3D is a subclass of {@link AbstractDrawAble3D}
 * which represents a 2D shape placed in 3D space by a transformation.
 * The shape is either drawn as outline or filled.
 */

public class DrawShape3D extends AbstractDrawAble3D
{
    /**
     * Built from the constructor's Shape through GeometryTool; path iteration, bounds and point
     * counts all come from this object.
     */
    private final GeneralShape shape;
    private final boolean filled;
    /**
     * Null until the first transformBy; calcBounds treats null as identity when it is given no
     * outer transform.
     */
    private Transformation3D transform;

    public DrawShape3D( Shape shape, boolean filled )
    {
        this.shape = GeometryTool.createGeneralShape( shape );
        this.filled = filled;
    }


    @Override
    public void transformBy( Transformation3D t )
    {
        // t.mult(transform) applies the existing placement first and t after it.
        transform = t.mult( transform );
    }


    @Override
    public AbstractDrawAble3D extrude( double elevation, Vector3D extDirection )
    {
        // A zero elevation means no extrusion, so the shape itself is returned.
        if( elevation != 0 )
        {
            final Rectangle2D bounds = shape.getBounds2D();
            // Diagonal of the 2D bounds, e.g. a 30 by 40 box gives 50; it serves both as the
            // zero-size test and as the scale of the flattening tolerance.
            final double diameter = Math.sqrt( bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight() );
            if( diameter > 0 ) // non-zero size?
            {
                final DrawSet3D set = new DrawSet3D();
                // The top face shares the GeneralShape and fill flag; only its transform differs.
                final DrawShape3D shape = new DrawShape3D( this.shape, filled );
                final Transformation3D transform =
                    Matrix4X3.createTranslation( extDirection.mult( elevation ) );
                // The translation is applied after this shape's placement, so the offset
                // elevation*extDirection is measured in placed coordinates.
                shape.transformBy( transform.mult( this.transform ) );
                shape.setColorIndex( color );
                shape.setLayer( layer );
                set.addDrawAble( this );
                set.addDrawAble( shape );
                // Flattened iteration with tolerance diameter/100 (0.5 for the 50 example) yields
                // only move, line and close segments, so curved parts get side edges at their
                // flattened vertices.
                final PathIterator it = this.shape.getPathIterator( null, diameter / 100 );
                double[] coords = new double[6];
                while( !it.isDone() )
                {
                    // Each move or line end point gets one side edge; close segments add none.
                    switch( it.currentSegment( coords ) )
                    {
                        case PathIterator.SEG_MOVETO:
                        case PathIterator.SEG_LINETO:
                            final DrawLines3D line = new DrawLines3D( 2 );
                            line.setColorIndex( color );
                            line.setLayer( layer );
                            final Point3D p1 =
                                new Point3D( coords[0], coords[1], 0 );
                            final Point3D p2 = new Point3D( p1 );
                            // The bottom end is placed only if this shape has a transform; the top
                            // end always uses the copy's transform, which transformBy set just
                            // above.
                            if( this.transform != null )
                                this.transform.transform( p1 );
                            shape.transform.transform( p2 );
                            line.addPoint( p1 );
                            line.addPoint( p2 );
                            set.addDrawAble( line );
                            break;
                    }
                    it.next();
                }
                return set;
            }
        }
        return this;
    }


    public void draw( ViewTraits viewTraits, Drawer3D drawer,
                      Transformation3D transform,
                      DxfLAYER layer, short colorIndex )
    {
        if( !isVisible( viewTraits, layer ) )
            return;
        // The caller's transform is applied after this shape's own placement.
        Transformation3D t = transform.mult( this.transform );
        double skipDrawSize = viewTraits.getSkipDrawSize();
        // Size culling only runs for shapes with more than four definition points; shapes with
        // four or fewer are always drawn.
        if( skipDrawSize > 0 && shape.getNumberDefinitionPoints() > 4 )
        {
            Rectangle2D bounds = shape.getBounds2D();
            if( bounds != null )
            {
                double x = bounds.getX();
                double y = bounds.getY();
                double width = bounds.getWidth();
                double height = bounds.getHeight();
                // A box with zero width and height skips the test; otherwise each distinct corner
                // is projected, e.g. a zero-height box adds only two corners.
                if( width != 0 || height != 0 )
                {
                    Point3D p = new Point3D();
                    BoundingSphere b = new BoundingSphere();
                    p.setFrom( x, y, 0 );
                    t.transform( p );
                    b.add( p );
                    if( width != 0 )
                    {
                        p.setFrom( x + width, y, 0 );
                        t.transform( p );
                        b.add( p );
                    }
                    if( height != 0 )
                    {
                        p.setFrom( x, y + height, 0 );
                        t.transform( p );
                        b.add( p );
                    }
                    if( width != 0 && height != 0 )
                    {
                        p.setFrom( x + width, y + height, 0 );
                        t.transform( p );
                        b.add( p );
                    }
                    // The shape is not drawn when the sphere around its projected corners has a
                    // diameter below skipDrawSize.
                    if( b.getSphereRadius() < skipDrawSize / 2 )
                        return;
                }
            }
        }
        DxfLAYER l = getCorrectLayer( layer );
        Color color = viewTraits.getColor( calcColor( colorIndex, layer ), l );
        drawer.drawShape( shape, t, color, filled );
    }


    public void draw( ViewTraits viewTraits,
                      Drawer3D drawer, Transformation3D transform,
                      DxfLAYER layer, short colorIndex,
                      int i1, int i2 )
    {
        // Only part index 0 draws; other indices draw nothing.
        if( i1 == 0 )
            draw( viewTraits, drawer, transform, layer, colorIndex );
    }


    public int calcBounds( LayerVisibilityInitiate lvi, Bounds b,
                           Transformation3D transform,
                           DxfLAYER parentLayer,
                           boolean checkVisibility )
    {
        if( checkVisibility && !isVisible( lvi, parentLayer ) )
            return 0;
        // Without an outer transform the own transform is used, or identity if none was set.
        if( transform == null )
            transform = this.transform != null
                ? this.transform : Transformation3D.IDENTITY;
        else
            transform = transform.mult( this.transform );
        // All four corners of the 2D bounds are transformed and added, so a rotated shape widens b
        // to hold the rotated box.
        Rectangle2D bounds = shape.getBounds2D();
        final Point3D point = new Point3D( bounds.getX(), bounds.getY(), 0 );
        transform.transform( point );
        b.add( point );
        point.setFrom( bounds.getX() + bounds.getWidth(), bounds.getY(), 0 );
        transform.transform( point );
        b.add( point );
        point.setFrom( bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight(), 0 );
        transform.transform( point );
        b.add( point );
        point.setFrom( bounds.getX(), bounds.getY() + bounds.getHeight(), 0 );
        transform.transform( point );
        b.add( point );
        // Returns the shape's definition point count, not a fixed count of one.
        return shape.getNumberDefinitionPoints();
    }


    @Override
    public AbstractDrawAble3D compile( Transformation3D transform,
                                       LineStyle lineStyle,
                                       StyleCache styleCache )
    {
        // Empty shapes compile to null instead of going to the superclass.
        if( !shape.isEmpty() )
            return super.compile( transform, lineStyle, styleCache );
        else
            return null;
    }
}
