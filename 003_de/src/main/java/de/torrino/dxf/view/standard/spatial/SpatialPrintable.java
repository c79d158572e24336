package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.model.standard.spatial.TransformingVisitor;
import de.torrino.dxf.model.standard.spatial.StrokedShapeRenderer;
import de.torrino.dxf.view.standard.print.PrintPage;

import java.awt.geom.Rectangle2D;

import unnamed.Painter;
import unnamed.DrawingSpace;
import unnamed.StyleContext2;
import unnamed.ProgressListener;

final class SpatialPrintable implements PrintPage
{
    private final StyleContext2 context;
    private final TransformingVisitor drawer;
    private final DrawingSpace modelSource;
    private final Rectangle2D bounds;

    /**
     * C'tor
     *
     * @param context   the drawing context
     * @param drawer    the transforming visitor
     * @param model     the underlying data model
     * @param viewPort  the region to use on the target
     * @param bounds    the bounding box of the object to draw
     * @param zoom      display zoom (0. for fit to window)
     */
    SpatialPrintable(StyleContext2 context, TransformingVisitor drawer,
            DrawingSpace model, Rectangle2D viewPort,
            Rectangle2D bounds, double zoom)
    {
        this.context = context;
        this.drawer = drawer;
        this.modelSource = model;
        // Cloned so later changes to the caller's rectangle do not move the printed region.
        this.bounds = (Rectangle2D)viewPort.clone();
    }

    /**
     * Prints this instance.
     *
     * @param painter   a painter interface into the target
     * @param monitor   the progress listener
     */
    @Override
    public final void paint(Painter painter, ProgressListener monitor)
    {
        // Create backend
        final StrokedShapeRenderer renderer = new StrokedShapeRenderer(painter);

        // The region must be opened before drawing so the background is set first.
        painter.paintShape(bounds, context.getDefaultColor(), true);
        // The visitor gets its target here on each print, so a printable can be printed again onto
        // a new painter.
        drawer.setTarget(renderer);

        AbstractSpatialView.drawModel(drawer, modelSource,
                context, monitor);
    }
}
