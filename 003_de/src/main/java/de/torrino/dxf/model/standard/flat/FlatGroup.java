package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import unnamed.CurveSink;
import unnamed.AffineMatrix2D;
import unnamed.Areas;
import unnamed.LayerStyle2;
import unnamed.BoundingBox;
import unnamed.Config;
import unnamed.CollectionUtils;
import unnamed.EntityStyle;
import unnamed.LayerStyle;
import unnamed.Point22;
import unnamed.ProgressListener;
import unnamed.StyleContext2;
import unnamed.Transform;

/** Flat group node.
 * Holds a list of child entities under an optional transformation.
 *
 */
public class FlatGroup extends FlatEntity implements TransformedFlatNode {
    /**
     * Read once when the class loads. Defaults to 8 points.
     */
    private static int clipLimit = Config.getInt("drawset.clip.limit", 8);

    /** The transformation imposed on this group. */
    private Transform transform;

    /** The children of this group. */
    private FlatVisitable[] children;

    /** The valid child elements. */
    private int count;

    /** The bounds for decay replacement. */
    private BoundingBox clipBounds;

    /** The number of points contained in this group. */
    private int extent;

    /** Constructor.
     * Creates an empty group with the given transformation.
     * @param transform the transformation.
     * @param childNumber the optional number of children
     */
    public FlatGroup(final Transform transform, final int childNumber) {
        super();
        this.transform = transform;
        // A count of zero or less leaves children null. The first addChild then allocates four
        // slots.
        if (childNumber > 0) {
            this.children = new FlatVisitable[childNumber];
        }
    }

    public FlatGroup() { }

    /**
     * Constructor.
     * @param childNumber the optional number of children
     */
    public FlatGroup(final int childNumber) {
        super();
        if (childNumber > 0) {
            this.children = new FlatVisitable[childNumber];
        }
    }

    /** Returns the transformation.
     * @return the transformation, or <code>null</code>.
     */
    @Override
    public final Transform getTransform() {
        return transform;
    }

    /** Returns the number of child nodes.
     * @return the number of child objects (not necessarily discernible primitives).
     */
    public final int getCount() {
        return count;
    }

    // --- Visitors -------------------------------------------------------

    @Override
    public final void draw(final StyleContext2 context, final FlatPainter painter,
                            final Transform transform,
                            final LayerStyle style) {
        final Transform t = resolveTransform(transform);
        // A true result from isClipped means nothing inside the bounds needs drawing, so the
        // whole subtree is skipped. Bounds only exist once emitPoints has reported more than
        // clipLimit points.
        if (this.clipBounds != null &&
                painter.isClipped(t, this.clipBounds)) return;
        final LayerStyle ls = style.deriveStyle(this);
        for (int i = 0; i < this.count; ++i) {
            this.children[i].draw(context, painter, t, ls);
        }
    }

    @Override
    public final void draw(final StyleContext2 context, final FlatPainter painter,
                            final Transform transform,
                            final LayerStyle style, final ProgressListener listener) {
        if (listener == null) {
            draw(context, painter, transform, style);
        } else {
            final Transform t = resolveTransform(transform);
            if (this.clipBounds != null &&
                    painter.isClipped(t, this.clipBounds)) return;
            final LayerStyle ls = style.deriveStyle(this);
            for (int i = 0; i < this.count; ++i) {
                this.children[i].draw(context, painter, t, ls);
                // Reported after each child with the number of children drawn so far. For three
                // children the calls are (1,3), (2,3), (3,3).
                listener.setProgressRatio(i + 1, this.count);

            }
        }
    }

    @Override
    public final void drawRange(final StyleContext2 context, final FlatPainter painter,
                                 final Transform transform,
                                 final LayerStyle style,
                                 int groupIndex, final int groupCount) {
        final Transform t = resolveTransform(transform);
        if (this.clipBounds != null &&
                painter.isClipped(t, this.clipBounds)) return;
        final LayerStyle ls = style.deriveStyle(this);
        for (int i = 0; i < this.count; ++i) {
            this.children[i].drawRange(context, painter, t, ls, groupIndex, groupCount);
            // The index passed down drops by one per child and wraps to groupCount after zero.
            // Starting at 1 with groupCount 2, children receive 1, 0, 2, 1 and so on.
            if (--groupIndex < 0) groupIndex = groupCount;
        }
    }

