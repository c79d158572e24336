package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.ClipState;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.DxfParseContext;

/**
 * "Derived boundary path" for a polyline type edge.
 * This type consists of a collection of {@link BulgeVertex}-es.
 * Depending on the value of the <code>bulge</code> flag, these
 * bulge vertices describe arcs instead of straight lines between them.
 */
public final class PolylineBoundary extends AbstractHatchBoundary {

    /**
     * set for polylines with bulge vertices
     * 1 = Has bulge
     */
    private boolean bulge;
    /**
     * set for closed polylines
     * 1 = Polyline is closed
     */
    boolean closed;
    /**
     * Kept from group 93; writing and display use the real list size instead.
     */
    private int vertexCount;

    /**
     * A list of {@link BulgeVertex} objects.
     */
    List vertices = new ArrayList();


    public PolylineBoundary(int type) {
        super(type);
    }

    /**
     * Vertices are copied one by one, so the copy and the source share no points.
     */
    private PolylineBoundary(PolylineBoundary src, DocumentResolver noc) {
        super(src, noc);
        this.bulge = src.bulge;
        this.closed = src.closed;
        this.vertexCount = src.vertexCount;

        if (src.vertices != null) {
            this.vertices = new ArrayList(src.vertices.size());
            for (Iterator ev = src.vertices.iterator(); ev.hasNext(); ) {
                BulgeVertex w = (BulgeVertex)ev.next();
                this.vertices.add(new BulgeVertex(w));
            }
        }
    }

    @Override
    public final void addProperties(Collection c) {
        super.addProperties(c);
        c.add(DescribedValue.of("infHATCHboundsType", I18n.getString("valHATCHboundsPolyline")));
        c.add(DescribedValue.of("infHATCHboundsPolyBulge", this.bulge, 72));
        c.add(DescribedValue.of("infHATCHboundsPolyClosed", this.closed, 73));
        // The vertex list starts empty and is replaced when a 93 group is read.
        c.add(DescribedValue.of("infHATCHboundsPolyVertices", Integer.valueOf(vertices.size()), new int[]{93}));
    }

    @Override
    public final HatchBoundary copy(DocumentResolver oc) {
        return new PolylineBoundary(this, oc);
    }

    @Override
    public final boolean visitDouble(short code, double val, DxfParseContext pl) {
        switch(code) {
            // Group 20 and group 42 apply to the vertex most recently started by a 10, so each
            // must follow its 10.
            case 10: // x vertex
                {
                    BulgeVertex v = new BulgeVertex(val);
                    vertices.add(v);
                }
                return true;
            case 20: // y vertex
                {
                    BulgeVertex lv = (BulgeVertex)vertices.get(vertices.size() - 1);
                    lv.setY(val);
                }
                return true;
            case 42: // bulge
                {
                    BulgeVertex lv = (BulgeVertex)vertices.get(vertices.size() - 1);
                    lv.setBulge(val);
                }
                return true;
        }
        return false;
    }

    @Override
    public final boolean visitShort(short code, short val, DxfParseContext pl) {
        switch(code) {
            case 72: // bulge flag
                bulge = (val != 0); return true;
            case 73: // closed flag
                closed = (val != 0); return true;
        }
        return false;
    }

    @Override
    public final boolean visitInt(short code, int val, DxfParseContext pl) {
        // The base class gets the first chance at every int group.
        if (super.visitInt(code, val, pl))
            return true;

        switch(code) {
            case 93: // vertex number
                // A non-positive count is rejected and no list is created.
                if (val <= 0)
                    return false;
                vertexCount = val;
                vertices = new ArrayList();
                return true;
        }
        return super.visitInt(code, val, pl);
    }

    @Override
    public final boolean visitLong(short code, long val, DxfParseContext pl) {
        return false;
    }

    @Override
    public final boolean visitBytes(short code, byte[] val, DxfParseContext pl) {
        return false;
    }

    @Override
    public final boolean visitObject(DxfParseContext pl) {
        return true;    // done with this boundary
    }

