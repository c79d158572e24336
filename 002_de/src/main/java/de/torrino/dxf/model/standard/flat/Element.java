package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;
import de.torrino.util.debug.Debug;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.AbstractPropertyResolver;
import unnamed.BoundingBox;
import unnamed.ColorStyleBase;
import unnamed.EntityAttributes;
import unnamed.Bounds;
import unnamed.ProgressListener;
import unnamed.PropertyResolver;
import unnamed.Transform;

/**
 * An abstract base class for all "element" objects (i.e. "atomic" structural
 * objects).
 */
public abstract class Element extends AbstractPropertyResolver implements FlatEntity {
    /**
     * Derives an entity. By default this element itself is returned.
     */
    @Override
    public FlatEntity deriveEntity(
            final Transform parent,
            final DxfLAYER basicLayer, final LineType basicLinetype,
            final FlatContext flatContext)
    {
        return this;
    }

    @Override
    public FlatEntity deriveEntityScaled(final Transform parent, final DxfLAYER basicLayer,
            final LineType basicLinetype, final FlatContext flatContext, final double unitSize)
    {
        // Example: with unitSize 0.5, an entity whose largest extent is 0.3 yields null.
        FlatEntity derived = deriveEntity(parent, basicLayer, basicLinetype, flatContext);
        if(derived != null) {
            final BoundingBox b = derived.createSnapshot(parent, basicLayer);
            // drop entities without bounds or smaller than the unit size
            if(!b.isValid() || b.getExtent().getMaximum() < unitSize) {
                derived = null;
            }
        }
        return derived;
    }


    @Override
    public final BoundingBox createSnapshot(final Transform t, final DxfLAYER unitLayer) {
        final BoundingBox b = new BoundingBox();
        // viewFrozen is false, so visibility is not checked and every point counts toward the
        // bounds.
        hitTest(DEFAULT_STYLE, b, t, unitLayer, false);
        return b;
    }

    /*
     * Returns a group for this element if drawing it touches the given area.
     */
    @Override
    public FlatGroup getBoundsIn(final Rectangle2D clip,
            final ColorStyleBase style,
            final Transform t, final DxfLAYER layer)
    {
        final ClipTester tester = new ClipTester(clip);
        // Draws into a ClipTester instead of a real painter. A group is returned only if some
        // drawing touched the clip.
        drawEntity(style, tester, t, new EntityAttributes(layer));
        if(tester.hit) {
            return new FlatGroup(this);
        }
        return null;
    }

    @Override
    public void drawEntityAt(
            final ColorStyleBase style, final Painter g, final Transform t,
            final EntityAttributes attr, final int type, final int index)
    {
        // Only type 0 draws; other types are ignored.
        if(type == 0) {
            drawEntity(style, g, t, attr);
        }
    }

    @Override
    public void drawEntityWithStyle(
            final ColorStyleBase style, final Painter renderer, final Transform t,
            final EntityAttributes attr, final ProgressListener progress)
    {
        drawEntity(style, renderer, t, attr);
    }

    /**
     * Returns the transform to be used when rendering an element.
     * <p/>
     * By default this is the given transform.
     *
     * @param transform the transform that was given to {@link #drawEntity(ColorStyleBase, Painter, Transform, EntityAttributes)}
     *                  as a parameter.
     * @return the transform the element will use in its rendering
     * @see #drawEntity(ColorStyleBase, Painter, Transform, EntityAttributes)
     */
    public Transform transform(final Transform transform) {
        return transform;
    }

    @Override
    public final Bounds resolveChain(final PropertyResolver[] r, final DxfLAYER layer) {
        try {
            Transform t = Transform.IDENTITY;
            for (final PropertyResolver p : r) {
                // Transforms are applied in array order, starting from the identity. A resolver
                // that is not an Element is logged, and null is returned.
                t = ((Element) p).transform(t);
            }
            return createSnapshot(t, layer);
        } catch(ClassCastException e) {
            Debug.error(e);
        }
        return null;
    }

    /*
     * Adds nothing by default.
     */
    @Override
    public void addEntities(final Transform t, final Collection c) {
    }

    @Override
    public Iterable getChildren() {
        // Elements have no children and report null, not an empty iterable.
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