    // --- Administration -------------------------------------------------

    @Override
    public synchronized void addChild(final FlatVisitable child) {
        // Null children are ignored.
        if (child == null) return;
        if (this.children == null) {
            this.children = new FlatVisitable[4];
        } else if (this.count == this.children.length) {
            final FlatVisitable[] ca = new FlatVisitable[2 * this.children.length];
            System.arraycopy(this.children, 0, ca, 0, this.children.length);
            this.children = ca;
        }
        this.children[this.count++] = child;
        // Once bounds exist, each new child is added to them in group-local coordinates. The
        // identity transform is used and visibility is not checked.
        if (this.clipBounds != null) {
            this.extent += child.emitPoints(LayerStyle2.BLACK_STYLE,
                    this.clipBounds, Transform.IDENTITY, getLayer(), false);
        }
    }

    /** Returns the child entity at the given index.
     * @param idx the index
     * @return the child, or <code>null</code> if out of range.
     */
    final FlatVisitable getChild(final int idx) {
        return (this.children == null || idx < 0 || idx >= this.children.length ?
                null : this.children[idx]);
    }

    // --- Bounds ---------------------------------------------------------

    @Override
    public final int emitPoints(final StyleContext2 context, final CurveSink accumulator,
                                 final Transform transform, final DxfLAYER layer,
                                 final boolean checkClip) {
        int pointCount = 0;
        // Resolve transformation
        final Transform t = this.transform == null ?
                transform : transform.concatenate(this.transform);
        final DxfLAYER l = resolveLayer(layer);
        // Transform bounds
        if (!checkClip && Areas.isTranslationOnly(t) && this.clipBounds != null) {
            if (this.clipBounds.isValid()) {
                accumulator.addShape(t.transformPoint(new Point22(this.clipBounds.getMin())));
                accumulator.addShape(t.transformPoint(new Point22(this.clipBounds.getMax())));
            }
        } else {
            for (int i = 0; i < this.count; ++i) {
                pointCount += this.children[i]
                        .emitPoints(context, accumulator, t, l, checkClip);
            }
        }
        // Should we track all points?
        if (pointCount > clipLimit && this.clipBounds == null) {
            this.clipBounds = new BoundingBox();
            this.extent = 0;
            for (int i = 0; i < this.count; ++i) {
                this.extent += this.children[i]
                        .emitPoints(LayerStyle2.BLACK_STYLE,
                                this.clipBounds, Transform.IDENTITY, layer, false);
            }
        }

        return pointCount;
    }

    // --- Traversal (aka subselection) --------------------------------------

    @Override
    public final NestedLayerGroup query(final Rectangle2D clipRect,
                                          final StyleContext2 context, final Transform transform,
                                          final DxfLAYER layer) {
        // Compute base transform
        final Transform t = this.transform == null ?
                transform : transform.concatenate(this.transform);
        // Get effective layer
        final DxfLAYER l = resolveLayer(layer);
        // Check bounds (if a clip bounds is present)
        if (Areas.isTranslationOnly(t) && this.clipBounds != null
                && this.clipBounds.isValid()
                && !Areas.intersectsBounds(clipRect, t, this.clipBounds)) {
            return null;
        }

        // Traverse
        final List list = new LinkedList();
        NestedLayerGroup q;
        for (int i = 0; i < this.count; ++i) {
            if ((q = this.children[i].query(clipRect, context, t, l)) != null) {
                list.add(q);
            }
        }

        // Return a list
        return list.isEmpty() ? null : new NestedLayerGroup(this, list);
    }

    // --- Transformation -------------------------------------------------

    @Override
    public final void applyTransform(final Transform transform) {
        if (this.transform != null) {
            // Only the group's matrix changes. Child coordinates and the local clip bounds stay as
            // they are.
            this.transform = transform.concatenate(this.transform);
        } else {
            this.transform = transform;
        }
    }

