/*
 * Parses, stores, copies, writes and renders a hatch boundary built from a list of line, circular
 * arc, elliptical arc and spline edges. While parsing, group 93 fixes the expected edge count and
 * each 72 group appends a new edge. Further groups go to the newest edge until the list is full
 * and that edge rejects a group. A flag kept in the shared parse context then sends the remaining
 * groups to the base class for source entities, so 93 has to arrive before the 72 groups. getShape
 * joins all edge shapes into one path, while draw lets each edge draw itself.
 */
package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.CurveSink;
import unnamed.Areas;
import unnamed.DxfParseContext;
import unnamed.LinePath;

/**
 * Implementation class for a hatch boundary consisting of compound elements.
 */
public final class CompoundHatchBoundary extends AbstractHatchBoundary
{

    /**
     * Count announced by group 93. Edge parsing ends once the list reaches this size and the
     * newest edge rejects a group.
     */
    private int edgeCount;
    /** list of edges */
    private List edges;

    /**
     * transform hands this same hatch to the copy.
     */
    final DxfHATCH hatch;

    public CompoundHatchBoundary(final DxfHATCH hatch, final int boundaryType)
    {
        super(boundaryType);
        this.hatch = hatch;
    }

    /**
     * The base part copies the flag and the source entities. Each edge is copied through its own
     * transform, in list order.
     */
    private CompoundHatchBoundary(final DxfHATCH hatch, final CompoundHatchBoundary other, final DocumentResolver cc)
    {
        super(other, cc);
        this.hatch = hatch;

        this.edgeCount = other.edgeCount;
        if (other.edges != null)
        {
            this.edges = new ArrayList(other.edges.size());
            for (Iterator it = other.edges.iterator(); it.hasNext(); )
                this.edges.add(((HatchBoundary) it.next()).transform(cc));
        }
    }

    //==================================================================================================================
    // Parse interface

    private void setEdgesFinished(final DxfParseContext state)
    {
        // The key carries this object's hashCode, so boundaries parsed with the same context keep
        // separate flags as long as their hash codes differ.
        state.setVariable("hatch.multiboundary.finished.edges" + hashCode(), Boolean.TRUE);  //$NON-NLS-1$
    }

    private HatchBoundary getCurrentEdge(final DxfParseContext state)
    {
        // Returns the newest edge. It returns null when there is no list, the list is empty, or
        // the finished flag has been set.
        if (edges == null || null != state.getVariable("hatch.multiboundary.finished.edges" + hashCode())) return null;  //$NON-NLS-1$
        final int size;
        if ((size = edges.size()) > 0)
            return (HatchBoundary) edges.get(size - 1);
        else
            return null;
    }

    public final boolean visitDouble(final short code, final double value, final DxfParseContext state)
    {
        final HatchBoundary edge;

        if ((edge = getCurrentEdge(state)) != null)
        {
            // A group the current edge rejects is still reported as handled. Once the list holds
            // edgeCount edges, the rejection also ends edge parsing, so later groups reach the
            // base class.
            if (!edge.visitDouble(code, value, state) && edges.size() >= edgeCount) setEdgesFinished(state);
            return true;
        }
        return false;
    }

    public final boolean visitShort(final short code, final short value, final DxfParseContext state)
    {
        final HatchBoundary edge;

        switch (code)
        {
        case 72:  // beginning of edge
            // Each 72 group starts a new edge that becomes the current one. Values 1 to 4 map to
            // line, circular arc, elliptical arc and spline. Any other value is rejected without
            // adding an edge.
            switch (value)
            {
            case 1:
                edges.add(new HatchLineEdge(CompoundHatchBoundary.this));
                break;
            case 2:
                edges.add(new ArcEdge(CompoundHatchBoundary.this));
                break;
            case 3:
                edges.add(new EllipseArcEdge(CompoundHatchBoundary.this));
                break;
            case 4:
                edges.add(new HatchSplineEdge(CompoundHatchBoundary.this));
                break;
            default:
                return false;
            }
            break;
        default:
            if ((edge = getCurrentEdge(state)) != null)
            {
                if (!edge.visitShort(code, value, state) && edges.size() >= edgeCount) setEdgesFinished(state);
            }
            else
                return false;
        }
        return true;
    }