    @Override
    public final void writeTo(CountingGroupWriter gw) {
        writeTypeFlag(gw);
        gw.writeBoolean(72, bulge);
        gw.writeBoolean(73, closed);

        gw.writeInt(93, vertices.size());
        for (Iterator vi = vertices.iterator(); vi.hasNext(); ) {
            BulgeVertex v = (BulgeVertex)vi.next();
            gw.writePoint2(10, v.getPoint());
            // Bulges are written only when the bulge flag is set. Any bulge read without the flag
            // is dropped here.
            if (bulge)
                gw.writeDouble(42, v.getBulge());
        }
        // Three header groups plus two per vertex, e.g. 4 vertices add 11.
        gw.advance(3 + 2 * vertices.size());

        writeSourceEntities(gw);
    }

    @Override
    public final Shape toShape() {
        LinePath sb = ClipState.createBuilder(0);
        // add the boundary to the shape
        double bulgeFactor = 0;
        Point22 prevPoint = null;
        Point22 firstPoint = null;
        // For a closed boundary the iterator yields the first vertex again, so the closing edge is
        // drawn in the loop; the close below then adds nothing more.
        for (Iterator i = new PolylineVertexIterator(this); i.hasNext(); ) {
            BulgeVertex v = (BulgeVertex)i.next();
            Point22 curPoint = v.getPoint();
            if (firstPoint == null) {
                firstPoint = curPoint;
                sb.moveTo(curPoint);
            } else if (bulgeFactor != 0) {
                // add an arc
                Arc2D a = bulgeArc(curPoint, prevPoint, bulgeFactor);
                if (a != null) {
                    sb.append(a, true);
                }
            } else {
                sb.lineTo(curPoint);
            }

            // Held for the next segment, because a vertex's bulge shapes the edge that starts at
            // it.
            bulgeFactor = bulge ? v.getBulge() : 0;
            prevPoint = curPoint;
        }
        if (closed && firstPoint != null) {
            // close polyline
            if (bulge && bulgeFactor != 0) {
                Arc2D a = bulgeArc(firstPoint, prevPoint, bulgeFactor);
                if (a != null)
                    sb.append(a, true);
            }
            sb.closePath();
        }
        sb.finish();
        return sb;
    }

    private static Arc2D bulgeArc(Point22 start, Point22 end, double bulge) {
        double[] c = new double[2];
        double[] n = new double[2];
        // The bulge is the tangent of a quarter of the included angle: bulge 1 gives 180 degrees,
        // a semicircle.
        double theta = 4.0 * Math.atan(bulge); // the included angle

        // the direction of the chord
        c[0] = start.x - end.x;
        c[1] = start.y - end.y;
        double l = Math.sqrt((c[0]*c[0]) + (c[1]*c[1]));
        if (l == 0) {
            // coincident points: cannot build an arc
            return null;
        }
        c[0] /= l;
        c[1] /= l;

        // calculate (signed) radius of arc
        double r = l / (2.0 * Math.sin(theta / 2));
        // Distance from the chord midpoint to the centre is the radius minus the sagitta (bulge *
        // chord / 2). With r = 1, bulge 1 and chord 2 this is 0, so the centre is the midpoint.
        l = r - (bulge * l / 2.0);

        // the mid-point of the chord
        n[0] = (start.x + end.x) / 2.0;
        n[1] = (start.y + end.y) / 2.0;

        // move perpendicular to the chord to reach the center (sign => dir)
        n[0] -= l * c[1];
        n[1] += l * c[0];

        // Arc2D angles grow towards negative y, so the atan2 angle and theta are negated.
        double aso = Math.atan2(end.y - n[1], end.x - n[0]);
        // The bounding square needs a positive radius. The arc direction is kept by the sign of
        // theta.
        if (r < 0) {
            r = -r;
        }
        return new Arc2D.Double(
                n[0] - r, n[1] - r, r * 2, r * 2, -Math.toDegrees(aso), -Math.toDegrees(theta), Arc2D.OPEN);
    }


    @Override
    public final void draw(CurveSink dx, Transform2 m) {
        DxfHATCH.addShapePoints(dx, toShape(), m);
    }
}
