package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import unnamed.ColorStyle;
import unnamed.ColorStyleBase;
import unnamed.CollectionUtils;
import unnamed.BoundingBox;
import unnamed.CurveSink;
import unnamed.ProgressListener;
import unnamed.Areas;
import unnamed.AffineTransform2;
import unnamed.Point22;
import unnamed.Transform;
import unnamed.Config;
import unnamed.EntityAttributes;

/**
 * Basic Group class to collect entities.<br/>
 * When it holds enough entities, it keeps a bounding box of its contents,
 * which allows skipping the whole group when it is clipped away.
 */
public class CompositeGroup extends Element implements FlatTransformable {
    /**
     * The transformation stored for this group
     */
    private Transform transform;
    /**
     * The contained entities
     */
    private FlatEntity[] children;
    /**
     * The number of entities
     */
    private int count;
    /**
     * A bounding box, to invoke clipping via {@link Painter#clips}
     */
    private CurveSink clipPath;
    /**
     * The summed up hit test counts collected into the clip path
     */
    private int clipCount;

    /**
     * A limit for the number of entities inside the group:
     * when it is exceeded, a bounding box for clipping is collected.
     */
    private static int clipLimit = Config.getInt("drawset.clip.limit", 8);

    /**
     * Returns the local transformation for the contents of this group.
     *
     * @return the local transformation for the contents of this group
     */
    @Override
    public final Transform getTransform() {
        return this.transform;
    }

    /**
     * Returns the number of entities contained in this group.<br/>
     * If zero was returned, this group is empty.
     *
     * @return the number of entities
     */
    public final int getCount() {
        return this.count;
    }

    @Override
    public final void draw(ColorStyleBase resolver, Painter target, Transform transform, EntityAttributes defaultStyle) {
        // The stored transform is copied before the outer one is appended, so drawing never
        // changes this group's own transform. A null outer transform means only the group's
        // transform applies.
        transform = this.composeTransform(transform);

        // Skip the whole group when its bounds are clipped away.
        if (this.clipPath != null && target.clips(transform, this.clipPath)) {
            return;
        }

        // Resolved once against this group, so every child inherits the group's attributes instead
        // of resolving them again.
        defaultStyle = defaultStyle.resolve(this);

        for (int i = 0; i < this.count; i++) {
            this.children[i].draw(resolver, target, transform, defaultStyle);
        }
    }

    @Override
    public final void drawEntityWithStyle(ColorStyleBase resolver, Painter target, Transform transform, EntityAttributes defaultStyle, ProgressListener progressL) {
        // Without a listener, the plain draw path is used and no per-child progress is reported.
        if (progressL == null) {
            this.draw(resolver, target, transform, defaultStyle);
        } else {
            transform = this.composeTransform(transform);

            // Skip the whole group when its bounds are clipped away.
            if (this.clipPath != null && target.clips(transform, this.clipPath)) {
                return;
            }

            defaultStyle = defaultStyle.resolve(this);

            for (int i = 0; i < this.count; i++) {
                this.children[i].draw(resolver, target, transform, defaultStyle);
                // Reported after each child with a zero-based index, so the last report is (count
                // - 1, count).
                progressL.onProgress(i, this.count);
            }
        }
    }

    @Override
    public final void drawEntityAt(ColorStyleBase resolver, Painter target, Transform transform, EntityAttributes defaultStyle, int index, int modulo) {
        transform = this.composeTransform(transform);

        // Skip the whole group when its bounds are clipped away.
        if (this.clipPath != null && target.clips(transform, this.clipPath)) {
            return;
        }

        // Counts down from index and wraps to modulo after dropping below zero. For index 2 and
        // modulo 3, the children get 2, 1, 0, 3, 2, 1, 0, 3 and so on.
        int nextSwap = index;
        defaultStyle = defaultStyle.resolve(this);
        for (int i = 0; i < this.count; i++) {
            this.children[i].drawEntityAt(resolver, target, transform, defaultStyle, nextSwap, modulo);
            if (--nextSwap < 0) {
                nextSwap = modulo;
            }
        }
    }

    /**
     * Adds an entity
     *
     * @param e the entity to add
     */
    @Override
    public synchronized void addEntity(FlatEntity e) {
        // Null entities are ignored and the count stays unchanged.
        if (e == null) {
            return;
        }

        // Storage is allocated on first add and doubled when full, giving 4, 8, 16 slots and so
        // on.
        if (this.children == null) {
            this.children = new FlatEntity[4];
        } else if (this.count == this.children.length) {
            FlatEntity[] newarray = new FlatEntity[2 * this.children.length];
            System.arraycopy(this.children, 0, newarray, 0, this.children.length);
            this.children = newarray;
        }

        this.children[this.count++] = e;
        // Once a clip box exists, each new child extends it in local coordinates. This keeps the
        // box covering all children, so the skip in draw stays correct.
        if (this.clipPath != null) {
            this.clipCount += e.hitTest(ColorStyle.BLACK_STYLE, this.clipPath, Transform.IDENTITY, this.layer, false);
        }
    }