    public final boolean visitInt(final short code, final int value, final DxfParseContext state)
    {
        HatchBoundary edge;

        switch (code)
        {
        case 93:  // number of edges
            edgeCount = value;
            // With a count of 0 or less, edges stays null, so getCurrentEdge never finds a current
            // edge.
            if (value > 0) edges = new ArrayList(value);
            break;
        case 97:  // number of source entities
            // terminate current edge if any
            if ((edge = getCurrentEdge(state)) != null)
            {
                // While more edges are still expected, a 97 is absorbed here. Otherwise edge
                // parsing is closed and the base class reads the 97 as the source-entity count.
                if (edge.visitInt(code, value, state) || edges.size() < edgeCount) return true;
                setEdgesFinished(state);
            }
            setEdgesFinished(state);
            return super.visitInt(code, value, state);
        default:
            if ((edge = getCurrentEdge(state)) != null)
            {
                if (!edge.visitInt(code, value, state) && edges.size() >= edgeCount) setEdgesFinished(state);
                return true;
            }
            // With no current edge, the group falls through to the base class, which accepts only
            // 97.
            return super.visitInt(code, value, state);
        }
        return true;
    }

    public final boolean visitLong(final short code, final long value, final DxfParseContext state)
    {
        return false;
    }

    public final boolean visitString(final short code, final String value, final DxfParseContext state)
    {
        final HatchBoundary edge;

        if ((edge = getCurrentEdge(state)) != null)
        {
            if (!edge.visitString(code, value, state) && edges.size() >= edgeCount) setEdgesFinished(state);
            return true;
        }
        // Group 330 source handles reach the base class only after edges are finished, or when
        // there are no edges.
        return super.visitString(code, value, state);
    }

    public final boolean visitBytes(final short code, final byte[] value, final DxfParseContext state)
    {
        final HatchBoundary edge;
        if ((edge = getCurrentEdge(state)) != null)
        {
            if (!edge.visitBytes(code, value, state) && edges.size() >= edgeCount) setEdgesFinished(state);
            return true;
        }
        return false;
    }

    public final boolean visitObject(final DxfParseContext context)
    {
        // Stops at the first edge whose visitObject returns false and reports that failure.
        if (edges != null)
            for (Iterator it = edges.iterator(); it.hasNext(); )
                if (!((HatchBoundary) it.next()).visitObject(context)) return false;
        return true;
    }

    //==================================================================================================================
    // Write interface

    public final void writeTo(final unnamed.CountingGroupWriter writer)
    {
        // Writes in the order parsing expects: flag 92, then edge count 93 before the edges' 72
        // groups, then 97 and the 330 handles. Edge parsing therefore finishes before the source
        // groups arrive.
        writeBoundaryType(writer);

        if (edges != null)
        {
            writer.writeInt(93, edges.size());
            for (Iterator it = edges.iterator(); it.hasNext(); )
                ((HatchBoundary) it.next()).writeTo(writer);
        }
        else
            // no edges
            writer.writeInt(93, 0);

        writeSourceEntities(writer);
    }

    //==================================================================================================================
    // PropertyContributor interface

    public final void addProperties(final Collection properties)
    {
        // Base properties come first, followed by the edge count and each edge's own entries in
        // list order.
        super.addProperties(properties);

        properties.add(DescribedValue.of("infHATCHboundsType", I18n.getString("valHATCHboundsCompound")));  //$NON-NLS-1$ //$NON-NLS-2$
        if (edges != null)
        {
            properties.add(DescribedValue.of("infHATCHboundsNrEdges", Integer.valueOf(edges.size()), new int[]{93}));  //$NON-NLS-1$
            for (Iterator it = edges.iterator(); it.hasNext(); )
                ((HatchBoundary) it.next()).addProperties(properties);
        }
        else
            // no edges
            properties.add(DescribedValue.of("infHATCHboundsNrEdges", Integer.valueOf(0), new int[]{93}));  //$NON-NLS-1$
    }

    //==================================================================================================================
    // HatchBoundary interface

    public final HatchBoundary transform(final DocumentResolver context)
    {
        return new CompoundHatchBoundary(hatch, this, context);
    }

    public final Shape getShape()
    {
        if (edges != null)
        {
            // When boundary type bit 32 is clear, nonzero is set; it is passed to each append and
            // closes the path at the end.
            boolean nonzero = ((getBoundaryType() & 32) == 0);
            final LinePath shape = Areas.newPath(Path2D.WIND_EVEN_ODD);
            for (Iterator it = edges.iterator(); it.hasNext(); )
            {
                final HatchBoundary edge;
                final Shape path;
                // Edges whose getShape returns null, such as an elliptical arc with zero sweep,
                // are skipped. If nothing was appended, the method returns null.
                if ((path = (edge = (HatchBoundary) it.next()).getShape()) != null)
                    shape.append(path, nonzero);
            }

            if (!shape.isEmpty())
            {
                if (nonzero)
                    shape.close();
                return shape;
            }
        }
        return null;
    }

    public final void draw(final CurveSink accu, final unnamed.Transform2 layout)
    {
        // Each edge draws into the sink on its own. No closing step is done here, unlike getShape.
        if (edges != null)
            for (Iterator it = edges.iterator(); it.hasNext(); )
                ((HatchBoundary) it.next()).draw(accu, layout);
    }

}
