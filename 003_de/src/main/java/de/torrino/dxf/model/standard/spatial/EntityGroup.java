/*
 * Holds an ordered list of child spatial handlers under one shared transform. It forwards
 * rendering, visibility counting, hit searching and transform or clip rebuilding to each child in
 * turn, pushing its transform onto the visitor first and popping it afterwards. Once countVisible
 * sees more than clipLimit visible children, it builds a bounding box (clipper) over them.
 * Renderers and findEntityAt use that box to skip the whole group, and countVisible reuses
 * cachedCount instead of walking the children. setEnabled(false) discards the box, so structural
 * changes call it to force a rebuild, and most child-list access locks on the list itself.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CurveSink;
import unnamed.Areas;
import unnamed.BoundingBox;
import unnamed.ClipResult;
import unnamed.Config;
import unnamed.LayerStyle;
import unnamed.LayerStyle2;
import unnamed.ProgressListener;
import unnamed.StyleContext2;
import unnamed.Transform2;
import unnamed.Vector3;
import unnamed.Vector32;

public class EntityGroup extends AbstractSpatialEntity implements ChildHolder, Iterable<SpatialHandler> {
    /** Number of visible children above which a summarizing clip area is created. */
    private static int clipLimit = Config.getInt("drawset.clip.limit", 8);

    /** The transformation to apply to all children */
    private Transform2 transform;
    /** The children in this group */
    private final List<SpatialHandler> children;
    /** The clip area. May be {@code null}. */
    private BoundingBox clipper;
    /** The number of visible children collected into the clip area */
    private int cachedCount;

    /**
     * Creates a new, empty entity group object.
     */
    public EntityGroup(Transform2 transform, int capacity) {
        this.transform = transform.copy();
        // A positive capacity selects a presized ArrayList; zero or less, as the no-argument
        // constructor passes, selects a LinkedList.
        this.children = capacity > 0 ? new ArrayList<SpatialHandler>(capacity) : new LinkedList<SpatialHandler>();
    }

    /**
     * Creates a new, empty entity group object.
     * The initial capacity of the {@link List} to use is unknown.
     */
    public EntityGroup() {
        this(Transform2.IDENTITY, 0);
    }

    public EntityGroup(int capacity) {
        this(Transform2.IDENTITY, capacity);
    }

    @Override
    public final Transform2 getTransform() {
        return transform;
    }

    public final int getCount() {
        synchronized (this.children) {
            return this.children.size();
        }
    }

    public final SpatialHandler getChild(int index) {
        synchronized (this.children) {
            return this.children.get(index);
        }
    }

    /**
     * The returned view stays backed by the live list, so the lock only covers creating it, not
     * later reads through it.
     */
    private List<SpatialHandler> getUnmodifiableChildren() {
        synchronized (this.children) {
            return Collections.unmodifiableList(this.children);
        }
    }


    @Override
    public void renderEntity(StyleContext2 context, final TransformingVisitor visitor, LayerStyle style) {
        // When an ancestor already reported a full hit, the box test is skipped. ClippedAway
        // returns before the visitor is touched, and Unclipped marks a hit so descendants skip
        // their own tests; any other result renders children with testing left on.
        boolean wasHit = visitor.isHit();
        if (!wasHit && this.clipper != null) {
            ClipResult clip = visitor.getTextExtent(this.clipper, this.transform);
            switch (clip) {
                case ClippedAway:
                    return;
                case Unclipped:
                    visitor.setHit(true);
                    break;
            }
        }
        // Style is resolved against this group once, and children receive the resolved style
        // rather than the caller's.
        style = style.resolve(this);
        // The push happens before the try so the finally block pops exactly once; the hit flag is
        // restored so siblings of this group see the ancestor's state, not this group's.
        visitor.pushTransform(this.transform);
        try {
            synchronized (this.children) {
                for (SpatialHandler child: this.children)
                    child.renderEntity(context, visitor, style);
            }
        } finally {
            visitor.setHit(wasHit);
            visitor.popTransform();
        }
    }

    @Override
    public void renderEntityWithStyle(StyleContext2 context, final TransformingVisitor visitor, LayerStyle style, DrawContext drawContext) {
        Object uData = getUserData();
        boolean wasHit = visitor.isHit();
        if (!wasHit && this.clipper != null) {
            ClipResult clip = visitor.getTextExtent(this.clipper, this.transform);
            switch (clip) {
                case ClippedAway:
                    return;
                case Unclipped:
                    visitor.setHit(true);
                    break;
            }
        }
        style = style.resolve(this);
        visitor.pushTransform(this.transform);
        try {
            synchronized (this.children) {
                for (SpatialHandler child: this.children)
                    child.renderEntityWithStyle(context, visitor, style, drawContext);
            }
        } finally {
            visitor.setHit(wasHit);
            visitor.popTransform();
        }
    }

    @Override
    public void renderEntityAt(StyleContext2 context, final TransformingVisitor visitor, LayerStyle style, int index, int count) {
        // Only the clipped-away case is checked here; the hit flag is neither read nor set on this
        // path.
        if (this.clipper != null && visitor.getTextExtent(this.clipper, this.transform) == Areas.CLIPPED_AWAY) {
            return;
        }
        style = style.resolve(this);
        visitor.pushTransform(this.transform);
        try {
            synchronized (this.children) {
                for (SpatialHandler child: this.children) {
                    child.renderEntityAt(context, visitor, style, index, count);
                    // The index counts down per child and wraps to count after passing zero. With
                    // index 1 and count 3, the children receive 1, 0 and 3.
                    if (--index < 0) index = count;
                }
            }
        } finally {
            visitor.popTransform();
        }
    }

    @Override
    public void renderEntityWith(StyleContext2 context, TransformingVisitor visitor, LayerStyle style, ProgressListener monitor) {
        // Without a monitor, the plain render path is used, including its hit-flag short cut.
        if (monitor == null) {
            renderEntity(context, visitor, style);
            return;
        }
        boolean wasHit = visitor.isHit();
        // This path tests the box even when an ancestor already hit; it matches on the numeric
        // value, with -1 ending the render, 1 setting the hit flag and anything else rendering
        // normally.
        if (this.clipper != null) {
            ClipResult clip = visitor.getTextExtent(this.clipper, this.transform);
            switch (clip.value) {
                case -1:
                    return;
                case 1:
                    visitor.setHit(true);
                    break;
                default:
                    break;
            }
        }
        style = style.resolve(this);
        visitor.pushTransform(this.transform);
        try {
            synchronized (this.children) {
                int count = this.children.size();
                int index = 0;
                for (SpatialHandler child: this.children) {
                    child.renderEntity(context, visitor, style);
                    // Progress is reported after each child with the pre-increment index, so four
                    // children report 0/4, 1/4, 2/4 and 3/4.
                    monitor.setProgressRatio(index++, count);
                }
            }
        } finally {
            visitor.setHit(wasHit);
            visitor.popTransform();
        }
    }

    @Override
    public void addChild(SpatialHandler child) {
        // Null children are ignored, so the list never holds null.
        if (child == null) return;
        synchronized (this.children) {
            this.children.add(child);
        }
        // keep the cached count in sync with the clip area
        if (this.clipper != null) {
            // The box is passed as the point sink, so the new child's points extend it and its
            // count is added. The same black style, identity transform and non-final flag as the
            // rebuild in countVisible keep box and count covering every child without a rebuild.
            this.cachedCount += child.countVisible(LayerStyle2.BLACK_STYLE, this.clipper, Transform2.IDENTITY, this.defaultLayer, false);
        }
    }

    @Override
    public int countVisible(StyleContext2 context, CurveSink accu, Transform2 transform0, DxfLAYER layer0, boolean lastOlayer) {
        // Children see this group's transform combined after the caller's transform.
        Transform2 transform = mapTransform(transform0);
        int count = 0;

        DxfLAYER layer = resolveLayer(layer0);
        // Children are walked when lastOlayer is set, the combined transform is not identity, or
        // no box exists yet. Otherwise the box's two corners stand in for all children and the
        // cached count is returned.
        if (lastOlayer || !Areas.isIdentity(transform) || this.clipper == null) {
            synchronized (this.children) {
                for (SpatialHandler child: this.children)
                    count += child.countVisible(context, accu, transform, layer, lastOlayer);
            }
        } else {
            // An invalid box adds no points to the sink but still contributes its cached count.
            if (this.clipper.isValid()) {
                accu.addPoint(transform.transformPoint(this.clipper.getMin()));
                accu.addPoint(transform.transformPoint(this.clipper.getMax()));
            }
            count += this.cachedCount;
        }
        // The box is built by a second pass with identity transform, the black style and the
        // unresolved layer0. The returned count still comes from the first pass. Example: 10
        // visible children build the box, and a later identity, non-final call returns cachedCount
        // without visiting them.
        if (count > clipLimit && this.clipper == null) {
            BoundingBox box = new BoundingBox();
            int boxCount = 0;
            synchronized (this.children) {
                for (SpatialHandler child: this.children)
                    boxCount += child.countVisible(LayerStyle2.BLACK_STYLE, box, Transform2.IDENTITY, layer0, false);
            }
            this.cachedCount = boxCount;
            this.clipper = box;
        }
        return count;
    }

    @Override
    public final boolean isVisibleEntity(StyleContext2 context, DxfLAYER layer0) {
        // An empty group is never visible; otherwise the first visible child under the resolved
        // layer decides.
        synchronized (this.children) {
            if (this.children.isEmpty()) return false;
        }
        DxfLAYER layer = resolveLayer(layer0);
        synchronized (this.children) {
            for (SpatialHandler child: this.children)
                if (child.isVisibleEntity(context, layer)) return true;
        }
        return false;
    }

    @Override
    public DxfLayerGroup findEntityAt(StyleContext2 context, ClippableVisitor visitor, DxfLAYER layer0) {
        // The push comes first so the effective transform read below already includes this group's
        // transform.
        visitor.pushTransform(this.transform);
        try {
            if (this.clipper != null && this.clipper.isValid()) {
                // See whether we're out of our valid clip area...
                Transform2 transform = visitor.getEffectiveTransform();
                // Pruning by the box happens only under an identity effective transform, and only
                // when the visitor's bounds miss the box; otherwise every child is searched.
                if (Areas.isIdentity(transform) && !Areas.intersectsBounds(visitor.getBounds(), transform, this.clipper)) {
                    return null;
                }
            }
            List<DxfLayerGroup> found = null;
            DxfLAYER layer = resolveLayer(layer0);
            synchronized(this.children) {
                for (SpatialHandler child: this.children) {
                    DxfLayerGroup element = child.findEntityAt(context, visitor, layer);
                    if (element != null) {
                        if (found == null) {
                            found = new LinkedList<DxfLayerGroup>();
                        }
                        found.add(element);
                    }
                }
            }
            // Hits from all children are wrapped with this group as owner; null means no child was
            // hit.
            return (found == null) ? null : new DxfLayerGroup(this, (Collection) found);
        } finally {
            visitor.popTransform();
        }
    }

    @Override
    public final void setTransform(Transform2 transform) {
        // The new transform is applied in the same order as mapTransform; the box and cached count
        // are left as they are.
        this.transform = transform.concatenate(this.transform);
    }

    @Override
    public SpatialHandler withScale(double scale, Vector3 translation, SpatialEntityFactory factory) {
        // A zero scale or a zero-length translation leaves the group unchanged.
        if (scale == 0 || translation.length() <= 0) {
            // nothing to move
        } else {
            // The translation is divided by scale and mapped by the inverse transform into child
            // coordinates. Its length becomes the children's scale and it is reduced to a unit
            // direction. Example: (6,8,0) with scale 2 and identity transform gives (3,4,0), so
            // children get scale 5 and direction (0.6,0.8,0).
            Vector32 translationInGroupCoordinateSystem = new Vector32(translation.divide(scale));

            Transform2 trafo = this.transform.invert();
            if (trafo != null) {
                trafo.transformInPlace(translationInGroupCoordinateSystem);
                double scaleInGroupCoordinateSystem = translationInGroupCoordinateSystem.length();
                if (scaleInGroupCoordinateSystem > 0) {
                    translationInGroupCoordinateSystem.normalizeInPlace();
                    synchronized (this.children) {
                        // Children are replaced in place by their scaled results in the same
                        // order, then the box is discarded because their extents changed.
                        List<SpatialHandler> dc = new ArrayList<SpatialHandler>(this.children);
                        this.children.clear();
                        for (SpatialHandler child: dc)
                            this.children.add(child.withScale(
                                    scaleInGroupCoordinateSystem,
                                    translationInGroupCoordinateSystem,
                                    factory)
                            );
                    }
                    setEnabled(false);
                }
            } else {
                // A transform without an inverse is logged, and the group is returned unchanged.
                Debug.error("No inverse for transformation: " + this.transform);
            }
        }
        return this;
    }

    @Override
    public SpatialHandler withTransform(Transform2 transform, DxfLAYER layer0, LineTypeDefinition2 lineType, SpatialCache monitor) {
        synchronized (this.children) {
            // Empty groups yield null so a parent drops them.
            if (this.children.isEmpty()) return null;
        }
        Transform2 t = mapTransform(transform);
        DxfLAYER layer = resolveLayer(layer0);
        // Line type is resolved with the unresolved layer0, while children receive the resolved
        // layer.
        lineType = resolveLineType(lineType, layer0);
        List<SpatialHandler> replacements = new ArrayList<SpatialHandler>(getCount());
        boolean changed = false;
        synchronized (this.children) {
            for (SpatialHandler child: this.children) {
                SpatialHandler replacement = child.withTransform(t, layer, lineType, monitor);
                // Changes are detected by identity; a dropped child (null) also counts as a
                // change.
                if (child != replacement) changed = true;
                if (replacement != null) {
                    replacements.add(replacement);
                }
            }
        }
        // Unchanged children return this group itself. A group whose children were all dropped
        // returns null, and anything else returns a new group holding only the surviving
        // replacements.
        if (changed) {
            if (replacements.isEmpty()) return null;
            return withChildren(replacements);
        }
        return this;
    }

    @Override
    public SpatialHandler withTransformAndClip(
            Transform2 transform,
            DxfLAYER layer0,
            LineTypeDefinition2 lineType,
            SpatialCache monitor,
            ClampedLimit clipStack) {
        synchronized (this.children) {
            if (this.children.isEmpty()) return null;
        }
        Transform2 t = mapTransform(transform);
        // Unlike withTransform, layer0 is overwritten here, so line type resolution uses the
        // resolved layer.
        layer0 = resolveLayer(layer0);
        lineType = resolveLineType(lineType, layer0);
        List<SpatialHandler> replacements = new ArrayList<SpatialHandler>(getUnmodifiableChildren().size());
        boolean changed = false;
        synchronized (this.children) {
            for (SpatialHandler child: this.children) {
                SpatialHandler replacement = child.withTransformAndClip(t, layer0, lineType, monitor, clipStack);
                if (child != replacement) changed = true;
                if (replacement != null) {
                    replacements.add(replacement);
                }
            }
        }
        if (changed) {
            if (replacements.isEmpty()) return null;
            return withChildren(replacements);
        }
        return this;
    }

    @Override
    public final boolean isInside(Transform2 t, DxfLAYER layer, ClampedLimit clipStack) {
        t = mapTransform(t);
        // Children fully inside are collected first and removed only after iteration, so the list
        // is not modified while iterating.
        List<SpatialHandler> drops = new ArrayList<SpatialHandler>(getCount());
        layer = resolveLayer(layer);
        synchronized (this.children) {
            for (SpatialHandler child : this.children)
                if (child.isInside(t, layer, clipStack)) {
                    drops.add(child);
                }
        }
        if (!drops.isEmpty()) {
            // When every child is inside, true is returned and the group is left intact; a partial
            // match removes those children, clears the box and returns false. With 3 children and
            // 1 inside, 2 remain.
            if (drops.size() == getCount()) {
                return true;
            }
            synchronized (this.children) {
                this.children.removeAll(drops);
            }
            setEnabled(false);
        }
        return false;
    }

    /**
     * Builds a group of the same concrete type through createInstance. It carries the transform,
     * attributes and line type; its clip box and cached count are rebuilt by the next countVisible.
     */
    private EntityGroup withChildren(Collection<SpatialHandler> replacements) {
        // Callers only reach this with a non-empty list, so the capacity is positive and the copy
        // uses an ArrayList.
        EntityGroup result = createInstance(replacements.size());
        result.transform = this.transform.copy();
        result.copyFrom(this);
        result.setLineType(getLineType());
        result.children.addAll(replacements);
        if (this.clipper != null) {
            result.clipper = new BoundingBox(this.clipper);
        }
        result.cachedCount = this.cachedCount;
        result.setEnabled(false);
        return result;
    }

    /**
     * Subclasses override this so withChildren rebuilds a group of their own type.
     */
    protected EntityGroup createInstance(int capacity) {
        return new EntityGroup(capacity);
    }


    @Override
    public final Transform2 mapTransform(Transform2 currentTransform) {
        return currentTransform.concatenate(this.transform);
    }

    @Override
    public void collectEntities(Transform2 transform, Collection accu) {
        Transform2 t = mapTransform(transform);
        synchronized (this.children) {
            for (SpatialHandler child: this.children)
                child.collectEntities(t, accu);
        }
    }

    @Override
    protected final boolean isClippingEnabled() {
        return false;
    }

    @Override
    public final boolean isByBlock() {
        // Reports true exactly when the group holds at least one child.
        synchronized (this.children) {
            return !this.children.isEmpty();
        }
    }

    @Override
    public final Iterable<SpatialHandler> getChildren() {
        synchronized(this.children) {
            return Collections.unmodifiableCollection(this.children);
        }
    }

    @Override
    public Iterator<SpatialHandler> iterator() {
        synchronized(this.children) {
            // The iterator walks the live list; the lock covers only creating it.
            return Collections.unmodifiableCollection(this.children).iterator();
        }
    }

    @Override
    public final TransformingVisitor mapStyle(TransformingVisitor visitor) {
        visitor.pushTransform(this.transform);
        return visitor;
    }

    @Override
    public final void replaceStyle(TransformingVisitor oldStyle, TransformingVisitor newStyle) {
        newStyle.popTransform();
    }

    @Override
    public final void setEnabled(boolean enableMe) {
        // The box and cached count are always cleared. Only true is passed on to children, and the
        // child loop runs without the list lock.
        this.clipper = null;
        this.cachedCount = 0;
        if (enableMe) {
            for (SpatialHandler child : this.children) child.setEnabled(true);
        }
    }

}