    final FlatEntity getChild(int no) {
        // Bounds are checked against the array length, not the count. An index at or past count
        // but inside the array yields null, because unused slots are never written.
        if ((this.children == null) || (no < 0) || (no >= this.children.length)) {
            return null;
        }
        return this.children[no];
    }

    /**
     * Collects the bounds of all children.
     * Without clip test and for a simple transformation an already
     * collected clipping bounding box is used instead of the children.
     * When enough entities were counted, such a bounding box is collected.
     */
    @Override
    public final int hitTest(ColorStyleBase resolver, CurveSink target, Transform transform, DxfLAYER defLayer, boolean clipTest) {
        int myCount = 0;
        // The group's transform is appended to the incoming one, so children are measured in the
        // caller's coordinates.
        transform = this.transform == null ? transform : transform.concatenate(this.transform);

        DxfLAYER layer = this.resolveLayer(defLayer);

        // All children are visited when clipping is tested, when the transform is not simple, or
        // when no box exists yet. Only with a simple transform do the two box corners bound the
        // mapped contents.
        if (clipTest || !Areas.isIdentity(transform) || this.clipPath == null) {
            for (int i = 0; i < this.count; i++) {
                myCount += this.children[i].hitTest(resolver, target, transform, layer, clipTest);
            }
        } else if (this.clipPath.isValid()) {
            target.addShape(transform.transformPoint(new Point22(this.clipPath.getMin())));
            target.addShape(transform.transformPoint(new Point22(this.clipPath.getMax())));
        }
        // The box is built once, and only after a full visit counted more than clipLimit (8 unless
        // configured). Small groups never pay for it.
        if ((myCount > clipLimit) && (this.clipPath == null)) {
            this.clipPath = new BoundingBox();
            this.clipCount = 0;
            for (int i = 0; i < this.count; i++) {
                // Measured with the identity transform, so the box is in the children's space and
                // stays valid when the group's transform changes.
                this.clipCount += this.children[i].hitTest(ColorStyle.BLACK_STYLE, this.clipPath, Transform.IDENTITY, defLayer, false);
            }
        }
        return myCount;
    }

    @Override
    public final FlatGroup getBoundsIn(Rectangle2D r, ColorStyleBase resolver, Transform outer, DxfLAYER defLayer) {
        outer = this.transform == null ? outer : outer.concatenate(this.transform);
        DxfLAYER layer = this.resolveLayer(defLayer);

        // Quick reject: when the cached box does not meet the rectangle, no child is visited.
        if (Areas.isIdentity(outer) && (this.clipPath != null) && this.clipPath.isValid()) {
            if (!Areas.intersectsBounds(r, outer, this.clipPath)) {
                return null;
            }
        }
        List<FlatGroup> newchildren = new LinkedList<FlatGroup>();
        for (int i = 0; i < this.count; i++) {
            FlatEntity child = this.children[i];
            FlatGroup newchild = child.getBoundsIn(r, resolver, outer, layer);
            if (newchild != null) {
                newchildren.add(newchild);
            }
        }
        // Null means nothing of this group lies in the rectangle. Callers then drop the group
        // entirely.
        if (newchildren.isEmpty()) {
            return null;
        }
        return new FlatGroup(this, newchildren);
    }

    /**
     * Updates this group's transformation.
     * When no transform is set yet, the given transformation is just assigned.
     * Otherwise it is {@link Transform#multiply(Transform) multiplied} with the
     * current transformation.
     *
     * @param v the new transformation
     */
    @Override
    public final void updateView(Transform v) {
        // The new view is multiplied from the left onto the stored transform. A group without a
        // transform simply takes the new one.
        if (this.transform != null) {
            this.transform = v.concatenate(this.transform);
        } else {
            this.transform = v;
        }
    }

    private Transform composeTransform(Transform outer) {
        if (this.transform == null) {
            return outer;
        }

        AffineTransform2 ret = new AffineTransform2(this.transform);
        if (outer != null) {
            ret.concatenateInPlace(outer);
        }
        return ret;
    }

