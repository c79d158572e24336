/*
 * Turns a set of boundary curves into drawn loops and hatch lines in a 2D parameter plane. render
 * asks the subclass for a CoordinateMapper; when there is none, it draws the chain unchanged.
 * Otherwise it flattens each coedge's edges into mapped contours and sorts them into positive and
 * negative regions by the sign of getLength(). It then clips them against the start and end
 * boundaries built from the two Limits, emits the clipped outline as loops mapped back to 3D, and
 * finally calls drawHatch. read fills both limits from the stream in newer versions.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Basisklasse zur Beschreibung einer Hatching
 */
public class HatchBase implements SatConstants {
    /**
     * Die Start-Limite dieser Hatch.
     */
    private Limits startLimit = Limits.UNBOUNDED;
    /**
     * Die Ende-Limite dieser Hatch.
     */
    private Limits endLimit = Limits.UNBOUNDED;

    @Override
    public void read(SatRecordReader reader) throws SatFormatException {
        // Files older than VERSION_106_B carry no limits, so both stay unbounded; the else branch
        // also resets values left over from an earlier read.
        if (reader.getVersion() >= VERSION_106_B) {
            this.startLimit = new SectionReader(reader);
            this.endLimit = new SectionReader(reader);
        }  else {
            this.startLimit = Limits.UNBOUNDED;
            this.endLimit = Limits.UNBOUNDED;
        }
    }

    public final Limits getStartLimit() {
        return this.startLimit;
    }

    public final Limits getEndLimit() {
        return this.endLimit;
    }

    /**
     * Erzeugt die Start-Begrenzung fuer diese Hatch
     * @return die Start-Begrenzung
     */
    protected Boundary createStartShape() {
        return new LimitBoundary(this.startLimit);
    }

    /**
     * Erzeugt die Ende-Begrenzung fuer diese Hatch
     * @return die Ende-Begrenzung
     */
    protected Boundary createEndShape() {
        return new LimitBoundary(this.endLimit);
    }

    /**
     * Diese Methode zeichnet die Schraffurlinien innerhalb der Form
     * @param builder        der SatBuilder
     * @param shape die zu zeichnende Form
     * @param mapping das Basis-Koordinatensystem
     */
    protected void drawHatch(SatBuilder builder, Shape shape, CoordinateMapper mapping) {
    }

    public final void render(SatCoedge coedge, SatBuilder builder) {
        CoordinateMapper mapping = this.createMapper();
        // The base returns no mapper, so subclasses that do not override createMapper get plain
        // drawing of every record in the chain.
        if (mapping == null) {
            Entity.drawAll(coedge, builder);
            return;
        }

        try {
            List<ClosableContour> positiveRegions = new LinkedList<>();
            List<ClosableContour> negativeRegions = new LinkedList<>();
            List<Point3> points = new LinkedList<>();
            // Each collected node is cast to SatCoedge. A node of another type raises
            // ClassCastException, which is caught below and falls back to plain drawing.
            for (Iterator i1 = Entity.collectNodes(coedge).iterator(); i1.hasNext();) {
                SatCoedge c = (SatCoedge) i1.next();
                PolylineBuilder b = new PolylineBuilder();
                for (Iterator i2 = c.getEdges().iterator(); i2.hasNext();) {
                    ShapeNode n = (ShapeNode) i2.next();
                    // Edges whose PointPair has a target are flattened by that target's delegate
                    // into the shared builder b, so all such curves of one coedge form one
                    // polyline. Edges without a target become separate contours built by
                    // createPath.
                    DelegatingNode target = (DelegatingNode) n.getEdge().getTarget();
                    if (target != null) {
                        target.getDelegate().collect(c, target, n, b, builder.getOutput());
                        continue;
                    }
                    ClosableContour p = this.createPath(n);
                    if (p != null) {
                        // A contour whose length is zero or negative goes to the negative list.
                        if (p.getLength() > 0.0) {
                            positiveRegions.add(p);
                        } else {
                            negativeRegions.add(p);
                        }
                    }
                }

                // The joined polyline is mapped point by point into the plane and sorted the same
                // way; a coedge with only targetless edges leaves b empty and adds nothing here.
                Point3[] points3 = b.toArray();
                if (points3.length > 0) {
                    ClosableContour path = ClipState.createContour(points3.length);
                    for (Point3 coordinate : points3) {
                        path.addPoint(mapping.mapPoint(coordinate));
                    }
                    if (path.getLength() > 0.0) {
                        positiveRegions.add(path);
                    } else {
                        negativeRegions.add(path);
                    }
                }
            }

            // When only negative contours exist, they are moved to the positive list, so the clip
            // always has a positive region to work from if any contour was built.
            if (positiveRegions.isEmpty() && !negativeRegions.isEmpty()) {
                positiveRegions.addAll(negativeRegions);
                negativeRegions.clear();
            }

            // The boundaries come from the overridable factories, so a subclass can change how the
            // limit range is built, as the radial hatch does for its end.
            Shape shape = ClipState.clip(
                    this.createStartShape(),
                    this.createEndShape(),
                    positiveRegions.toArray(new Shape[positiveRegions.size()]),
                    negativeRegions.toArray(new Shape[negativeRegions.size()]),
                    mapping.isValid(), builder.getOutput().getEpsilon());

            // coordinates for the path
            double[] coords = new double[2];
            // points on the path
            points.clear();
            // create the line segmentation iterator
            PathIterator pi = shape.getPathIterator(null, 1.0E-6d);
            // while not done...
            while (!pi.isDone()) {
                // With flatness 1.0E-6 the iterator flattens curves, so only MOVETO, LINETO and
                // CLOSE occur. A MOVETO ends the previous subpath as an open loop, CLOSE emits a
                // closed loop, and every point is mapped back to 3D through toVector.
                switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    if (!points.isEmpty()) {
                        builder.addLoop(points.toArray(new Point3[points.size()]), false);
                        points.clear();
                    }
                    points.add(mapping.toVector(coords[0], coords[1]));
                    break;
                case PathIterator.SEG_LINETO:
                    points.add(mapping.toVector(coords[0], coords[1]));
                    break;
                case PathIterator.SEG_CLOSE:
                    if (!points.isEmpty()) {
                        builder.addLoop(points.toArray(new Point3[points.size()]), true);
                        points.clear();
                    }
                    break;
                }
                pi.next();
            }
            // A trailing subpath without CLOSE is emitted as an open loop.
            if (!points.isEmpty()) {
                builder.addLoop(points.toArray(new Point3[points.size()]), false);
                points.clear();
            }

            // drawHatch receives the clipped shape in plane coordinates; the base implementation
            // draws nothing.
            this.drawHatch(builder, shape, mapping);
        } catch (ClassCastException e) {
            // The warning is logged, and then the whole chain is drawn plainly.
            Debug.warning(e);
            Entity.drawAll(coedge, builder);
        }
    }

    /**
     * Returns null by default, so targetless edges add no contour unless a subclass overrides this
     * method.
     */
    protected ClosableContour createPath(ShapeNode edge) {
        return null;
    }

    /**
     * Diese Methode erzeugt einen Koordinatentransformator fuer diese Hatch.
     * @return ein Koordinatentransformator fuer diese Hatch
     */
    public CoordinateMapper createMapper() {
        return null;
    }
}
