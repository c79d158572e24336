package de.torrino.geom.test;

import de.torrino.geom.ShapeHatcher;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Interactive test of the {@link ShapeHatcher}: a left click adds a point to the outline, a right
 * click closes the current polygon. Keys (see {@link KeyHandler}): 'x' toggles cross hatching,
 * 'b' toggles drawing the outline, 'c' clears the outline.
 */
public class HatchPlayground extends JComponent implements MouseListener, MouseMotionListener
{
    public static void main( final String args[] )
    {
        JFrame f = new JFrame( "Hatch Playground" );
        f.getContentPane().add( new HatchPlayground());
        f.setSize( 1000, 750 );

        f.addWindowListener( new WindowAdapter()
        {
            public final void windowClosing( WindowEvent e )
            {
                System.exit( 0 );
            }
        });

        f.setVisible( true );
    }

    private static final double HATCH_ANGLE = Math.PI / 4;
    private static final double HATCH_DISTANCE = 10.0;
    private static final Point2D HATCH_REFERENCE = new Point2D.Double( 0, 0 );

    /** Whether a second hatch crosses the first one at a right angle. */
    boolean crossHatch = false;
    /** Whether the outline is drawn over the hatch. */
    boolean outline = true;
    /** The outline to hatch. */
    GeneralPath hatchPath = new GeneralPath( GeneralPath.WIND_EVEN_ODD );
    /** The hatch lines of the outline; null when there are none. */
    Shape hatchFills;
    /** The mouse position; null when unknown. */
    Point hatchCursor;

    public HatchPlayground()
    {
        super();
        addMouseListener( this );
        addMouseMotionListener( this );
        setFocusable( true );
        addKeyListener( new KeyHandler( this ) );
    }

    /** Whether the next point starts a new polygon: the outline is empty or its last polygon is closed. */
    private boolean startsNew()
    {
        int last = PathIterator.SEG_CLOSE;
        for ( PathIterator it = hatchPath.getPathIterator( null ); !it.isDone(); it.next() )
        {
            last = it.currentSegment( new double[6] );
        }
        return last == PathIterator.SEG_CLOSE;
    }

    /** The closed polygons of the outline, without the one still open. */
    private GeneralPath closedPolygons()
    {
        GeneralPath closed = new GeneralPath( hatchPath.getWindingRule() );
        GeneralPath polygon = new GeneralPath();
        double[] c = new double[6];
        for ( PathIterator it = hatchPath.getPathIterator( null ); !it.isDone(); it.next() )
        {
            int type = it.currentSegment( c );
            if ( type == PathIterator.SEG_MOVETO )
            {
                polygon = new GeneralPath();
                polygon.moveTo( c[0], c[1] );
            }
            else if ( type == PathIterator.SEG_LINETO )
            {
                polygon.lineTo( c[0], c[1] );
            }
            else if ( type == PathIterator.SEG_CLOSE )
            {
                polygon.closePath();
                closed.append( polygon, false );
            }
        }
        return closed;
    }

    /** Hatches the closed polygons of the outline again and repaints. */
    void updateHatch()
    {
        GeneralPath closed = closedPolygons();
        if ( closed.getCurrentPoint() == null )
        {
            hatchFills = null;
        }
        else
        {
            GeneralPath fills = new GeneralPath();
            fills.append( ShapeHatcher.createHatchShapeByAngle( closed, HATCH_REFERENCE, HATCH_ANGLE, HATCH_DISTANCE ), false );
            if ( crossHatch )
            {
                fills.append( ShapeHatcher.createHatchShapeByAngle( closed, HATCH_REFERENCE, HATCH_ANGLE + Math.PI / 2, HATCH_DISTANCE ), false );
            }
            hatchFills = fills;
        }
        repaint();
    }

    public void paint( Graphics g )
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor( Color.white );
        g2.fillRect( 0, 0, getWidth(), getHeight() );
        if ( hatchFills != null )
        {
            g2.setColor( Color.blue );
            g2.draw( hatchFills );
        }
        if ( outline )
        {
            g2.setColor( Color.black );
            g2.draw( hatchPath );
        }
        Point2D last = hatchPath.getCurrentPoint();
        if ( last != null && hatchCursor != null && !startsNew() )
        {
            g2.setColor( Color.gray );
            g2.drawLine( (int) last.getX(), (int) last.getY(), hatchCursor.x, hatchCursor.y );
        }
    }

    public void mouseClicked( MouseEvent e )
    {
        requestFocus();
        if ( SwingUtilities.isRightMouseButton( e ) )
        {
            if ( !startsNew() )
            {
                hatchPath.closePath();
            }
        }
        else if ( startsNew() )
        {
            hatchPath.moveTo( e.getX(), e.getY() );
        }
        else
        {
            hatchPath.lineTo( e.getX(), e.getY() );
        }
        updateHatch();
    }

    public void mouseMoved( MouseEvent e )
    {
        hatchCursor = e.getPoint();
        repaint();
    }

    public void mouseDragged( MouseEvent e )
    {
        mouseMoved( e );
    }

    public void mouseExited( MouseEvent e )
    {
        hatchCursor = null;
        repaint();
    }

    public void mousePressed( MouseEvent e ) { }

    public void mouseReleased( MouseEvent e ) { }

    public void mouseEntered( MouseEvent e ) { }
}
