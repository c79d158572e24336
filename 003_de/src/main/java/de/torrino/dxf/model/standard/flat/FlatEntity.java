/*
 * Supplies the default behaviour of a single, childless flat entity: filtering returns the entity
 * itself, bounds come from replaying its points into a BoundingBox, and picking draws it into an
 * intersection tester. Subclasses supply draw and emitPoints, which getBounds and query call.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;
import de.torrino.util.debug.Debug;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.AbstractEntityProperties;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.EntityStyle;
import unnamed.LayerStyle;
import unnamed.LayerStyle2;
import unnamed.ProgressListener;
import unnamed.StyleContext2;
import unnamed.Transform;

/**
 * Base implementation of a flat entity.
 */
public abstract class FlatEntity extends AbstractEntityProperties implements FlatVisitable {

    @Override
    public FlatVisitable filter(Transform transform, DxfLAYER layer, final LineType lineType, final EntityCache cache) {
        return this;
    }

    @Override
    public FlatVisitable filter(Transform transform, DxfLAYER layer, LineType lineType, EntityCache cache, double minSize) {
        // Example: with minSize 2.0, an entity whose bounds extent has length 1.5 is dropped to
        // null, as is one whose bounds are not valid.
        FlatVisitable result = filter(transform, layer, lineType, cache);
        if (result != null) {
            BoundingBox bounds = result.getBounds(transform, layer);
            if (!bounds.isValid() || bounds.getExtent().length() < minSize) {
                result = null;
            }
        }
        return result;
    }

    @Override
    public final BoundingBox getBounds(Transform transform, final DxfLAYER layer) {
        final BoundingBox res = new BoundingBox();
        // The BoundingBox itself receives the emitted points, with a fixed style context and
        // upToSelected set to false.
        emitPoints(LayerStyle2.BLACK_THAWED_STYLE, res, transform, layer, false);
        return res;
    }

    @Override
    public NestedLayerGroup query(final Rectangle2D clip, StyleContext2 context, final Transform transform, final DxfLAYER layer) {
        final RectIntersectionTester intersectionTester = new RectIntersectionTester(clip);
        draw(context, intersectionTester, transform, new LayerStyle(layer));
        // Non-null only when drawing touched the clip rectangle, as recorded by the tester.
        return intersectionTester.intersected ? new NestedLayerGroup(this) : null;
    }

    @Override
    public void drawRange(StyleContext2 context, FlatPainter g, Transform transform, LayerStyle layerStyle, int fromIndex, int toIndex) {
        // A single entity counts as one element at index 0, so it is drawn whole only when the
        // range starts there.
        if (fromIndex == 0) {
            draw(context, g, transform, layerStyle);
        }
    }

    @Override
    public void draw(StyleContext2 context, FlatPainter g, Transform transform, LayerStyle layerStyle, final ProgressListener progressListener) {
        // The progress listener is ignored.
        draw(context, g, transform, layerStyle);
    }

    public Transform composeTransform(Transform input) {
        return input;
    }

    @Override
    public final Bounds mergeStyles(EntityStyle[] parents, DxfLAYER layer) {
        try {
            Transform transform = Transform.IDENTITY;
            // Parents are folded in array order starting from the identity; an empty array leaves
            // the identity.
            for (EntityStyle parent : parents)
                transform = ((FlatEntity) parent).composeTransform(transform);
            return getBounds(transform, layer);
        } catch (ClassCastException ex) {
            Debug.error(ex);
            return null;
        }
    }

    @Override
    public void collect(Transform transform, Collection out) {
    }

    @Override
    public Iterable getChildren() {
        return null;
    }

    @Override
    public boolean isByBlock() {
        return false;
    }
}
