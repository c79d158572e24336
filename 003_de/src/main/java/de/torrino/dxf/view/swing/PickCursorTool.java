package de.torrino.dxf.view.swing;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import unnamed.DrawingView;

/**
 * A tool which shows a pick cursor.<br>
 *
 * For details of the creation of the cursor see
 * {@link PickCursorTool#createPickCursor()}.
 */
public abstract class PickCursorTool
extends AbstractIdAction
implements MouseTool
{

    /**
     * The default cursor is be used if a custom one could not
     * be created.
     */
    private static final Cursor DEFAULT_CURSOR = Cursor
                                                       .getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    protected int cursorSize;

    protected int dirty;

    /**
     * Creates a new pick cursor for the view.
     *
     * The cursor is a square around the hot spot with lines running from it
     * to the borders, drawn in the foreground color of the view.
     * Its size depends on the zoom of the view.
     * If the best cursor size of the platform is too small or the cursor
     * cannot be created, the default cursor is returned.
     */
    protected final Cursor createPickCursor()
    {
        Toolkit kit = Toolkit.getDefaultToolkit();
        // The zoom rounded to whole pixels gives the unit s. A zoom of 2.6 gives s = 3 and a
        // requested cursor of 12 by 12.
        int s = (int) Math.round(view.getPickRadius());

        int w = s * 4;
        int h = w;

        Dimension d = kit.getBestCursorSize(w, h);
        // Equivalent to d.width >= 3 * s. This leaves room for the square of side 2s plus s/2 of
        // line on each side; for s = 3 that is 9 pixels. Only the width is checked. Below a zoom
        // of 0.5, s is 0 and the square shrinks to a point.
        if( 4 * d.width >= s * 12 )
        {
            BufferedImage ci = new BufferedImage(d.width, d.height,
                    BufferedImage.TYPE_INT_ARGB);

            Graphics g = ci.getGraphics();

            // Filling with alpha 0 leaves only the drawn lines visible.
            g.setColor(new Color(0, 0, 0, 0));
            g.fillRect(0, 0, d.width, d.height);

            g.setColor(view.getForegroundColor());
            // The square of side 2s is centred on the image, and the four lines below run from the
            // image borders to its edges.
            g.drawRect(d.width / 2 - s, d.height / 2 - s, 2 * s, 2 * s);
            g.drawLine(0, d.height / 2, d.width / 2 - s, d.height / 2);
            g.drawLine(d.width, d.height / 2, d.width / 2 + s, d.height / 2);
            g.drawLine(d.width / 2, 0, d.width / 2, d.height / 2 - s);
            g.drawLine(d.width / 2, d.height, d.width / 2, d.height / 2 + s);

            try
            {
                // The hot spot is the image centre, which is also the centre of the square. An
                // out-of-range hot spot or a headless environment falls through to the default
                // cursor.
                return kit.createCustomCursor(ci, new Point(d.width / 2,
                        d.height / 2), "PickCursor");
            } catch( IndexOutOfBoundsException ibe )
            {
                Debug.error(ibe);
            } catch( HeadlessException he )
            {
                Debug.error(he);
            }
        }

        return DEFAULT_CURSOR;
    }

    /**
     * Create a new pick cursor tool
     */
    public PickCursorTool(DrawingView view, long invocationMask, String name)
    {
        super(view, invocationMask, name);
    }

    // Implementation of MouseTool
    /** Do nothing. */
    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    /** Do nothing */
    @Override
    public void mouseMoved(MouseEvent e)
    {
    }

    /** Do nothing. */
    @Override
    public void cancel()
    {
    }

    // Overrides AbstractIdAction
    @Override
    public boolean activate()
    {
        if( super.activate() )
        {
            view.refresh(true);
            return true;
        }
        return false;
    }

    // Overrides AbstractIdAction
    @Override
    public void deactivate()
    {
        super.deactivate();
        view.refresh(true);
    }

}
