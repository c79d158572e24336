package de.torrino.dxf.view.swing.combined;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Description: PreviewCanvas is a graphics view component suitable for use in a
 * preview pane.
 */
final class PreviewCanvas extends JComponent
{
    // graphics view this pane is bound to
    private PreviewPane owner;


    /**
     * Create a PreviewCanvas associated with the given graphics view.
     *
     * @param gfxView the graphics view which paints this canvas
     */
    PreviewCanvas(final PreviewPane gfxView)
    {
        super();
        this.owner = gfxView;
        // Opaque without double buffering: the owner paints straight to the screen and must cover
        // the whole area, because opaque tells Swing nothing shows through.
        setDoubleBuffered(false);
        setOpaque(true);

        // set minimum size of preview pane
        setMinimumSize(new Dimension(128, 128));
    }


    /**
     * Paints directly without clearing the background first.
     *
     * @param g the graphics context
     */
    @Override
    public final void update(final Graphics g)
    {
        // Goes straight to paint, without any background clearing.
        paint(g);
    }


    /**
     * Paints this canvas's contents.
     *
     * @param g the graphics context
     */
    @Override
    public final void paint(final Graphics g)
    {
        // Replaces JComponent painting entirely, so no border or children are painted; the owner
        // draws everything.
        this.owner.paint(g);
    }
}
