/*
 * Both update and paint go straight to the owner's paintProjection, which bypasses JComponent's
 * own painting of border and children. Double buffering is off and the component is opaque.
 */
package de.torrino.dxf.view.swing.spatial;

import java.awt.Graphics;

import javax.swing.JComponent;

import unnamed.UiConstants;

/* package */ final class ProjectionCanvas
        extends JComponent
{
    private ProjectionPanel owner;

    /* package */ ProjectionCanvas(ProjectionPanel owner)
    {
        super();
        this.owner = owner;
        setDoubleBuffered(false);
        setOpaque(true);
        setMinimumSize(UiConstants.MINIMUM_SIZE);
    }

    @Override
    public final void update(final Graphics graphics)
    {
        paint(graphics);
    }

    @Override
    public final void paint(final Graphics graphics)
    {
        owner.paintProjection(graphics);
    }
}
