/*
 * Clips drawing geometry to a pyramid frustum and projects what survives onto a flat plane.
 * updateDerived builds a 4x4 projection matrix, kept in the transform field, and a frustum-scaling
 * transform passed to setTransform, from bounds, elevation, thickness, orientation and angle.
 * classify sorts bounding boxes into inside, outside or straddling. The on* callbacks send inside
 * geometry straight to the collector and drop outside geometry. They clip the rest segment by
 * segment, as one polygon through PolygonClipper2, or as loops through PathClipper2, which chains
 * the static loop clippers at the end. An inactive clipper skips clipping, and when flipped the
 * plane z = -1 joins every test.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.DocumentResolver;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.ClosableContour;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Interval;
import unnamed.Transform2;
import unnamed.TransformMatrix4;
import unnamed.PathOps;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Tuple3Base;

/**
 * A perspective clipper clips an object into a pyramid frustum.
 */
public class PerspectiveClipper extends SpatialEntity {
    // ******************************************** Class Variables ********************************************

    /**
     * The default perspective angle for all initially created clippers.
     * Initial value is <code>45</code> degrees
     */
    private static double defaultAngle = Math.toRadians(45d);


    /**
     * The perspective angle.
     */
    private double angle = defaultAngle;

    /**
     * The local transform. This is assigned in {@link #updateDerived()}.
     */
    private TransformMatrix4 transform = new TransformMatrix4();


    // ******************************************** Construction etc. ********************************************

    /**
     * Creates a new <code>PerspectiveClipper</code> with the provided space and provided initial perspective angle.
     *
     * @param rootEntity the root entity
     * @param area the 2D clipping area
     * @param axisTransform the transformation for the local coordinate system
     * @param perspectiveAngle the initial perspective angle in radians.
     */
    public PerspectiveClipper(final SpatialRoot rootEntity, final Rectangle2D area, final Transform2 axisTransform, final double perspectiveAngle) {
        super(rootEntity, area, axisTransform);
        // The angle is assigned before updateDerived runs, so the derived transforms are built
        // from perspectiveAngle rather than from defaultAngle.
        this.angle = perspectiveAngle;
        updateDerived();
    }

