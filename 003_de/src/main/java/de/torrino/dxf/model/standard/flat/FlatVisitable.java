package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.CurveSink;
import unnamed.EntityStyle;
import unnamed.LayerStyle;
import unnamed.ProgressListener;
import unnamed.StyleContext2;
import unnamed.Transform;

/**
 * Common behavior for all (filtered) flat entities.
 */
public interface FlatVisitable extends EntityStyle {

    /**
     * Draws this entity.
     *
     * @param context the current context
     * @param g     the current graphics
     * @param transform the transformation to apply
     * @param layerStyle layer style
     */
    void draw(StyleContext2 context, FlatPainter g, Transform transform, LayerStyle layerStyle);

    /**
     * Draws only the elements with indices in the given range; a plain FlatEntity counts as index
     * 0 alone.
     */
    void drawRange(StyleContext2 context, FlatPainter g, Transform transform, LayerStyle layerStyle, int fromIndex, int toIndex);

    void draw(StyleContext2 context, FlatPainter g, Transform transform, LayerStyle layerStyle, ProgressListener progressListener);

    /**
     * FlatEntity.getBounds passes a BoundingBox as the sink with upToSelected false, so bounds
     * depend entirely on what this emits.
     */
    int emitPoints(StyleContext2 context, CurveSink boundsReceiver, Transform transform, DxfLAYER layer, boolean upToSelected);

    /**
     * FlatEntity returns null when nothing drawn touches the clip.
     */
    NestedLayerGroup query(final Rectangle2D clip, StyleContext2 context, final Transform transform, final DxfLAYER layer);

    /**
     * Applies a transformation to this entity.
     */
    void applyTransform(Transform transform);

    /**
     * May return this, a cached replacement (as BlockInsert does) or null when nothing remains.
     */
    FlatVisitable filter(Transform transform, DxfLAYER layer, LineType lineType, EntityCache cache);

    /**
     * As the plain filter, but FlatEntity also yields null when the result's bounds are invalid or
     * smaller than minSize.
     */
    FlatVisitable filter(Transform transform, DxfLAYER layer, LineType lineType, EntityCache cache, double minSize);

    /**
     * Gets the bounds of all primitives in this drawable.
     *
     * @param transform the current transformation
     * @param layer the current active layer
     * @return the bounds of all primitives of this drawable
     */
    BoundingBox getBounds(Transform transform, DxfLAYER layer);

    /**
     * FlatEntity's default adds nothing to nodes.
     */
    void collect(Transform transform, Collection nodes);
}
