/*
 * Shows a RichShape in a Swing component, scaled so its bounding box fits the window, and lets the
 * user zoom and pan with the mouse. The listeners installed by the constructor share startDrag,
 * mouseRect, panning and initialTransform with paintComponent, which reads them on each repaint.
 * initialTransform is composed outside the fit-to-window scaling, so pan and zoom act in screen
 * pixels. A main method loads the DXF file named by the first argument and shows it in a frame.
 */
package de.torrino.dxf.view.rich;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.java2d.LayerCheckShapeCreatorWrapper;
import de.torrino.dxf.model.java2d.ShapeConverter;
import de.torrino.dxf.model.java2d.rich.RichShape;
import de.torrino.dxf.model.java2d.rich.RichShapeCreator;
import de.torrino.dxf.model.java2d.rich.RichShapeGroup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * <p>{@link JComponent} that displays RichAWT graphics objects</p>
 */
public class RichCanvas extends JComponent
{
    private RichShape shape;
    /**
     * Cached by setShape; paintComponent fits this rectangle to the component and draws nothing
     * when it is null or empty.
     */
    private Rectangle2D boundingBox;
    /**
     * User pan and zoom in screen pixels; the identity shows the whole shape fitted. Changes are
     * preconcatenated, so each new step applies after the earlier ones.
     */
    private AffineTransform initialTransform = new AffineTransform();

    public RichCanvas(RichShape shape)
    {
        setShape(shape);
        setBackground(Color.black);
        setOpaque(true);
        addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseDragged(MouseEvent e)
            {
                Point here = e.getPoint();
                if (panning)
                {
                    if (startDrag != null)
                    {
                        int dx = here.x-startDrag.x, dy = here.y-startDrag.y;
                        if (dx!= 0 || dy != 0)
                        {
                            // Preconcatenating moves the drawing exactly dx, dy screen pixels
                            // whatever the current zoom.
                            initialTransform.preConcatenate(AffineTransform.getTranslateInstance(dx, dy));
                            repaint();
                        }
                    }
                    // Each drag event measures from the previous one, so the deltas add up to the
                    // whole drag.
                    startDrag = here;
                }
                else
                {
                    Dimension size = getSize();
                    // Clamped so the zoom rectangle never reaches outside the component.
                    if (here.x<0) here.x=0; else if (here.x>size.width) here.x=size.width;
                    if (here.y<0) here.y=0; else if (here.y>size.height) here.y=size.height;
                    if (startDrag == null)
                    {
                        startDrag = here;
                    }
                    else
                    {
                        // min and abs keep width and height non-negative when dragging up or left.
                        mouseRect = new Rectangle(
                                Math.min(startDrag.x, here.x),
                                Math.min(startDrag.y, here.y),
                                Math.abs(here.x-startDrag.x),
                                Math.abs(here.y-startDrag.y));
                        repaint();
                    }
                }
            }
        });
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                startDrag = e.getPoint();
                // middle button pans, other buttons drag a zoom rectangle
                panning = e.getButton() == MouseEvent.BUTTON2;
            }
            public void mouseReleased(MouseEvent e)
            {
                startDrag = null;
                // A drag with zero width and zero height is not a zoom.
                if (mouseRect != null && (mouseRect.width > 0 || mouseRect.height > 0))
                {
                    Dimension size = getSize();
                    AffineTransform trafo = new AffineTransform();
                    // The smaller ratio keeps the whole rectangle visible, and a zero side gives
                    // an infinite ratio that min skips. Example: a 1000x800 component and a
                    // 200x100 rectangle at (100,100) give scale min(5, 8) = 5 and translation
                    // (-100, -70), so the rectangle covers x 0..1000 and y 150..650, centered
                    // vertically.
                    double scale = Math.min((double)size.width/mouseRect.width, (double)size.height/mouseRect.height);
                    trafo.scale(scale, scale);
                    trafo.translate(-mouseRect.x+(size.width/scale-mouseRect.width)/2.0, -mouseRect.y+(size.height/scale-mouseRect.height)/2.0);
                    initialTransform.preConcatenate(trafo);
                    mouseRect = null;
                }
                else
                {
                    // A non-middle click without dragging returns to the fitted full view; a
                    // middle click leaves it unchanged.
                    if (!panning) initialTransform = new AffineTransform();
                }
                mouseRect = null;
                repaint();
            }
        });
    }
    private Point startDrag = null;
    private Rectangle mouseRect = null;

    private boolean panning;

    public RichShape getShape()
    {
        return shape;
    }

    public void setShape(RichShape shape)
    {
        this.shape = shape;
        boundingBox = (shape == null) ? null : shape.getBounds2D();
    }

    protected void paintComponent(Graphics g)
    {
        Dimension size = getSize();
        if (boundingBox != null && !boundingBox.isEmpty() &&
            size != null && size.width>0 && size.height>0)
        {
            Graphics2D g2 = (Graphics2D)g.create();
            g2.setBackground(getBackground());
            g2.clearRect(0, 0, size.width, size.height);
            // Width 0 gives the thinnest line the device can draw, so lines stay thin at any zoom.
            g2.setStroke(new BasicStroke(0.0f));
            g2.transform(initialTransform);
            double scale = Math.min(size.width/boundingBox.getWidth(), size.height/boundingBox.getHeight());
            g2.scale(scale, scale);
            g2.translate(-boundingBox.getX(), -boundingBox.getY());
            shape.drawStroked(g2);
            g2.dispose();
            // Drawn on g rather than g2, so the rectangle stays in component pixels.
            if (mouseRect != null)
            {
                g.setColor(Color.yellow);
                g.drawRect(mouseRect.x, mouseRect.y, mouseRect.width, mouseRect.height);
            }
        }
    }
    
    /**
     * Expects a DXF path as the first argument and assumes the converter's root is a
     * RichShapeGroup.
     */
    public static void main(String[] args) throws DxfFileException
    {
        ShapeConverter converter = new ShapeConverter(new LayerCheckShapeCreatorWrapper(new RichShapeCreator()));
        DxfFile dxf = new DxfFile(args[0]);
        converter.convert(dxf);
        RichShapeGroup rootShape = (RichShapeGroup)converter.getRoot();
        rootShape.minimizeMemoryUsage();
        JFrame frame = new JFrame(args[0]);
        frame.setSize(1000, 800);
        frame.getContentPane().add(new RichCanvas(rootShape));
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
        frame.show();
    }
}
