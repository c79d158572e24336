/*
 * Draws a protoline in 2D, either from its fit strips when it has non-linear parts or as one
 * polyline through the original points. transformBy applies a matrix to the stored points and
 * strips, while draw and calcBounds take a further matrix on each call. calcBounds reports the
 * segment count of the plain polyline.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.model.ViewTraits;
import unnamed.DrawMode;
import de.torrino.dxf.model.standard.flat.AbstractDrawAble2D;
import de.torrino.dxf.model.standard.flat.Drawer2D;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;

import java.awt.Color;

/**
 * 2D implementation of DrawAble for a 3D protoline.
 *
 */
public final class ProtoLineDrawable
        extends AbstractDrawAble2D
{
    private final Point2D [] points;
    private final ProtoLine.LineStrip2D[] fitStrips;
    private final boolean closed;

    public ProtoLineDrawable(final ProtoLine protoLine)
    {
        points = protoLine.getOriginalPoints2D();
        // Only a non-continuous protoline keeps fit strips; otherwise fitStrips stays null, and
        // that null selects the plain polyline in draw and skips the strips in transformBy.
        if (protoLine.isNonContinouus())   // non-linear case!
        {
            final ProtoLine.LineStrip[] fitStripsIn = protoLine.getFitStrips();
            fitStrips = new ProtoLine.LineStrip2D[fitStripsIn.length];
            for (int i = 0; i < fitStrips.length; i++)
            {
                fitStrips[i] = new ProtoLine.LineStrip2D(fitStripsIn[i]);
            }
        }
        else // simple case: linear elements only
        {
            fitStrips = null;
        }
        closed = protoLine.isClosed();
    }

    public final void transformBy(final Transformation2D matrix)
    {
        // The points and any fit strips take the same matrix, so they stay aligned.
        for (int i = 0; i < points.length; i++)
        {
            matrix.transform(points[i]);
        }
        if (null != fitStrips)
        {
            for (int i = 0; i < fitStrips.length; i++)
            {
                fitStrips[i].transformBy(matrix);
            }
        }
    }

    public final void draw(final ViewTraits traits, final Drawer2D drawer,
                           Transformation2D matrix, DxfLAYER currentLayer,
                           short currentColorIndex)
    {
        // Each fit strip is drawn open, whatever the protoline's closed flag; only the plain
        // polyline honors closed.
        if (fitStrips != null)
        {
            if (!isVisible(traits, currentLayer))
                return;
            final Color color = traits.getColor(calcColor(currentColorIndex,
                                                          currentLayer),
                                                getCorrectLayer(currentLayer));
            for (int i = 0; i < fitStrips.length; i++)
            {
                final Point2D[] fStrPoints = fitStrips[i].getPoints();
                drawer.drawPolyline(fStrPoints, fStrPoints.length, matrix,
                                    color, DrawMode.DrawOpen);
            }
        }
        else
        {
            if (!isVisible(traits, currentLayer))
                return;
            final short colorIndex = calcColor(currentColorIndex, currentLayer);
            final DxfLAYER layer = getCorrectLayer(currentLayer);
            drawer.drawPolyline(points, points.length, matrix,
                                traits.getColor(colorIndex, layer),
                                closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
        }
    }

    public final void draw(final ViewTraits traits, final Drawer2D drawer,
                           final Transformation2D matrix,
                           final DxfLAYER currentLayer, final short currentColorIndex,
                           final int first, final int last)
    {
        // The element counts as a single unit: only a range starting at 0 draws it, and then draws
        // it fully; last is not used.
        if (first == 0)
        {
            draw(traits, drawer, matrix, currentLayer, currentColorIndex);
        }
    }

    public final int calcBounds(final LayerVisibilityInitiate visibilityInitiate,
                                final Bounds bounds,
                                final Transformation2D matrix,
                                final DxfLAYER currentLayer, final boolean checkVisibility)
    {
        if (checkVisibility && !isVisible(visibilityInitiate, currentLayer))
        {
            return 0;
        }
        // Bounds come from the original points only, even when fit strips are drawn, and each
        // point passes through the per-call matrix when one is given.
        if (matrix != null)
        {
            for (int i = 0; i < points.length; i++)
            {
                bounds.add(matrix.mult(points[i]));
            }
        }
        else
        {
            for (int i = 0; i < points.length; i++)
            {
                bounds.add(points[i]);
            }
        }
        // The return value is the segment count of the polyline: n points give n - 1 segments when
        // open or n when closed, so 5 points give 4 or 5; a single point gives 1 and no points
        // give 0.
        if (points.length > 1)
            return points.length - (closed ? 0 : 1);
        else
            return points.length;
    }
}
