/*
 * Draws one wide line as its two edge polylines joined by cross lines, using the fit strips of a
 * ProtoLine split into left and right point arrays. The original centre points are kept as well
 * and drawn as a single polyline by the resolution-limited draw call. transformBy applies a
 * transformation to both point sets. extrude wraps this drawable with a translated copy and
 * connecting lines, and calcBounds takes bounds and element counts from the strip points only.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.model.ViewTraits;
import unnamed.DrawMode;
import de.torrino.dxf.model.standard.spatial.AbstractDrawAble3D;
import de.torrino.dxf.model.standard.spatial.DrawLines3D;
import de.torrino.dxf.model.standard.spatial.DrawSet3D;
import de.torrino.dxf.model.standard.spatial.Drawer3D;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Color;
import java.util.Collection;

/**
 * This class turns one line element into a three dimensional thing.
 */
public final class WidePolylineDrawable extends AbstractDrawAble3D
{
    /**
     * Points as returned by getOriginalPoints; used by the seven-argument draw and checked by
     * compile.
     */
    private final Point3D[] originalPoints;

    /**
     * The entries at index i of leftStrips and rightStrips come from the same fit strip and have
     * the same length, which draw and calcBounds rely on.
     */
    private final ProtoLine.LineStrip[] leftStrips;
    private final ProtoLine.LineStrip[] rightStrips;

    /**
     * Closed flag of the whole line, used for the centre polyline and the bounds count; each strip
     * keeps its own flag.
     */
    private final boolean closed;

    public WidePolylineDrawable(ProtoLine protoLine)
    {
        // Set up draw points - needed for unstyled drawing
        Collection drawPoints = protoLine.getOriginalPoints();
        // TODO: Check if we need the original points at all - or only the adapted points for the strips...
        originalPoints = (Point3D[]) drawPoints.toArray(new Point3D[drawPoints.size()]);

        // Split up points into strips
        ProtoLine.LineStrip[] fitStrips = protoLine.getFitStrips();
        // we need arrays of LineStrips
        leftStrips = new ProtoLine.LineStrip[fitStrips.length];
        rightStrips = new ProtoLine.LineStrip[fitStrips.length];
        for (int i = 0; i < fitStrips.length; i++)
        {
            // Fit strip points alternate between the two edges: even indexes go left and odd ones
            // go right. For example, 6 points give left [p0, p2, p4] and right [p1, p3, p5]; with
            // an odd count the integer division drops the last point.
            Point3D[] points = fitStrips[i].getPoints();
            Point3D[] left = new Point3D[points.length / 2];
            Point3D[] right = new Point3D[points.length / 2];
            int inLeft = left.length - 1;
            for (int l = inLeft; l >= 0; l--)
            {
                left[l] = points[l * 2];
                right[l] = points[l * 2 + 1];
            }
            // Both edge strips take the closed flag of the fit strip they came from.
            leftStrips[i] = new ProtoLine.LineStrip(left, false, fitStrips[i].isClosed());
            rightStrips[i] = new ProtoLine.LineStrip(right, false, fitStrips[i].isClosed());
        }

        this.closed = protoLine.isClosed();
    }

    @Override
    public final void transformBy(Transformation3D transformation)
    {
        // Both point sets get the same transformation, so the centre line and the edges stay
        // aligned.
        for (int i = 0; i < originalPoints.length; i++)
        {
            transformation.transform(originalPoints[i]);
        }
        for (int i = 0; i < leftStrips.length; i++)
            leftStrips[i].transformBy(transformation);
        for (int i = 0; i < rightStrips.length; i++)
            rightStrips[i].transformBy(transformation);
    }

    @Override
    public final AbstractDrawAble3D extrude(double distance, Vector3D extrusion)
    {
        // The result replaces this drawable. It is a group holding this line, a copy translated by
        // distance times the extrusion vector, and one two-point line from each edge point to its
        // offset position.
        final Vector3D offset = extrusion.mult(distance);
        // We must use a group to collect the base poly, offset poly
        // plus the lines
        DrawSet3D group = new DrawSet3D();
        DrawSet3D offsetDrawable = new DrawSet3D(Matrix4X3.createTranslation(offset), 1);

        // Copy color and layer
        // Add this polyline
        group.setColorIndex(color);
        group.setLayer(layer);
        group.addDrawAble(this);

        // Add this polyline to the offset group
        offsetDrawable.addDrawAble(this);

        // Add offset group
        group.addDrawAble(offsetDrawable);

        // Left Strips
        for (int i = 0; i < leftStrips.length; i++)
        {
            // For example, a strip with three left and three right points adds six connecting
            // lines in total.
            Point3D[] points = leftStrips[i].getPoints();
            for (int d = 0; d < points.length; d++)
            {
                DrawLines3D line = new DrawLines3D(2);
                line.addPoint(points[d]);
                line.addPoint(points[d].plus(offset));
                line.setColorIndex(color);
                line.setLayer(layer);
                group.addDrawAble(line);
            }
        }
        // Right Strips
        for (int i = 0; i < rightStrips.length; i++)
        {
            Point3D[] points = rightStrips[i].getPoints();
            for (int d = 0; d < points.length; d++)
            {
                DrawLines3D line = new DrawLines3D(2);
                line.addPoint(points[d]);
                line.addPoint(points[d].plus(offset));
                line.setColorIndex(color);
                line.setLayer(layer);
                group.addDrawAble(line);
            }
        }

        return group;
    }