    /** Resolve a possible transform.
     * Combine the given working transform with the matrix held in this group.
     * @param transform the working transform.
     * @return the resolved (composed) transform
     */
    private Transform resolveTransform(final Transform transform) {
        if (this.transform == null) {
            return transform;
        } else {
            // Works on a copy so that preConcatenate leaves the stored matrix unchanged. A null
            // working transform yields the group matrix alone.
            final AffineMatrix2D t = new AffineMatrix2D(this.transform);
            if (transform != null) {
                t.preConcatenate(transform);
            }
            return t;
        }
    }

    // --- Clipping -------------------------------------------------------

    @Override
    public FlatVisitable filter(final Transform t, final DxfLAYER layer, final LineType lineType, final EntityCache linesCache) {
        final Transform tf = this.transform == null ?
                t : t.concatenate(this.transform);

        FlatGroup destination = null;
        final DxfLAYER l = resolveLayer(layer);
        for (int i = 0; i < this.count; ++i) {
            final FlatVisitable replacement = this.children[i].filter(tf, l, lineType, linesCache);
            // Copy-on-write. The first child whose replacement differs triggers a copy of the
            // earlier children. Every later child is appended, and a null replacement drops that
            // child.
            if (replacement != this.children[i]) {
                if (destination == null) {
                    destination = copyUpTo(i);
                }
                if (replacement != null) destination.addChild(replacement);
            } else if (destination != null) {
                destination.addChild(replacement);
            }
        }

        // If no child changed, this group itself is trimmed and returned.
        if (destination == null) destination = this;

        // Trim and return

        if (destination.count == 0) {
            // A group with every child filtered away returns null, so the parent drops it.
            return null;
        } else {
            destination.trim();
            return destination;
        }
    }

    @Override
    public FlatVisitable filter(final Transform t, final DxfLAYER layer, final LineType lineType, final EntityCache linesCache, final double epsilon) {
        final Transform tf = this.transform == null ?
                t : t.concatenate(this.transform);

        FlatGroup destination = null;
        final DxfLAYER l = resolveLayer(layer);
        for (int i = 0; i < this.count; ++i) {
            final FlatVisitable replacement = this.children[i].filter(tf, l, lineType, linesCache, epsilon);
            if (replacement != this.children[i]) {
                if (destination == null) {
                    destination = copyUpTo(i);
                }
                if (replacement != null) destination.addChild(replacement);
            } else if (destination != null) {
                destination.addChild(replacement);
            }
        }

        if (destination == null) destination = this;

        // Trim and return

        if (destination.count == 0) {
            return null;
        } else {
            destination.trim();
            return destination;
        }
    }

    /** Copies the first given entity count to a new group.
     * Creates the new group with the same transform.
     * @param entities the number of children to copy.
     * @return the fresh copy.
     */
    protected FlatGroup copyUpTo(final int entities) {
        // Capacity equals the source count, so all kept children fit.
        final FlatGroup result = new FlatGroup(this.transform, this.count);
        if (entities > 0) {
            System.arraycopy(this.children, 0, result.children, 0, entities);
            result.count = entities;
        }
        result.copyFrom(this);
        if (this.clipBounds != null) {
            // The copy gets its own box object, so children added to it extend only the copy's
            // bounds.
            result.clipBounds = new BoundingBox(this.clipBounds);
        }
        result.extent = this.extent;
        return result;
    }

    /** Trims the array of children to contain only valid elements.
     */
    private void trim() {
        if (this.children.length > this.count) {
            final FlatVisitable[] ca = new FlatVisitable[this.count];
            System.arraycopy(this.children, 0, ca, 0, this.count);
            this.children = ca;
        }
    }

    @Override
    public final Transform composeTransform(final Transform base) {
        if (this.transform != null) {
            return base.concatenate(this.transform);
        } else {
            return base;
        }
    }

    @Override
    public void collect(final Transform transform, final Collection collection) {
        // Resolve transform
        final Transform t = composeTransform(transform);
        // Collect and return
        for (int i = 0; i < this.count; ++i) {
            this.children[i].collect(t, collection);
        }
    }

    @Override
    public final Iterable getChildren() {
        // The view covers only the first count entries, so unused capacity stays hidden.
        return CollectionUtils.listView(this.children, this.count);
    }

    /** Checks if the group has any children.
     * @return <code>true</code> if the count is positive.
     */
    @Override
    public final boolean isByBlock() {
        return this.count > 0;
    }
}
