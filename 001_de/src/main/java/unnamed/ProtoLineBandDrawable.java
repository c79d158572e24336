/*
 * Draws a protoline's fit strips as bands in 2D. Each 3D fit strip holds the points of two sides
 * in turn; these are split into two 2D strips and drawn as two polylines, with a line between each
 * pair of matching points. The original points are kept as well and are drawn as one polyline by
 * the range draw. transformBy applies a matrix to all stored points, while draw and calcBounds
 * take a further matrix on each call.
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
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;

import java.awt.Color;

/**
 * 2D implementation of DrawAble for a 3D protoline.
 *
 */
public final class ProtoLineBandDrawable
        extends AbstractDrawAble2D
{
    /**
     * The original protoline points in 2D, which only the range draw uses.
     */
    private final Point2D [] points;
    private final ProtoLine.LineStrip2D[] firstSide;
    private final ProtoLine.LineStrip2D[] secondSide;
    private final boolean closed;

    public ProtoLineBandDrawable(final ProtoLine protoLine)
    {
        points = protoLine.getOriginalPoints2D();
        final ProtoLine.LineStrip[] fitStripsIn = protoLine.getFitStrips();
        firstSide = new ProtoLine.LineStrip2D[fitStripsIn.length];
        secondSide = new ProtoLine.LineStrip2D[fitStripsIn.length];
        for (int i = 0; i < fitStripsIn.length; i++)
        {
            final Point3D[] fSPoints = fitStripsIn[i].getPoints();
            // Even indices feed the first side and odd indices the second; a strip of 6 points,
            // for example, gives sides 0, 2, 4 and 1, 3, 5. With an odd count the last point has
            // no partner and is dropped by the halving.
            final Point3D[] fSPoints0 = new Point3D[fSPoints.length / 2];
            final Point3D[] fSPoints1 = new Point3D[fSPoints.length / 2];
            for (int k = fSPoints.length / 2 - 1; k >= 0; k--)
            {
                fSPoints0[k] = fSPoints[k * 2];
                fSPoints1[k] = fSPoints[k * 2 + 1];
            }
            // Both sides take the closed flag of their source strip.
            firstSide[i] = new ProtoLine.LineStrip2D(fSPoints0, false, fitStripsIn[i].isClosed());
            secondSide[i] = new ProtoLine.LineStrip2D(fSPoints1, false, fitStripsIn[i].isClosed());
        }
        closed = protoLine.isClosed();
    }

    public final void transformBy(final Transformation2D matrix)
    {
        // Each stored point and both sets of side strips receive the matrix, so repeated calls
        // stack their transforms.
        for (int i = 0; i < points.length; i++)
        {
            matrix.transform(points[i]);
        }
        for (int i = 0; i < firstSide.length; i++)
        {
            firstSide[i].transformBy(matrix);
        }
        for (int i = 0; i < secondSide.length; i++)
        {
            secondSide[i].transformBy(matrix);
        }
    }

    public final void draw(final ViewTraits traits, final Drawer2D drawer,
                           final Transformation2D matrix,
                           DxfLAYER currentLayer, short currentColorIndex)
    {
        if (points != null)
        {
            if (!isVisible(traits, currentLayer))
                return;
            final Color color = traits.getColor(calcColor(currentColorIndex,
                                                          currentLayer),
                                                getCorrectLayer(currentLayer));
            // The closed flag of each first-side strip decides both of its polylines, since both
            // sides came from the same fit strip.
            for (int i = 0; i < firstSide.length; i++)
            {
                final Point2D[] points0 = firstSide[i].getPoints();
                final Point2D[] points1 = secondSide[i].getPoints();
                final boolean stripisclosed = firstSide[i].isClosed();
                drawer.drawPolyline(points0, points0.length, matrix, color,
                                    stripisclosed ? DrawMode.DrawClosed :
                                                     DrawMode.DrawOpen);
                drawer.drawPolyline(points1, points1.length, matrix, color,
                                    stripisclosed ? DrawMode.DrawClosed :
                                                     DrawMode.DrawOpen);
                // One rung joins each pair of matching points, points0[j] to points1[j]; both
                // sides hold the same count by construction.
                for (int j = points0.length - 1; j >= 0; j--)
                {
                    drawer.drawLine(points0[j], points1[j], matrix, color);
                }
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
        // Only a range starting at 0 draws anything, and then it draws the whole original point
        // list as one polyline, without the band.
        if (first != 0)
        {
            return;
        }
        if (!isVisible(traits, currentLayer))
        {
            return;
        }
        final short colorIndex = calcColor(currentColorIndex, currentLayer);
        final DxfLAYER layer = getCorrectLayer(currentLayer);
        drawer.drawPolyline(points, points.length, matrix,
                            traits.getColor(colorIndex, layer),
                            closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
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
        // Returns a line count. Each strip of n point pairs has n - 1 segments per side plus n
        // rungs, so 3n - 2; a strip of 4 pairs adds 10. A closed protoline adds 2 at the start,
        // and a hidden element counts 0.
        int pointCount = closed ?  2 : 0;
        if (matrix != null)
        {
            for (int i = 0; i < firstSide.length; i++)
            {
                final Point2D[] points0 = firstSide[i].getPoints();
                final Point2D[] points1 = secondSide[i].getPoints();
                for (int j = 0; j < points0.length; j++)
                {
                    // The per-call matrix is applied to each side point before it enters the
                    // bounds; without a matrix the stored points are added as they are.
                    bounds.add(matrix.mult(points0[j]));
                    bounds.add(matrix.mult(points1[j]));
                }
                pointCount += 3 * points0.length - 2;
            }
        }
        else
        {
            for (int i = 0; i < firstSide.length; i++)
            {
                final Point2D[] points0 = firstSide[i].getPoints();
                final Point2D[] points1 = secondSide[i].getPoints();
                for (int j = 0; j < points0.length; j++)
                {
                    bounds.add(points0[j]);
                    bounds.add(points1[j]);
                }
                pointCount += 3 * points0.length - 2;
            }
        }
        return pointCount;
    }
}