    /**
     * Derives this group's children. As long as no child changes, this group itself
     * is kept, otherwise a copy with the changed children is created.
     *
     * @param transform    The currently effective transformation
     * @param defLayer     The layer used when an entity has no layer on its own
     * @param markLineType The line type passed to the children
     * @param context      The current context
     * @return the derived group, or <code>null</code> if no children are left
     */
    @Override
    public FlatEntity deriveEntity(Transform transform, DxfLAYER defLayer, LineType markLineType, FlatContext context) {
        // Copy on write: this group is returned unchanged until a child differs by reference. From
        // then on, a copy collects the results.
        transform = this.transform == null ? transform : transform.concatenate(this.transform);
        CompositeGroup ret = null;
        DxfLAYER layer = this.resolveLayer(defLayer);

        for (int i = 0; i < this.count; i++) {
            FlatEntity child = this.children[i];
            FlatEntity newchild = child.deriveEntity(transform, layer, markLineType, context);
            if (newchild != child) {
                if (ret == null) {
                    // The first change copies all earlier, unchanged children in one step.
                    ret = this.copyPrefix(i);
                }
                // A child that derives to null is dropped from the copy.
                if (newchild != null) {
                    ret.addEntity(newchild);
                }
            } else if (ret != null) {
                // After the copy has started, unchanged children must be appended too, or they
                // would be lost.
                ret.addEntity(newchild);
            }
        }
        if (ret == null) {
            ret = this;
        }
        // A group left with no children yields null, so empty groups vanish from the derived
        // model.
        if (ret.count == 0) {
            return null;
        }
        // Also applied when this group itself is returned, so its array shrinks to exactly count
        // entries.
        ret.trimChildren();
        return ret;
    }

    /**
     * Same copy-on-write rules as the overload above, with the scale passed on to the children.
     */
    @Override
    public FlatEntity deriveEntity(Transform transform, DxfLAYER defLayer, LineType markLineType, FlatContext context, double scale) {
        transform = this.transform == null ? transform : transform.concatenate(this.transform);
        CompositeGroup ret = null;
        DxfLAYER layer = this.resolveLayer(defLayer);

        for (int i = 0; i < this.count; i++) {
            FlatEntity child = this.children[i];
            FlatEntity newchild = child.deriveEntity(transform, layer, markLineType, context, scale);
            if (newchild != child) {
                if (ret == null) {
                    ret = this.copyPrefix(i);
                }
                if (newchild != null) {
                    ret.addEntity(newchild);
                }
            } else if (ret != null) {
                ret.addEntity(newchild);
            }
        }
        if (ret == null) {
            ret = this;
        }
        if (ret.count == 0) {
            return null;
        }
        ret.trimChildren();
        return ret;
    }

    /**
     * Copies a composite group up to a (non-inclusive) number of children.<br/>
     * This is used when the derivation process is started: Only those
     * groups with children differently as the original should be copied
     * (otherwise, this would make little sense) - so when a change is
     * found, all previous entities can be copied <em>in one step</em>
     * <p/>
     * Example: The last entity is the only one to change. Then <code>copyPrefix(n - 1)</code>
     * is called, while <code>n</code> is the overall number of entities.<br/>
     * Then the last entity can be changed and finally added.
     *
     * @param endIndex the number of already copied entities, exclusive (!)
     * @return a group with copied contents and children
     */
    protected CompositeGroup copyPrefix(int endIndex) {
        // Capacity equals the full child count, so appending the remaining children never grows
        // the array.
        CompositeGroup dest = new CompositeGroup(this.transform, this.count);
        if (endIndex > 0) {
            System.arraycopy(this.children, 0, dest.children, 0, endIndex);
            dest.count = endIndex;
        }
        dest.copyFrom(this);
        // The box is copied, so children later added to the copy do not widen the original's box.
        if (this.clipPath != null) {
            dest.clipPath = new BoundingBox(this.clipPath);
        }
        dest.clipCount = this.clipCount;
        return dest;
    }

    /**
     * Removes any unused entries inside the array of children.
     */
    private void trimChildren() {
        // Only shrinks. An exactly sized array is left as it is.
        if (this.children.length > this.count) {
            FlatEntity[] newChildren = new FlatEntity[this.count];
            System.arraycopy(this.children, 0, newChildren, 0, this.count);
            this.children = newChildren;
        }
    }

    public CompositeGroup() {
        super();
    }

    public CompositeGroup(Transform prevTrans, int capacity) {
        this.transform = prevTrans;
        // A capacity of zero or less leaves the array null, and the first addEntity allocates it.
        if (capacity > 0) {
            this.children = new FlatEntity[capacity];
        }
    }

    public CompositeGroup(int capacity) {
        super();
        if (capacity > 0) {
            this.children = new FlatEntity[capacity];
        }
    }

    @Override
    public final Transform applyTransform(Transform transform) {
        if (this.transform != null) {
            return transform.concatenate(this.transform);
        }
        return transform;
    }

    @Override
    public void addEntities(Transform transform, Collection<FlatEntity> target) {
        transform = this.applyTransform(transform);
        for (int i = 0; i < this.count; i++) {
            this.children[i].addEntities(transform, target);
        }
    }

    @Override
    public final Iterable<?> getChildren() {
        // Only the first count entries are exposed, never the unused slots.
        return CollectionUtils.listRange(this.children, 0, this.count);
    }

    /**
     * Returns <code>true</code> if this group contains any entities.
     *
     * @return <code>true</code>, if the number of entities is greater than zero
     */
    @Override
    public final boolean isVisible() {
        return this.count > 0;
    }
}