    /**
     * Creates a new <code>PerspectiveClipper</code> for the given area.
     *
     * @param area the 2D clipping area
     * @param axisTransform the transformation for the local coordinate system
     * @param perspectiveAngle the initial perspective angle in radians.
     */
    public PerspectiveClipper(final Rectangle2D area, final Transform2 axisTransform, final double perspectiveAngle) {
        super(area, axisTransform);
        this.angle = perspectiveAngle;
        // Same order as the other constructor: the angle first, then the derived transforms.
        updateDerived();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Transform2 createLocalTransform() {
        // Returns the current field; updateDerived replaces that object rather than editing it, so
        // a caller holding the old one does not see later rebuilds.
        return transform;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected final void updateDerived() {
        // The superclass update runs before any of the inherited values below are read.
        super.updateDerived();
        // Make a Transform2 from the given extents
        final double aspect = bounds.getHeight() / bounds.getWidth();
        // (PI - angle) / 2 is the complement of half the angle, so this is the cotangent of angle
        // / 2: 45 degrees gives tan(67.5°) ≈ 2.414.
        final double tangens = Math.tan((Math.PI - angle) / 2);
        final double thickness = getThickness();
        // devisor and readerVal fill the depth row of the matrix; with elevation 3 and thickness 1
        // they are 4 / 2 = 2 and 6 / 2 = 3. Both divide by elevation minus thickness, so the two
        // must differ for the entries to be finite.
        final double devisor = (getElevation() + thickness) / (getElevation() - thickness);
        final double readerVal = 2 * getElevation() * thickness / (getElevation() - thickness);
        // The vertical scale keeps the aspect ratio: referenceWidth 10 and aspect 0.5 give 5,
        // negated to -5 when enabled, which mirrors y.
        double s = referenceWidth * aspect;
        if (isEnabled()) {
            s = -s;
        }
        // The last row (0, 0, -1, 0) puts -z into the homogeneous coordinate, the standard form of
        // a perspective projection matrix.
        transform = new TransformMatrix4(
                referenceWidth, 0, 0, 0,
                0, s, 0, 0,
                0, 0, devisor, readerVal,
                0, 0, -1, 0
        );
        // The translation moves the projected origin to the centre of bounds, e.g. (100, 50) for a
        // 200 by 100 box at the origin.
        transform.setTranslation(GeometryFactory.translation3D(
                bounds.getX() + .5d * bounds.getWidth(),
                bounds.getY() + .5d * bounds.getHeight(),
                0d
        ));

        // Get the target axis transformation
        final Transform2 axisTransform = getAxisTransform();

        // Scale into the frustum, then apply the inverse axis transform, the rotation and the post transform
        final Transform2 clippedTransform = GeometryFactory.scale3D(tangens / thickness, tangens / (thickness * aspect), 1.0 / thickness)
                .concatenate(axisTransform.invert())
                .multiply(GeometryFactory.rotationZOf(orientation))
                .multiply(postTransform);

        // Finally, assign the transformation
        setTransform(clippedTransform);
        // ...and print it for debugging reasons...
        Debug.trace(getTransform());
    }


    //********************************************** Point Clipper Implementation  **********************************************

    /**
     * Clips the segment in place against the planes of the frustum.
     * {@inheritDoc}
     */
    @Override
    protected boolean isVisibleSegment(final Point33 startPoint, final Point33 endPoint) {
        // The calls below narrow clipRange, in which 0 stands for startPoint and 1 for endPoint,
        // once per plane. The && chain stops at the first plane the segment lies wholly beyond,
        // leaving both points untouched.
        final double dx = endPoint.x - startPoint.x;
        final double dz = endPoint.z - startPoint.z;
        // clipRange is a shared field, and each clipParameter call narrows what earlier calls
        // left, so it must be reset for every segment.
        clipRange.reset();
        final double dy = endPoint.y - startPoint.y;
        // The six tests mirror the six conditions in classify: z ≤ x ≤ -z, z ≤ y ≤ -z, depth
        // against offset, and z ≥ -1 only when flipped.
        if (clipParameter(-dx - dz, startPoint.x + startPoint.z, clipRange)
            && clipParameter(+dx - dz, -startPoint.x + startPoint.z, clipRange)
            && clipParameter(+dy - dz, -startPoint.y + startPoint.z, clipRange)
            && clipParameter(-dy - dz, startPoint.y + startPoint.z, clipRange)
            && clipParameter(-dz, startPoint.z - offset, clipRange)
            && (!flipped || clipParameter(+dz, -startPoint.z - 1, clipRange))) {
            // Segment is partly or fully visible: clip the end first, then the start, both in place
            if (clipRange.end < 1) {
                // The end is trimmed first because its formula needs the original startPoint;
                // moving the start first would shift the base that end · d is added to.
                endPoint.x = startPoint.x + clipRange.end * dx;
                endPoint.y = startPoint.y + clipRange.end * dy;
                endPoint.z = startPoint.z + clipRange.end * dz;
            }
            if (clipRange.start > 0) {
                // E.g. a range of [0.25, 1] moves startPoint a quarter of the way toward the
                // original endPoint and leaves endPoint as it was.
                startPoint.x += clipRange.start * dx;
                startPoint.y += clipRange.start * dy;
                startPoint.z += clipRange.start * dz;
            }
            return true;
        }
        return false;
    }


    //********************************************** Drawing Entity Implementation  **********************************************

    /**
     * Clips, transforms and draws a single line segment.
     * @param aPoint the start point of the segment
     * @param bPoint the end point of the segment
     * @param c the color
     * @param lineWidth the width of the line in world coordinates
     * @return <code>true</code> if something was draw
     */
    private boolean drawSegment(final Point33 aPoint, final Point33 bPoint, final Color c, final double lineWidth) {
        // 1) Copy the points
        startPoint.set((Tuple3Base) aPoint);
        // The points are copied into the scratch fields startPoint and endPoint, which
        // isVisibleSegment then edits in place; both are overwritten on every call.
        endPoint.set((Tuple3Base) bPoint);

        // 2) Clip the segment
        if (isVisibleSegment(startPoint, endPoint)) {
            // 3) Transform the clipped segment
            transform.transformInPlace(startPoint);
            // Only the local matrix is applied here, because onPolyline has already applied the
            // base transform that getTransform would add.
            transform.transformInPlace(endPoint);

            // 4) Draw the line and return
            // (set endpoints to the projection)
            startPoint.z = 0;
            // Depth is dropped after projection, so the collector receives flat points.
            endPoint.z = 0;
            collector.addLine(startPoint, endPoint, c, lineWidth);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Executes an intersection test for a polyline with the perspective cliceplanes.
     * {@inheritDoc}
     */
    @Override
    protected final boolean onPolyline(Point33[] coordinates, final int pointCount, final Color c, final double lineWidth, final DrawMode drawMode) {
        // An inactive clipper sends the whole polyline through the full transform without any
        // clipping.
        if (isInactive()) {
            collector.addPolyline(transformPointsBuffered(coordinates, pointCount, getTransform()), pointCount, c, lineWidth, drawMode);
            return true;
        } else if (pointCount == 1) {
            // A single point is passed on as a line from the point to itself; this check comes
            // before the filled case, so even a filled one-point polyline takes it.
            return onLine(coordinates[0], coordinates[0], c, lineWidth);
        } else if (drawMode == DrawMode.DRAW_FILLED) {
            // Filled outlines go to drawPolygon, which clips the contour as a whole rather than as
            // separate segments.
            return drawPolygon(coordinates, pointCount, c);
        } else if (pointCount > 0) {
            // The base transform is applied once for all points here; drawSegment then applies
            // only the local matrix.
            coordinates = transformPoints(coordinates, pointCount, getBaseTransform());
            boolean result = false;
            // Each consecutive pair forms one segment, and |= keeps the result true once any
            // segment was drawn. For example, 3 points in closed mode give 0-1, 1-2 and the
            // closing 2-0.
            for (int i = 1; i < pointCount; i++) {
                result |= drawSegment(coordinates[i - 1], coordinates[i], c, lineWidth);
            }
            if (drawMode != DrawMode.DRAW_OPEN) {
                result |= drawSegment(coordinates[pointCount - 1], coordinates[0], c, lineWidth);
            }
            return result;
        } else {
            // A pointCount of 0 or less draws nothing.
            return false;
        }
    }

    /**
     * Draws a filled polygon.
     *
     * @param coordinates the coordinates of the polygon
     * @param pointCount the number of points in <code>coordinates</code> to be used
     * @param c the color to be applied
     * @return <code>true</code> if something was drawn
     */
    protected boolean drawPolygon(final Point33[] coordinates, final int pointCount, final Color c) {
        PolygonClipper2 clipper = new PolygonClipper2(this, coordinates, pointCount).clipPolygon();
        // getPoints and getCount hold the clipped contour, or the input contour when nothing was
        // cut.
        final Point33[] newCoordinates = clipper.getPoints();
        final int n = clipper.getCount();
        if (n > 0) {
            collector.addPolyline(newCoordinates, n, c, Double.NEGATIVE_INFINITY, DrawMode.DRAW_FILLED);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Renders a path shape.
     * @param shapeData the shape data
     * @param c the color to be applied
     * @return <code>true</code> if something was drawn
     */
    protected boolean drawPath(final Shape2 shapeData, final Color c) {
        // buildTransform runs the static loop clippers in the order +x, -x, +y, -y, near and, when
        // the owner is flipped, far.
        final PathClipper2 pathClipper = new PathClipper2(this, shapeData).buildTransform();
        if (pathClipper.hasLoops()) {
            // The surviving loops are mapped by the local matrix only.
            collector.addFace(pathClipper.applyTransform(transform), c, Double.NEGATIVE_INFINITY);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Testet das übergebene Drawing auf Intersection mit den Projektionsebenen.
     * @inheritDoc
     */
    @Override
    protected final boolean onFace(final Shape2 shapeData, final Color c, final double lineWidth) {
        if (isInactive()) {
            collector.addFace(shapeData.transformed(getTransform()), c, lineWidth);
            return true;
        } else {
            // The extents are classified as they are, using the identity as the origin transform,
            // so only the base transform moves them.
            final ClipResult result = classify(shapeData.getExtents(), Transform2.IDENTITY);
            switch (result) {
                case Unclipped:
                    // A face wholly inside needs no clipping, only the full transform.
                    collector.addFace(shapeData.transformed(getTransform()), c, lineWidth);
                    return true;
                case Clipped:
                    // Check out the shapeData type...
                    if (shapeData.isPath()) {
                        // If drawPath keeps no loops, control falls through to the break and the
                        // method returns false.
                        if (drawPath(shapeData, c)) {
                            return true;
                        }
                    } else {
                        final ClosableContour[] loops = PathOps.flatten(shapeData.getShape());
                        if (loops.length > 0) {
                            final Transform2 shapeTransform = shapeData.getShapeTransform();
                            for (final ClosableContour loop : loops) {
                                final Point33[] loopCoordinates = new Point33[loop.size()];
                                // Each contour point is lifted to z = 0 and moved by the shape's
                                // own transform before it is handed on for clipping.
                                for (int i = loopCoordinates.length - 1; i >= 0; --i) {
                                    final Point2D pt = loop.getPoint(i);
                                    loopCoordinates[i] = new Point33(pt.getX(), pt.getY(), 0d);
                                    shapeTransform.transformInPlace(loopCoordinates[i]);
                                }
                                // Closed contours get their closing segment; open ones do not.
                                drawPolyline(loopCoordinates, loopCoordinates.length, c, lineWidth, loop.isClosed() ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
                            }
                            // Returns true once any contour exists, even if every segment of it
                            // was clipped away.
                            return true;
                        }
                    }
                    break;
                case ClippedAway:
                    // Faces outside the frustum are only traced, never drawn.
                    Debug.trace("Clipped away: %0", shapeData.getExtents());
                    break;
            }
            return false;
        }
    }

    /**
     * Clips the given drawable against the frustum and adds the result.
     * @inheritDoc
     */
    @Override
    protected final boolean onShape(final Drawable drawable) {
        if (isInactive()) {
            collector.addShape(drawable.transform(getTransform()));
            return true;
        } else {
            // The classification is the same as in onFace; a drawable wholly inside keeps its data
            // and is only transformed.
            final ClipResult result = classify(drawable.getExtents(), Transform2.IDENTITY);
            switch (result) {
                case Unclipped:
                    collector.addShape(drawable.transform(getTransform()));
                    return true;
                case Clipped: {
                    // The loops are clipped in the space of the shape data and left untransformed.
                    // The new Drawable then carries this clipper's full transform composed with
                    // the drawable's own transform.
                    final PathClipper2 pathClipper = new PathClipper2(this, drawable.getShapeData()).buildTransform();
                    if (pathClipper.hasLoops()) {
                        final Shape2 path = pathClipper.applyTransform(Transform2.IDENTITY);
                        collector.addShape(new Drawable(drawable.getData(),
                                path.getShape(), getTransform().concatenate(drawable.getTransform())));
                        return true;
                    }
                    break;
                }
            }
            // ClippedAway has no case of its own, so it ends here with false, as does a clipped
            // shape whose loops all vanished.
            return false;
        }
    }

    @Override
    public final void endPass() {
        collector.flush();
    }

    @Override
    public final void beginPass() {
        collector.complete();
    }

    //********************************************** Entity Implementation  **********************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public ClipResult classify(final Bounds originBounds, final Transform2 originTransform) {
        // Empty bounds are culled before the inactive check, so even an inactive clipper drops
        // them.
        if (originBounds.isEmpty()) {
            return ClipState.CLIPPED_AWAY;
        } else if (isInactive()) {
            return ClipState.UNCLIPPED;
        }
        // The box is moved by the origin transform combined with the base transform. Only its min
        // and max corners are tested below, so a box that straddles a plane counts as clipped even
        // when the geometry inside it does not.
        final Bounds b = ClipState.transformExtents(originTransform.multiply(getBaseTransform()), originBounds);
        final Point33 min = b.getMin();
        final Point33 max = b.getMax();
        final double zL = min.z;
        final double zU = max.z;

        // Inside means every corner satisfies z ≤ x ≤ -z and z ≤ y ≤ -z against the box's worst z.
        // For example, x and y in [-1, 1], z in [-5, -3] and offset -1 give -1 ≥ -3 on each side
        // and -3 ≤ -1, so the result is UNCLIPPED.
        if ((min.x >= zU) && (-max.x >= zU)
                        && (min.y >= zU) && (-max.y >= zU)
                        && (zU <= offset) // Front of box lies in front of clipcliperArea
                        && (!flipped || zL >= -1) // back of box lies in front of pyramid tip
        ) {
            return ClipState.UNCLIPPED;
        } else if ((max.x < zL) || (-min.x < zL)
                || (max.y < zL) || (-min.y < zL)
                || (zL > offset) || (flipped && zU < -1)
                ) {
            return ClipState.CLIPPED_AWAY;
        } else {
            // Anything else straddles at least one plane and needs geometric clipping.
            return ClipState.CLIPPED;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Transform2 getTransform() {
        // Composes the current projection matrix with the base transform; drawSegment and drawPath
        // apply the transform field alone because their geometry is already in base space.
        return transform.multiply(getBaseTransform());
    }

    //********************************************** Accessing the Perspective Angle  **********************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public final double computeLength() {
        // Twice the tangent of half the angle times the scale factor: 45 degrees gives 2 × 0.4142
        // ≈ 0.828 times the scale factor.
        return 2d * getScaleFactor() * Math.tan(.5d * angle);
    }

    //********************************************** Cloning  **********************************************

    /**
     * Returns a copy of this clipper with its own copy of the local transform.
     */
    @Override
    public Object clone() {
        PerspectiveClipper outerClone = (PerspectiveClipper) super.clone();
        // Gives the clone its own matrix object instead of the one the original holds.
        outerClone.transform = new TransformMatrix4(transform);
        return outerClone;
    }


    // ******************************************** Loop Clipping ********************************************

    protected static List clipPosX(List loops) {
        // Clips each loop against the +x side (the first test in isVisibleSegment), edge by edge
        // around the closed loop. Crossing points from all loops gather in leaky, each tied to its
        // loop and a fractional vertex position, and joinSegments rebuilds the loops from them.
        // The caller's list is edited in place.
        final ParamRange range = new ParamRange();
        final List leaky = new LinkedList();
        final Iterator loopIterator = loops.iterator();
        while (loopIterator.hasNext()) {
            final List vertices = (List) loopIterator.next();
            boolean cut = false;
            // history is leaky's size before this loop, so the removal test below can tell whether
            // this loop added any crossings.
            final int history = leaky.size();
            if (!vertices.isEmpty()) {
                // i0 is the index of the edge's start vertex. It begins at the last index because
                // the first edge closes the loop, then wraps with % size: for 4 vertices the edges
                // run 3-0, 0-1, 1-2, 2-3.
                int i0 = vertices.size() - 1;
                Interval intervalA = (Interval) vertices.get(i0);
                for (final Object aVertex : vertices) {
                    final Interval intervalB = (Interval) aVertex;
                    final double dx = intervalB.point.x - intervalA.point.x;
                    final double dz = intervalB.point.z - intervalA.point.z;
                    // The range is shared by all edges, so it is reset before each test.
                    range.reset();
                    if (clipParameter(-dx - dz, intervalA.point.x + intervalA.point.z, range)) {
                        if (range.start > 0) {
                            // An edge entering the visible side records its entry, flagged true,
                            // at i0 + start; e.g. 3.25 for a crossing a quarter of the way along
                            // edge 3-0. The interpolated Interval holds the crossing point itself.
                            leaky.add(new SortedPoint(vertices, i0 + range.start, true,
                                    Interval.interpolate(intervalA, intervalB, range.start)));
                        } else if (range.end < 1) {
                            // An edge leaving the visible side records its exit, flagged false, at
                            // i0 + end.
                            leaky.add(new SortedPoint(vertices, i0 + range.end, false,
                                    Interval.interpolate(intervalA, intervalB, range.end)));
                        }
                    } else {
                        // A false result means the whole edge lies on the outer side.
                        cut = true;
                    }
                    intervalA = intervalB;
                    i0 = (i0 + 1) % vertices.size();
                }
            }
            // Cut away loops completely out of view
            if (cut && leaky.size() == history) {
                // A loop with an outside edge and no crossing is treated as wholly outside and
                // removed. A loop with neither stays as it is.
                loopIterator.remove();
            }
        }
        if (!leaky.isEmpty()) {
            // joinSegments runs only when some loop crossed the plane; otherwise the list comes
            // back with removals alone.
            loops = joinSegments(loops, leaky);
        }
        return loops;
    }

    /**
     * Same walk as clipPosX, against the -x side tested second in isVisibleSegment.
     */
    protected static List clipNegX(List loops) {
        final ParamRange range = new ParamRange();
        final List leaky = new LinkedList();
        final Iterator loopIterator = loops.iterator();
        while (loopIterator.hasNext()) {
            final List vertices = (List) loopIterator.next();
            boolean cut = false;
            final int history = leaky.size();
            if (!vertices.isEmpty()) {
                int i0 = vertices.size() - 1;
                Interval intervalA = (Interval) vertices.get(i0);
                for (final Object aVertex : vertices) {
                    final Interval intervalB = (Interval) aVertex;
                    final double dx = intervalB.point.x - intervalA.point.x;
                    final double dz = intervalB.point.z - intervalA.point.z;
                    range.reset();
                    // Only the plane arguments differ from clipPosX, so any change to the crossing
                    // bookkeeping has to be repeated in all six loop clippers.
                    if (clipParameter(dx - dz, -intervalA.point.x + intervalA.point.z, range)) {
                        if (range.start > 0) {
                            leaky.add(new SortedPoint(vertices, i0 + range.start, true,
                                    Interval.interpolate(intervalA, intervalB, range.start)));
                        } else if (range.end < 1) {
                            leaky.add(new SortedPoint(vertices, i0 + range.end, false,
                                    Interval.interpolate(intervalA, intervalB, range.end)));
                        }
                    } else {
                        cut = true;
                    }
                    intervalA = intervalB;
                    i0 = (i0 + 1) % vertices.size();
                }
            }
            // Cut away loops completely out of view
            if (cut && leaky.size() == history) {
                loopIterator.remove();
            }
        }
        if (!leaky.isEmpty()) {
            loops = joinSegments(loops, leaky);
        }
        return loops;
    }

    /**
     * Same walk as clipPosX, against the +y side matching the third test in isVisibleSegment, with
     * dy in place of dx.
     */
    protected static List clipPosY(List loops) {
        final ParamRange range = new ParamRange();
        final List leaky = new LinkedList();
        final Iterator loopIterator = loops.iterator();
        while (loopIterator.hasNext()) {
            final List vertices = (List) loopIterator.next();
            boolean cut = false;
            final int history = leaky.size();
            if (!vertices.isEmpty()) {
                int i0 = vertices.size() - 1;
                Interval intervalA = (Interval) vertices.get(i0);
                for (final Object aVertex : vertices) {
                    final Interval intervalB = (Interval) aVertex;
                    final double dy = intervalB.point.y - intervalA.point.y;
                    final double dz = intervalB.point.z - intervalA.point.z;
                    range.reset();
                    // The y component replaces x in both arguments; the z terms are the same as in
                    // the x clippers.
                    if (clipParameter(dy - dz, -intervalA.point.y + intervalA.point.z, range)) {
                        if (range.start > 0) {
                            leaky.add(new SortedPoint(vertices, i0 + range.start, true,
                                    Interval.interpolate(intervalA, intervalB, range.start)));
                        } else if (range.end < 1) {
                            leaky.add(new SortedPoint(vertices, i0 + range.end, false,
                                    Interval.interpolate(intervalA, intervalB, range.end)));
                        }
                    } else {
                        cut = true;
                    }
                    intervalA = intervalB;
                    i0 = (i0 + 1) % vertices.size();
                }
            }
            // Cut away loops completely out of view
            if (cut && leaky.size() == history) {
                loopIterator.remove();
            }
        }
        if (!leaky.isEmpty()) {
            loops = joinSegments(loops, leaky);
        }
        return loops;
    }

    /**
     * Same walk as clipPosX, against the -y side matching the fourth test in isVisibleSegment.
     */
    protected static List clipNegY(List loops) {
        final ParamRange range = new ParamRange();
        final List leaky = new LinkedList();
        final Iterator loopIterator = loops.iterator();
        while (loopIterator.hasNext()) {
            final List vertices = (List) loopIterator.next();
            boolean cut = false;
            final int history = leaky.size();
            if (!vertices.isEmpty()) {
                int i0 = vertices.size() - 1;
                Interval intervalA = (Interval) vertices.get(i0);
                for (final Object aVertex : vertices) {
                    final Interval intervalB = (Interval) aVertex;
                    final double dy = intervalB.point.y - intervalA.point.y;
                    final double dz = intervalB.point.z - intervalA.point.z;
                    range.reset();
                    if (clipParameter(-dy - dz, intervalA.point.y + intervalA.point.z, range)) {
                        if (range.start > 0) {
                            leaky.add(new SortedPoint(vertices, i0 + range.start, true,
                                    Interval.interpolate(intervalA, intervalB, range.start)));
                        } else if (range.end < 1) {
                            leaky.add(new SortedPoint(vertices, i0 + range.end, false,
                                    Interval.interpolate(intervalA, intervalB, range.end)));
                        }
                    } else {
                        cut = true;
                    }
                    intervalA = intervalB;
                    i0 = (i0 + 1) % vertices.size();
                }
            }
            // Cut away loops completely out of view
            if (cut && leaky.size() == history) {
                loopIterator.remove();
            }
        }
        if (!leaky.isEmpty()) {
            loops = joinSegments(loops, leaky);
        }
        return loops;
    }

    /**
     * Clips against the depth plane given by minZ; PathClipper2 passes the owner's offset, the
     * same value isVisibleSegment uses.
     */
    protected static List clipNear(List loops, final double minZ) {
        final ParamRange range = new ParamRange();
        final List leaky = new LinkedList();
        final Iterator loopIterator = loops.iterator();
        while (loopIterator.hasNext()) {
            final List vertices = (List) loopIterator.next();
            boolean cut = false;
            final int history = leaky.size();
            if (!vertices.isEmpty()) {
                int i0 = vertices.size() - 1;
                Interval intervalA = (Interval) vertices.get(i0);
                for (final Object aVertex : vertices) {
                    final Interval intervalB = (Interval) aVertex;
                    final double dz = intervalB.point.z - intervalA.point.z;
                    range.reset();
                    // Only depth takes part in this test, so an edge running parallel to the plane
                    // is either kept whole or rejected whole.
                    if (clipParameter(-dz, intervalA.point.z - minZ, range)) {
                        if (range.start > 0) {
                            leaky.add(new SortedPoint(vertices, i0 + range.start, true,
                                    Interval.interpolate(intervalA, intervalB, range.start)));
                        } else if (range.end < 1) {
                            leaky.add(new SortedPoint(vertices, i0 + range.end, false,
                                    Interval.interpolate(intervalA, intervalB, range.end)));
                        }
                    } else {
                        cut = true;
                    }
                    intervalA = intervalB;
                    i0 = (i0 + 1) % vertices.size();
                }
            }
            // Cut away loops completely out of view
            if (cut && leaky.size() == history) {
                loopIterator.remove();
            }
        }
        if (!leaky.isEmpty()) {
            loops = joinSegments(loops, leaky);
        }
        return loops;
    }

    /**
     * Clips against z = -1; PathClipper2 calls this only when the owner is flipped.
     */
    protected static List clipFar(List loops) {
        final ParamRange range = new ParamRange();
        final List leaky = new LinkedList();
        final Iterator loopIterator = loops.iterator();
        while (loopIterator.hasNext()) {
            final List vertices = (List) loopIterator.next();
            boolean cut = false;
            final int history = leaky.size();
            if (!vertices.isEmpty()) {
                int i0 = vertices.size() - 1;
                Interval intervalA = (Interval) vertices.get(i0);
                for (final Object aVertex : vertices) {
                    final Interval intervalB = (Interval) aVertex;
                    final double dz = intervalB.point.z - intervalA.point.z;
                    range.reset();
                    // The sign of dz is reversed from clipNear, so this plane keeps the opposite
                    // side in depth.
                    if (clipParameter(dz, -intervalA.point.z - 1, range)) {
                        if (range.start > 0) {
                            leaky.add(new SortedPoint(vertices, i0 + range.start, true,
                                    Interval.interpolate(intervalA, intervalB, range.start)));
                        } else if (range.end < 1) {
                            leaky.add(new SortedPoint(vertices, i0 + range.end, false,
                                    Interval.interpolate(intervalA, intervalB, range.end)));
                        }
                    } else {
                        cut = true;
                    }
                    intervalA = intervalB;
                    i0 = (i0 + 1) % vertices.size();
                }
            }
            // Cut away loops completely out of view
            if (cut && leaky.size() == history) {
                loopIterator.remove();
            }
        }
        if (!leaky.isEmpty()) {
            loops = joinSegments(loops, leaky);
        }
        return loops;
    }
}
