/*
 * Shows a child node through the viewport's own stored state stack, with a movable offset and an
 * optional filter of layer names. render, renderRange and pickSelection share one pattern. Each
 * skips the work if the viewport's bounds are clipped away, pushes the offset on the caller's
 * stack and clones the stored state to inherit from the caller. It then runs the child with a
 * filtered style, may draw the clipping border, and pops. Cached bounds are cleared whenever the
 * offset, the clipping flag or the layer filter changes.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DocumentResolver;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.AffineTransform2;
import unnamed.BoundingBox;
import unnamed.CharRange;
import unnamed.ClipState;
import unnamed.Areas;
import unnamed.CollectionUtils;
import unnamed.ColorStyleBase;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Bounds;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.Shape2;
import unnamed.TextEntry;
import unnamed.Vector3;

public final class Viewport
        extends SpatialBase
        implements BoundsSource {

    private Transform2 offset = Transform2.IDENTITY;   // model to paperspace offset
    private final DxfLAYER layer;
    /**
     * Names from setLayerFilter, or null for no filter, in which case wrapForLayers returns the
     * style unwrapped.
     */
    Set clippedLayers = null;
    /**
     * Never null, since the constructor substitutes an empty EntityGroup.
     */
    private final SpatialNode child;   // quasi clipped paperspace root

    private final Transform2 unitScale  = GeometryFactory.create(1.0, 1.0, 0.0);
    /**
     * Cloned for render, renderRange, pickSelection and derive. Its transform and area feed
     * transform, collectBounds, getBounds and collectEntities.
     */
    private final StateStack state;

    private boolean clipping;
    /**
     * Filled by computeBounds. Cleared by setTransform, by setLayerFilter and by setClipping when
     * the flag actually changes.
     */
    private BoundingBox cachedBounds;

    public Viewport(final SpatialNode child,
                    final DxfLAYER layer,
                    final StateStack state) {
        this.child = child!=null ? child : new EntityGroup();
        this.layer = layer;
        this.state = state;
    }
    @Override
    public final void setTransform(final Transform2 matrix) {
        // Repeated calls compound rather than replace: after setTransform(A) then setTransform(B),
        // offset is B concatenated with (A concatenated with identity).
        offset = applyOffset(matrix);
        cachedBounds = null;
    }
    @Override
    public final Transform2 transform(final Transform2 matrix) {
        return applyOffset(matrix).concatenate(unitScale.concatenate(state.getTransform()));
    }
    private Transform2 applyOffset(final Transform2 matrix) {
        return matrix.concatenate(offset);
    }
    @Override
    public final SpatialNode extrude(final double v, final Vector3 vector3) {
        Debug.error("extrude() called on Viewport!");
        return this;
    }
    public final void setClipping(final boolean aFlag) {
        if (clipping!=aFlag) {
            clipping = aFlag;
            cachedBounds = null;
        }
    }

    private ColorStyleBase wrapForLayers(final ColorStyleBase colorStyleBase) {
        if (clippedLayers==null) return colorStyleBase;
        return new ViewportFilteredContext(this, colorStyleBase);
    }

    @Override
    public final void render(final ColorStyleBase style, final StateStack state, final EntityAttributes attr) {
        // The test uses the cached bounds under identity and the caller's layer. A CLIPPED answer
        // returns before anything is pushed, so no pop is needed on that path.
        if (state.clipBounds(this.computeBounds(Transform2.IDENTITY, attr.getLayer()),
                             Transform2.IDENTITY) == Areas.CLIPPED) return;

        state.setTransform(offset);

        // push aggregate viewport state and configure it per definition
        final StateStack vps = (StateStack)this.state.clone();
        // The child draws into this clone, using attributes built from the viewport's layer
        // instead of the caller's.
        vps.inheritFrom(state);

        try {
            // evaluate child
            child.draw(wrapForLayers(style), vps, new EntityAttributes(layer));

            // total hacking: draw border of clipping area if desired
            final Rectangle2D area;
            // The border needs clipping on, a visible mode for the caller's layer and an area on
            // the clone. Its color and weight resolve through the caller's attributes, and it is
            // drawn on the caller's stack, not the clone.
            if (clipping && isVisibleMode(style.getVisibilityMode(), style, attr.getLayer()) && (area=vps.getArea())!=null) {
                final Color2 parentColor = attr.resolveColor(style.getVisibilityMode(), this);
                final DxfLAYER parentLayer = attr.resolveLayer(this);
                final short parentWeight = attr.resolveLineweight(this);

                final Color effective = style.resolveColor(parentColor, parentLayer);
                final double weight = style.getScaled(parentWeight);
                state.drawShape(new Shape2(area, false), effective, weight);
            }
        } finally {
            // Pops the caller's stack even if the child throws.
            state.pop();
        }
    }

    @Override
    public final boolean isVisible(final ColorStyleBase style, final DxfLAYER dummy) {
        // Visible if the border would show, or if the child shows anything under the filtered
        // style and the viewport's layer. The second argument is used only for the border test.
        return (clipping && isVisibleMode(style.getVisibilityMode(), style, dummy)) ||
               child.isVisible(wrapForLayers(style), layer);
    }
    @Override
    public final DxfLAYER mapLayer(final DxfLAYER dxfLAYER) {
        // Every layer maps to the viewport's own layer, whatever is passed.
        return layer;
    }
    @Override
    public final ColorStyleBase wrapContext(final ColorStyleBase style) {
        return wrapForLayers(style);
    }
    @Override
    public final StateStack derive(final StateStack target) {
        // Same setup as render without drawing. The returned clone is for the caller to draw into,
        // and merge later pops.
        target.setTransform(offset);

        // push aggregate viewport state and configure it per definition
        final StateStack visible = (StateStack)state.clone();
        visible.inheritFrom(target);

        return visible;
    }
    @Override
    public final void merge(final StateStack target, final StateStack targetState) {
        // Only the second argument is popped; the first is unused.
        targetState.pop();
    }
    @Override
    public final void renderRange(final ColorStyleBase style, final StateStack stateStack, final EntityAttributes source, final int firstLine, final int lastLine) {
        // same as render(), restricted to a line range
        final StateStack state = stateStack;
        final EntityAttributes attr = source;
        if (state.clipBounds(this.computeBounds(Transform2.IDENTITY, attr.getLayer()),
                             Transform2.IDENTITY) == Areas.CLIPPED) return;

        state.setTransform(offset);

        // push aggregate viewport state and configure it per definition
        final StateStack vps = (StateStack)this.state.clone();
        vps.inheritFrom(state);

        try {
            // evaluate child
            child.renderRange(wrapForLayers(style), vps, new EntityAttributes(layer), firstLine, lastLine);

            // total hacking: draw border of clipping area if desired
            final Rectangle2D area;
            if (clipping && isVisibleMode(style.getVisibilityMode(), style, attr.getLayer()) && (area=vps.getArea())!=null) {
                final Color2 parentColor = attr.resolveColor(style.getVisibilityMode(), this);
                final DxfLAYER parentLayer = attr.resolveLayer(this);
                final short parentWeight = attr.resolveLineweight(this);

                final Color effective = style.resolveColor(parentColor, parentLayer);
                final double weight = style.getScaled(parentWeight);
                state.drawShape(new Shape2(area, false), effective, weight);
            }
        } finally {
            state.pop();
        }
    }
    @Override
    public final int collectBounds(final ColorStyleBase style, final CurveSink extentCollector, final Transform2 worldMatrix, final DxfLAYER contextLayer, final boolean evenIfInvisible) {
        final BoundingBox scratch = new BoundingBox();

        // The child's bounds go into a fresh box under the caller's matrix, the offset and the
        // stored state's transform.
        final int rv = child.collectBounds(wrapForLayers(style), scratch, applyOffset(worldMatrix).concatenate(state.getTransform()), layer, evenIfInvisible);

        // Contained bounds are used only when the stored state is active and the box is valid;
        // otherwise the clipping area decides.
        if (state.isActive() && scratch.isValid()) {
            // normal viewports: just account for the contained bounds
            extentCollector.addPoint(new Point22(scratch.getMin()));
            extentCollector.addPoint(new Point22(scratch.getMax()));
            return rv;

        } else {
            // clipped viewport: the clipping area is used for bounds determination,
            // the child count is only kept if it intersects with the contained bounds
            final LinePath clip = Areas.transformPath(new AffineTransform2(applyOffset(worldMatrix)).toAwt(), state.getArea());
            final BoundingBox clipBounds = new BoundingBox(clip.getBounds2D());

            extentCollector.addPoint(new Point22(clipBounds.getMin()));
            extentCollector.addPoint(new Point22(clipBounds.getMax()));

            // Example: a child count of 5 whose box misses the clip box gives 0, plus 1 with
            // clipping on. An intersecting box gives 6 with clipping on, or 5 with it off.
            return (!ClipState.intersects(scratch, clipBounds) ? 0 : rv) + (clipping ? 1 : 0);
        }

    }
    @Override
    public final LayerGroup pickSelection(final ColorStyleBase style, final Bounded bounded, final DxfLAYER contextLayer) {
        // same as render(), but hit-testing
        if (bounded.clipBounds(this.computeBounds(Transform2.IDENTITY, contextLayer),
                             Transform2.IDENTITY) == Areas.CLIPPED) return null;

        bounded.setTransform(offset);

        // push aggregate viewport state and configure it per definition
        final StateStack vps = (StateStack)this.state.clone();
        vps.inheritFrom(bounded);

        try {
            // scratch object which associates the viewport stack with the lower, hit-tested target
            final PairedSpatial paired = new PairedSpatial(vps, bounded);

            final LayerGroup rv = child.pickSelection(wrapForLayers(style), paired, layer);

            // A hit inside the child is wrapped in a group headed by this viewport, recording the
            // path down to the hit.
            if (rv!=null) {
                return new LayerGroup(this, CollectionUtils.listOf(new LayerGroup[]{rv}));
            }
            // total hacking: draw border of clipping area if desired
            final Rectangle2D area;
            if (!clipping || !isVisibleMode(style.getVisibilityMode(), style, contextLayer) || (area= vps.getArea())==null) {
                return null;
            }
            final DxfLAYER resolved = resolveLayer(contextLayer);
            // The border goes to the hit tester in white for the resolved layer. isClosed
            // afterwards decides whether it counts as a hit.
            bounded.commit();
            bounded.drawShape(new Shape2(area, false), style.resolveColor(Color2.WHITE, resolved), Double.NEGATIVE_INFINITY);
            if (!bounded.isClosed()) {
                return null;
            }
            return new LayerGroup(this);

        } finally {
            // Runs on every path after setTransform, the early returns included.
            bounded.pop();
        }
    }
    /**
     * Set the collection of layers whose contents are hidden in the viewport.
     * @param layers collection of {@link de.torrino.dxf.file.DxfLAYER} objects, or {@code null}
     */
    public final void setLayerFilter(final Collection layers) {
        // Null or empty turns filtering off. Otherwise only names are kept, so layers with equal
        // names count once.
        if (layers==null || layers.isEmpty()) clippedLayers = null;
        else {
            clippedLayers = new HashSet();

            for (final Iterator it=layers.iterator(); it.hasNext();)
                clippedLayers.add(((DxfLAYER)it.next()).getName());
        }
        cachedBounds = null;
    }

    @Override
    public final BoundingBox computeBounds(final Transform2 matrix, final DxfLAYER sourceLayer) {
        // Only invertible matrices use the cache. The first such call stores its result, and later
        // ones return it whatever matrix or layer they pass, until it is cleared. Other matrices
        // always recompute.
        if (matrix.isInvertible()) {
            if (cachedBounds==null)
                cachedBounds = super.computeBounds(matrix, sourceLayer);

            return cachedBounds;
        }
        return super.computeBounds(matrix, sourceLayer);
    }
    @Override
    public final Bounds getBounds() {
        final Rectangle2D area = state.getArea();
        return area!=null ? new BoundingBox(area) : Bounds.EMPTY;
    }

    @Override
    protected final boolean usesClipping() {
        return true;
    }

    @Override
    public final void collectEntities(final Transform2 matrix, final Collection target) {
        final List<TextEntry> buffer = new LinkedList<TextEntry>();

        // Entries are gathered under the stored state's transform; the caller's matrix is applied
        // afterwards only to the entries kept.
        child.collectEntities(state.getTransform(), buffer);

        for (final TextEntry entry : buffer) {
            final TextItem item = (TextItem)entry;
            // Drops an entry whose bounds over characters 0 to name length minus 1 are invalid in
            // the stored state. Every entry is cast to TextItem.
            if (!item.boundsOf(state, new CharRange(0, item.getName().length()-1)).isValid()) continue;

            item.concatenate(matrix);
            target.add(item);
        }
    }

    @Override
    public final Iterable getChildren() {
        return CollectionUtils.listOf(new SpatialNode[]{child});
    }
    @Override
    public final boolean isVisible(){
        // Always true, because child is final and never null.
        return child!=null;
    }
}
