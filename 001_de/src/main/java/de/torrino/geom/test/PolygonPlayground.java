/*
 * Interactive Swing canvas for building a polygon by clicking, drawn over the results of
 * PolygonTool. Every change to the polygon goes through updateShapes, which recomputes the
 * simplified pieces and the triangulation. paintComponent draws the pieces as coloured fills, then
 * the black outline, then the white triangle edges. Mouse motion tracks a cursor, shown as blue
 * preview lines. Typed keys print the vertices, drop the last one, or clear everything.
 */
package de.torrino.geom.test;

import de.torrino.geom.GeometryTool;
import de.torrino.geom.PolygonShape;
import de.torrino.geom.PolygonTool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class PolygonPlayground extends JComponent implements MouseListener, MouseMotionListener
{
    /*
     * Public Static Methods
     */

    public static void main( final String args[] )
    {
        JFrame f = new JFrame( "Polygon Playground" );
        f.getContentPane().add( new PolygonPlayground());
        f.setSize( 1000, 750 );

        f.addWindowListener( new WindowAdapter()
        {
            public final void windowClosing( WindowEvent e )
            {
                // Closing the window ends the whole JVM.
                System.exit( 0 );
            }
        });

        f.show();
    }

    /*
     * Private members
     */

    private static final Color[] fillColors = {
        Color.red, Color.green, Color.blue, Color.yellow, Color.cyan,
        Color.magenta, Color.orange, Color.pink, Color.white, Color.darkGray
    };

    /**
     * The only editable geometry; simplified and triangles are derived from it and go stale after
     * any change made without calling updateShapes.
     */
    private PolygonShape polygon = GeometryTool.createPolygon();

    /**
     * Stays null until the first successful simplify and after a c clear; paintComponent skips the
     * fills while it is null.
     */
    private PolygonShape[] simplified = null;
    /**
     * Last mouse position over the component, or null once the mouse has left it.
     */
    private Point cursor;

    private PolygonShape[] triangles = null;

    /*
     * Construction
     */

    public PolygonPlayground()
    {
        super();
        addMouseListener( this );
        addMouseMotionListener( this );

        // Seed polygon; the final point (382, 314) is added five times, so both tools start from a
        // polygon with repeated vertices.
        polygon.addVertex ( 319.0, 528.0 );
        polygon.addVertex ( 275.0, 560.0 );
        polygon.addVertex ( 292.0, 579.0 );
        polygon.addVertex ( 286.0, 723.0 );
        polygon.addVertex ( 310.0, 627.0 );
        polygon.addVertex ( 326.0, 596.0 );
        polygon.addVertex ( 315.0, 578.0 );
        polygon.addVertex ( 466.0, 554.0 );
        polygon.addVertex ( 542.0, 439.0 );
        polygon.addVertex ( 253.0, 347.0 );
        polygon.addVertex ( 257.0, 347.0 );
        polygon.addVertex ( 382.0, 314.0 );
        polygon.addVertex ( 382.0, 314.0 );
        polygon.addVertex ( 382.0, 314.0 );
        polygon.addVertex ( 382.0, 314.0 );
        polygon.addVertex ( 382.0, 314.0 );

        // Computes the derived shapes for the seed so the first paint already shows them.
        updateShapes();

        // Keyboard handler
        setFocusable ( true );
        // The setFocusable(true) call lets the component take keyboard focus; keyTyped events only
        // arrive while it has focus.
        addKeyListener ( new KeyAdapter()
        {
            @Override
            public final void keyTyped( KeyEvent e )
            {
                KeyStroke ks = KeyStroke.getKeyStrokeForEvent ( e );
                if ( ks.equals ( KeyStroke.getKeyStroke ( 'b' ) ) )
                {
                    repaint();
                }
                else if ( ks.equals ( KeyStroke.getKeyStroke ( 'd' ) ) )
                {
                    // Prints each vertex twice, truncated to int. For (319.0, 528.0) the output is
                    // "polygon.addVertex(319, 528);" and later "319 528", with the vertex count
                    // printed before the second list.
                    Point2D[] vertices = polygon.getVertices ();

                    for ( int i = 0; i < vertices.length; i++ )
                    {
                        Point2D p = vertices[i];
                        System.out.println ( "      polygon.addVertex("+((int) p.getX ())+", "+((int) p.getY())+");" );
                    }
                    System.out.println ();

                    System.out.println ( vertices.length );
                    for ( int i = 0; i < vertices.length; i++ )
                    {
                        Point2D p = vertices[i];
                        System.out.println ( "" + ((int) p.getX ())+" "+((int) p.getY () ) );
                    }
                }
                else if ( ks.equals ( KeyStroke.getKeyStroke ( 'u' ) ) )
                {
                    // Undo works by reading the vertices before reset, then re-adding all but the
                    // last. With zero or one vertex the loop adds nothing, so the polygon ends up
                    // empty.
                    Point2D[] vertices = polygon.getVertices ();
                    polygon.reset ();
                    for ( int i = 0; i < vertices.length-1; i++ )
                    {
                        polygon.addVertex ( vertices[i] );
                    }
                    updateShapes ();
                    repaint ();
                }
                else if ( ks.equals ( KeyStroke.getKeyStroke ( 'c' ) ) )
                {
                    // Clearing nulls the derived arrays directly instead of running updateShapes
                    // on the empty polygon.
                    polygon.reset ();
                    simplified = null;
                    triangles = null;
                    cursor = null;
                    repaint ();
                }
            }
        } );
    }

    /*
     * Overrides: paint
     */

    protected void paintComponent ( Graphics g )
    {
        super.paintComponent ( g );
        final Graphics2D g2 = (Graphics2D) g;

        if ( simplified != null )
        {
            // Pieces take the ten colours in turn, so the eleventh piece is red again.
            int c = 0;
            for ( int i = 0; i < simplified.length; i++ )
            {
                g2.setColor( fillColors[c] );
                c = (c+1) % fillColors.length;

                g2.fill( simplified[i] );
            }
        }

        // The outline is drawn after the fills so it stays visible, and the white triangle edges
        // are drawn on top of it.
        g2.setColor ( Color.black );
        g2.draw ( polygon );

        if ( triangles != null )
        {
            g2.setColor ( Color.white );
            for ( int i = 0; i < triangles.length; i++ )
            {
                g2.draw ( triangles[i] );
            }
        }


        if ( cursor != null )
        {
            g.setColor ( Color.blue );

            // Line to the first vertex needs at least one vertex; the second line, to the last
            // vertex, needs two. Together they preview the edges a click would add.
            if ( polygon.getNumberVertices() > 0 )
            {
                final Point2D first = polygon.getFirstVertex();

                g.drawLine ( cursor.x, cursor.y, (int) first.getX (), (int) first.getY () );
                if ( polygon.getNumberVertices() > 1 )
                {
                    final Point2D last = polygon.getLastVertex();

                    g.drawLine ( cursor.x, cursor.y, (int) last.getX (), (int) last.getY() );
                }
            }

        }
    }

    /*
     * Implements MouseListener
     */

    public void mouseClicked( MouseEvent e )
    {
        switch ( e.getButton () )
        {
            // Only the left button adds a vertex, but every click repaints.
            case MouseEvent.BUTTON1:
                polygon.addVertex( e.getPoint() );
                updateShapes();
                break;
        }

        repaint ();
    }

    public void mouseEntered( MouseEvent e )
    {
    }

    public void mouseExited( MouseEvent e )
    {
        cursor = null;
        repaint ();
    }

    public void mousePressed( MouseEvent e )
    {
    }

    public void mouseReleased( MouseEvent e )
    {
    }

    /*
     * Implements MouseMotionListener
     */

    public void mouseDragged( MouseEvent e )
    {
        // Dragging moves the preview the same way plain motion does.
        cursor = e.getPoint();
        repaint();
    }

    public void mouseMoved( MouseEvent e )
    {
        cursor = e.getPoint();
        repaint();
    }

    /*
     * Helpers
     */

    private void updateShapes()
    {
        // A Throwable from either tool is printed and swallowed. If simplify fails, both arrays
        // keep their old values. If triangulate fails, only simplified is new. In both cases the
        // repaint here is skipped.
        try
        {
            simplified = PolygonTool.simplify( polygon );
            triangles = PolygonTool.triangulate ( polygon );
            repaint();
        }
        catch ( Throwable t )
        {
            t.printStackTrace();
        }
    }
}
