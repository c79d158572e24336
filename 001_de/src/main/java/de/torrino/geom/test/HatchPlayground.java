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

    /** Whether the next point starts a new polygon. */
    private boolean startNew = true;

    public HatchPlayground()
    {
        super();
        addMouseListener( this );
        addMouseMotionListener( this );
        setFocusable( true );
        addKeyListener( new KeyHandler( this ) );
    }

    /** Hatches the outline again and repaints. */
    void updateHatch()
    {
        if ( hatchPath.getCurrentPoint() == null )
        {
            hatchFills = null;
        }
        else
        {
            GeneralPath fills = new GeneralPath();
            fills.append( ShapeHatcher.createHatchShapeByAngle( hatchPath, HATCH_REFERENCE, HATCH_ANGLE, HATCH_DISTANCE ), false );
            if ( crossHatch )
            {
                fills.append( ShapeHatcher.createHatchShapeByAngle( hatchPath, HATCH_REFERENCE, HATCH_ANGLE + Math.PI / 2, HATCH_DISTANCE ), false );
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
        if ( !startNew && last != null && hatchCursor != null )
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
            if ( !startNew )
            {
                hatchPath.closePath();
                startNew = true;
            }
        }
        else if ( startNew )
        {
            hatchPath.moveTo( e.getX(), e.getY() );
            startNew = false;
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
