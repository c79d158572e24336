package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.SegmentWalker;
import de.torrino.dxf.model.ViewTraits;
import unnamed.DrawMode;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.util.Map;

import unnamed.StyleCache;

/**
 * Polyline of 3D points, open or closed. Only the first nrPoints entries of line are valid; the
 * array grows by doubling.
 */
public class DrawLines3D extends AbstractDrawAble3D
{
    /** Flag: the segments have different representations */
    protected static final int FLAG_DIFFERENT_REPRESENTATIONS = 0x1;
    /** Flag: representation is constant, i.e. independent of drawn segment index */
    protected static final int FLAG_CONSTANT_REPRESENTATION = 0x2;
    /** Flag: the segments can be combined at their connection points */
    protected static final int FLAG_CONTINUOUS = 0x4;
    /** Flag for simple drawing */
    protected static final int FLAG_DRAW_DIRECT = FLAG_CONSTANT_REPRESENTATION | FLAG_CONTINUOUS;

    /**
     * Stays null until the first point if the no-argument constructor or a non-positive size was
     * used; addPoint then allocates two slots.
     */
    protected Point3D[] line;
    protected int nrPoints;
    protected boolean isClosed;

    /** Calculated length. Negative value means not calculated. */
    protected double length = -1.0;

    protected Map representations;

    protected AbstractDrawAble3D representation;


    public DrawLines3D()
    {
    }

    /**
     * Creates a new line. Initially, space is reserved for the specified amount of points,
     * but more points can be added.
     *
     * @param nrPoints the number of points for which space shall initially be reserved.
     */
    public DrawLines3D(int nrPoints)
    {
        // A non-positive size leaves line null, so the first addPoint allocates room for two
        // points.
        if (nrPoints > 0)
            line = new Point3D[nrPoints];
    }