    public final void draw(ViewTraits traits, Drawer3D drawer,
            Transformation3D transformation, DxfLAYER layer, short colorIndex)
    {
        if ( originalPoints == null )
        {
            if ( !isVisible(traits, layer) )
                return;

            final short colorForDrawing = calcColor(colorIndex, layer);
            final DxfLAYER correctLayer = getCorrectLayer(layer);
            drawer.drawPolyline(originalPoints, originalPoints.length,
                    transformation, traits.getColor(colorForDrawing, correctLayer),
                    closed ? DrawMode.DrawClosed
                            : DrawMode.DrawOpen);
        }
        else
        {
            if ( !isVisible(traits, layer) )
                return;

            // Colors could be transformed - e.g. dark background
            final Color colorForDrawing = traits.getColor(calcColor(colorIndex, layer), getCorrectLayer(layer));

            // Loop over StripPairs
            for (int i = 0; i < leftStrips.length; i++)
            {
                // Each strip pair is drawn as two polylines plus one cross line per point index,
                // so n points per side give n cross lines.
                Point3D[] left = leftStrips[i].getPoints();
                Point3D[] right = rightStrips[i].getPoints();
                boolean closed0 = leftStrips[i].isClosed();
                drawer.drawPolyline(left, left.length, transformation, colorForDrawing, closed0 ? DrawMode.DrawClosed : DrawMode.DrawOpen);
                drawer.drawPolyline(right, right.length, transformation, colorForDrawing, closed0 ? DrawMode.DrawClosed : DrawMode.DrawOpen);

                //Connect left and right Side, even if not closed 
                for (int d = left.length - 1; d >= 0; d--)
                    drawer.drawLine(left[d], right[d], transformation, colorForDrawing);
            }
        }
    }

    public final void draw(ViewTraits traits, Drawer3D drawer,
            Transformation3D transformation, DxfLAYER layer, short colorIndex,
            int resolutionLimit, int layerVisibilityCheck)
    {
        // Any nonzero resolution limit draws nothing; zero draws the centre points as one
        // polyline, closed or open according to the line's flag.
        if ( resolutionLimit == 0 )
        {
            if ( !isVisible(traits, layer) )
                return;

            final short colorForDrawing = calcColor(colorIndex, layer);
            final DxfLAYER correctLayer = getCorrectLayer(layer);
            drawer.drawPolyline(originalPoints, originalPoints.length,
                    transformation, traits.getColor(colorForDrawing, correctLayer),
                    closed ? DrawMode.DrawClosed
                            : DrawMode.DrawOpen);
        }
    }

    public final int calcBounds(LayerVisibilityInitiate traits, Bounds bounds,
            Transformation3D transformation, DxfLAYER layer,
            boolean layerVisibilityCheck)
    {
        // Visibility is checked only when the caller asks for it; a hidden layer then adds no
        // points and counts 0.
        if ( layerVisibilityCheck && !isVisible(traits, layer) )
            return 0;

        // The count starts at 2 for a closed line and grows by 3n - 2 per strip with n points per
        // side: n - 1 segments on each edge plus n cross lines. For example, n = 4 gives 3 + 3 + 4
        // = 10.
        int nrElements = closed ? 2 : 0;
        // Without a transformation the raw strip points go into the bounds; with one, each point
        // passes through mult first.
        if ( transformation == null )
        {
            for (int i = 0; i < leftStrips.length; i++)
            {
                Point3D[] left = leftStrips[i].getPoints();
                Point3D[] right = rightStrips[i].getPoints();

                for (int l = 0; l < left.length; l++)
                {
                    bounds.add(left[l]);
                    bounds.add(right[l]);
                }
                nrElements += 3 * left.length - 2;
            }
        }
        else
        {
            for (int i = 0; i < leftStrips.length; i++)
            {
                Point3D[] left = leftStrips[i].getPoints();
                Point3D[] right = rightStrips[i].getPoints();
                for (int l = 0; l < left.length; l++)
                {
                    bounds.add(transformation.mult(left[l]));
                    bounds.add(transformation.mult(right[l]));
                }
                nrElements += 3 * left.length - 2;
            }
        }
        return nrElements;
    }

    @Override
    public final AbstractDrawAble3D compile(Transformation3D transformation,
            LineStyle currLineStyle, StyleCache newStyleCache)
    {
        // Zero or one centre point cannot form a segment, so compile returns null instead of
        // delegating to the superclass.
        if ( originalPoints.length <= 1 )
            return null;

        return super.compile(transformation, currLineStyle, newStyleCache);
    }
}
