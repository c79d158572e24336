/*
 * Holds what a container group passes down to its children: the accumulated transform, the
 * effective layer and the effective line style. Each is worked out from the source group and the
 * parent entry. Values are computed on first request and cached, so an instance already queried
 * does not see later changes to its source or parent. A result that comes out null is recomputed
 * on the next call.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import unnamed.Transform2;

public class InheritedProperties {
    private final ContainerGroup source;
    private final InheritedProperties parent;
    private final boolean visible;

    private Transform2 transform;
    private DxfLAYER layer;
    private LineTypeDefinition2 lineStyle;

    // ==================================================
    // Query methods
    // --------------------------------------------------

    public boolean isVisible() {
        return visible;
    }

    public void add(SpatialNode child) {
        source.add(child);
    }

    public Transform2 getTransform() {
        if (transform == null) {
            // A root entry uses the group's local transform as it is. A child multiplies the
            // parent's accumulated transform by it, which computes and caches each ancestor's
            // transform in turn.
            transform = (parent != null) ? parent.getTransform().multiply(source.getLocalTransform()) : source.getLocalTransform();
        }
        return transform;
    }

    public DxfLAYER getLayer() {
        if (layer == null) {
            if (parent == null) {
                layer = source.getLayer();
            } else {
                DxfLAYER sourceLayer = source.getLayer();
                // A group with no layer of its own takes the parent's; otherwise its own layer is
                // resolved against the parent's.
                if (sourceLayer == null) {
                    layer = parent.getLayer();
                } else {
                    layer = sourceLayer.resolveWith(parent.getLayer());
                }
            }
        }
        return layer;
    }

    public LineTypeDefinition2 getLineStyle() {
        if (lineStyle == null) {
            if (parent == null) {
                lineStyle = source.getLinetype();
            } else {
                // Resolved against this entry's effective layer and the parent's line style, so
                // getLayer is cached first as a side effect.
                lineStyle = source.getLinetype().resolve(getLayer(), parent.getLineStyle());
            }
        }
        return lineStyle;
    }

    // ==================================================
    // Constructor
    // --------------------------------------------------

    public InheritedProperties(InheritedProperties parent, ContainerGroup source, boolean visible) {
        this.parent = parent;
        this.source = source;
        this.visible = visible;
    }

}