    public void draw(ViewTraits viewTraits,
                     Drawer3D target,
                     Transformation3D transformation,
                     DxfLAYER defaultLayer,
                     short parentColor)
    {
        if (!isVisible(viewTraits, defaultLayer))
            return;

        // An empty line draws nothing, even when it is visible.
        if (nrPoints > 0)
        {
            short nativeColor = calcColor(parentColor, defaultLayer);
            DxfLAYER layer = getCorrectLayer(defaultLayer);
            target.drawPolyline(line, nrPoints, transformation,
                    viewTraits.getColor(nativeColor, layer),
                    isClosed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
        }
    }

    /**
     * A single line counts as one item, so it is drawn only when no skips remain; everyNth matters
     * only to the sets that count down.
     */
    public void draw(ViewTraits viewTraits,
                     Drawer3D target,
                     Transformation3D transformation,
                     DxfLAYER defaultLayer,
                     short parentColor,
                     int stillToSkip,
                     int everyNth)
    {
        if (stillToSkip == 0)
            draw(viewTraits, target, transformation, defaultLayer, parentColor);
    }

    /**
     * Adds a new point to this line.
     *
     * @param pt the point to add.
     * @return <code>true</code> if it actually has been added; <code>false</code> if it hasn't been added
     *         because it is the same as the last point in the line.
     */
    public boolean addPoint(Point3D pt)
    {
        return addPoint(pt.x, pt.y, pt.z);
    }

    /**
     * Adds a new point to this line, given by its cartesian coordinates.
     *
     * @param x the new point's X coordinate.
     * @param y the new point's Y coordinate.
     * @param z the new point's Z coordinate.
     * @return <code>true</code> if it actually has been added; <code>false</code> if it hasn't been added
     *         because it is the same as the last point in the line.
     */
    public boolean addPoint(double x, double y, double z)
    {
        // Exact double comparison against the last point only, so A, B, A keeps all three points
        // while A, A keeps one. With capacity 2 the array grows 2, 4, 8 as points arrive.
        if (line == null)
            line = new Point3D[2];
        else
        {
            if (nrPoints > 0
                && line[nrPoints-1].x == x && line[nrPoints-1].y == y && line[nrPoints-1].z == z)
            {
                return false;
            }

            if (nrPoints == line.length)
            {
                Point3D[] nl = new Point3D[2* line.length];
                System.arraycopy(line, 0, nl, 0, line.length);
                line = nl;
            }
        }
        // A new Point3D is stored, so transformBy and extrude never change the caller's point
        // objects.
        line[nrPoints ++] = new Point3D(x, y, z);
        return true;
    }

    /**
     * Closes the line, if it's not yet closed.
     */
    public void close()
    {
        // Closing an empty line is ignored, which is why extrude closes its top only after the
        // points are added.
        if (nrPoints > 0)
            isClosed = true;
    }

    public int calcBounds(LayerVisibilityInitiate lvi, Bounds bounds, Transformation3D transformation,
            DxfLAYER defaultLayer, boolean checkVisible)
    {
        // check layer
        if (checkVisible && !isVisible(lvi, defaultLayer))
            return 0;

        if (transformation == null)
        {
            for (int i=0; i<nrPoints; i++)
            {
                bounds.add(line[i]);
            }
        }
        else
        {
            for (int i=0; i<nrPoints; i++)
            {
                bounds.add(transformation.mult(line[i]));
            }
        }
        // Returns the segment count. For example, 4 points give 3 when open and 4 when closed; 0
        // or 1 points return 0 or 1.
        return nrPoints > 1 ? nrPoints - (isClosed ? 0 : 1) : nrPoints;
    }

    /**
     * Moves the stored points in place and marks the cached length as not calculated.
     */
    public void transformBy(Transformation3D trafo)
    {
        for (int i=0; i<nrPoints; i++)
        {
            trafo.transform(line[i]);
        }
        length = -1.0;
    }

    /**
     * Extrudes this DrawAble into the given direction to the given distance,
     * thus transforming it from 1D to 2D.
     * @param distance the distance.
     * @param normalVector the direction (must be a normalized vecor).
     * @return the resulting Drawable.
     */
    public AbstractDrawAble3D extrude(double distance, Vector3D normalVector)
    {
        // A zero distance returns this line unchanged rather than a set.
        if (distance == 0)
            return this;
        Vector3D dir = new Vector3D(
                distance*normalVector.x,
                distance*normalVector.y,
                distance*normalVector.z);

        // Capacity: this line, the top line and one side line per point.
        DrawSet3D set = new DrawSet3D(2 + nrPoints);
        DrawLines3D top = new DrawLines3D(nrPoints);
        set.setLayer(layer);
        set.setColorIndex(color);
        top.setLayer(layer);
        top.setColorIndex(color);

        // The original line itself, not a copy, becomes the bottom of the result.
        set.addDrawAble(this);

        for (int i=0; i<nrPoints; i++)
        {
            top.addPoint(
                    line[i].x + dir.x,
                    line[i].y + dir.y,
                    line[i].z + dir.z);
            // Each side joins source vertex i to its shifted copy at the same index in the top
            // line.
            DrawLines3D side = new DrawLines3D(2);
            side.setLayer(layer);
            side.setColorIndex(color);
            side.addPoint(line[i]);
            side.addPoint(top.line[i]);
            set.addDrawAble(side);
        }

        if (isClosed)
            top.close();

        set.addDrawAble(top);
        return set;
    }

    /**
     * Computed only while length is negative and cached afterwards. For example, a unit square
     * gives 3 when open and 4 when closed.
     */
    protected double calculateLength()
    {
        if (length < 0.0)
        {
            length = 0.0;
            for (int i=1; i<nrPoints; i++)
            {
                length += line[i].minus(line[i-1]).length();
            }
            if (isClosed)
            {
                length += line[0].minus(line[nrPoints -1]).length();
            }
        }
        return length;
    }

    /**
     * Calculates the representation of this line for a given line style.
     *
     * @param style the line style whose representation shall be found.
     * @return An AbstractDrawAble (any descendant) showing this line using the given line style.
     */
    protected AbstractDrawAble3D calculateRepresentation(LineStyle style)
    {
        // Without a style, or when the style yields no segment walker, the line is drawn solid as
        // it is.
        if (style == null)
            return this;
        // The walker yields lengths: a non-negative value is a drawn dash, a negative one a gap of
        // its absolute size.
        SegmentWalker sw = style.lineSegments(calculateLength(), isClosed);
        if (sw == null)
            return this;

        DrawSet3D representation = new DrawSet3D();

        // currentSourceLineIndex is the end vertex of the source segment being walked.
        // currentSourcePoint is a copy, because add() below moves it in place and must not move a
        // vertex.
        int currentSourceLineIndex = 1;
        Point3D currentSourcePoint = new Point3D(line[0]);
        DrawLines3D currentLine;
        double currentSourceSegmentLength;
        Vector3D v;

        representation.setLayer(layer);
        representation.setColorIndex(color);

        while (sw.hasMoreSegments())
        {
            double l;
            if ((l = sw.nextSegment()) >= 0.0)
            {
                // Each dash becomes its own line, starting at the current position.
                currentLine = new DrawLines3D();
                currentLine.setLayer(layer);
                currentLine.setColorIndex(color);

                currentLine.addPoint(currentSourcePoint);
                representation.addDrawAble(currentLine);

                // skip all source segments shorter than l
                currentSourceSegmentLength = line[currentSourceLineIndex].minus(currentSourcePoint).length();
                // Every vertex the dash passes is added, so the dash follows the corners.
                while (currentSourceSegmentLength < l)
                {
                    l -= currentSourceSegmentLength;
                    currentSourcePoint = new Point3D(line[currentSourceLineIndex ++]);
                    currentLine.addPoint(currentSourcePoint);
                    // At the last vertex a closed line wraps to vertex 0 to walk the closing
                    // segment; an open line drops the rest of the dash.
                    if (currentSourceLineIndex == nrPoints)
                    {
                        if (isClosed)
                        {
                            currentSourceLineIndex = 0;
                        }
                        else
                        {
                            l = 0;
                            break;
                        }
                    }
                    currentSourceSegmentLength = line[currentSourceLineIndex].minus(currentSourcePoint).length();
                }
                // The remaining length lies inside the current segment. For example, l = 1 on a
                // segment of length 4 moves a quarter of the way.
                if (l > 0)
                {
                    // l is now no longer than the current source segment
                    v = line[currentSourceLineIndex].minus(currentSourcePoint);
                    v.scale(l/currentSourceSegmentLength);
                    currentSourcePoint.add(v);

                    currentLine.addPoint(currentSourcePoint);
                }
                // else just continue along the path, we're already at the moveTo location
            }
            else
            {
                // l shall not be drawn

                // skip all source segments shorter than l
                currentSourceSegmentLength = line[currentSourceLineIndex].minus(currentSourcePoint).length();
                // A gap walks the same way as a dash but adds no points.
                l = -l;
                while (currentSourceSegmentLength < l)
                {
                    l -= currentSourceSegmentLength;
                    currentSourcePoint = new Point3D(line[currentSourceLineIndex ++]);
                    if (currentSourceLineIndex == nrPoints)
                    {
                        if (isClosed)
                        {
                            currentSourceLineIndex = 0;
                        }
                        else
                        {
                            l = 0;
                            break;
                        }
                    }
                    currentSourceSegmentLength = line[currentSourceLineIndex].minus(currentSourcePoint).length();
                }
                if (l > 0)
                {
                    // l is now no longer than the current source segment
                    v = line[currentSourceLineIndex].minus(currentSourcePoint);
                    v.scale(l/currentSourceSegmentLength);
                    currentSourcePoint.add(v);
                }
            }
        }
        return representation;
    }

    /**
     * An empty line compiles to null, which a parent set's compile drops.
     */
    public AbstractDrawAble3D compile(Transformation3D trafo, LineStyle style, StyleCache cache)
    {
        if (nrPoints == 0)
            return null;
        return super.compile(trafo, style, cache);
    }
}
