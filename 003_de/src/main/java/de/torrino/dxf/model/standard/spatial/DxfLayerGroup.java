/*
 * A tree node that draws its spatial handler with a layer, colour and transforms gathered from
 * elsewhere in the tree. render pushes transforms from the nodes along this node's path, draws
 * with the parent's layer and colour, then pops exactly the transforms it pushed. The two static
 * renderList methods walk downward instead. Each non-final group maps layer, context and visitor
 * through its handler, recurses, and then returns the visitors to replaceStyle in a finally block.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import java.util.Collection;
import java.util.List;

import unnamed.EntityNode;
import unnamed.EntityStyle;
import unnamed.LayerStyle;
import unnamed.StyleContext2;
import unnamed.Transform2;


public final class DxfLayerGroup extends EntityNode {
    private final SpatialHandler target;

    public DxfLayerGroup(final SpatialHandler target, final Collection<EntityNode> children) {
        super(children);
        this.target = target;
    }

    public DxfLayerGroup(final SpatialHandler target) {
        this.target = target;
    }

    public SpatialHandler getTarget() {
        return target;
    }

    @Override
    public EntityStyle createEntity() {
        // The handler doubles as this node's entity; render casts other nodes' entities back to
        // SpatialHandler.
        return target;
    }

    public void render(final StyleContext2 context, final TransformingVisitor visitor) {
        int size = 0;
        final EntityNode[] path = this.getPath();

        // Stops before the last path entry; nodes whose entity is null add no transform, and an
        // entity that is not a SpatialHandler fails the cast.
        for (int i = 0; i < path.length - 1; i++) {
            final SpatialHandler target = (SpatialHandler)path[i].createEntity();
            if (target == null) {
                continue;
            }

            visitor.pushTransform(target.mapTransform(Transform2.IDENTITY));

            // Counts the pushes so the finally block pops exactly that many, leaving the visitor's
            // stack as it was even if rendering throws.
            ++size;
        }

        try {
            final DxfLAYER layer = this.getParent().getLayer();
            final Color2 defaultColor = this.getParent().getColor();
            target.renderEntity(context, visitor, new LayerStyle(layer, defaultColor));
        }
        finally {
            for (int i = size; i > 0; --i) {
                visitor.popTransform();
            }
        }
    }

    public static void renderList(final DxfLayerGroup head, final StyleContext2 context, final TransformingVisitor visitor, final DxfLAYER layer) {
        final List<EntityNode> children = head.getChildren();
        // A childless group draws with the layer exactly as passed in; its handler maps nothing
        // first.
        if (children.isEmpty()) {
            head.target.renderEntity(context, visitor, new LayerStyle(layer));
        }
        else {
            final SpatialHandler handler = head.target;
            final DxfLAYER useLayer = handler.mapLayer(layer);


            final StyleContext2 useContext = handler.mapEntity(context);

            final TransformingVisitor useVisitor = handler.mapStyle(visitor);
            try {
                for(EntityNode child : children) {
                    // Every child must be a DxfLayerGroup, or the cast throws.
                    final DxfLayerGroup dxfChild = (DxfLayerGroup)child;
                    renderList(dxfChild, useContext, useVisitor, useLayer);
                }
            }
            finally {
                // Runs even if a child throws, handing both the mapped and the caller's visitor
                // back to the handler.
                handler.replaceStyle(useVisitor, visitor);
            }
        }
    }

    public static void renderList(final List<DxfLayerGroup> layerChain, final StyleContext2 renderContext, final TransformingVisitor visitor, final DxfLAYER layer, Color2 parentColor1) {
        int i=0;
        renderListReset(i, layerChain, renderContext, visitor, layer, parentColor1);
    }


    private static void renderListReset(int i, final List<DxfLayerGroup> layerChain, final StyleContext2 renderContext, final TransformingVisitor visitor, final DxfLAYER parentLayer, final Color2 parentColor) {
        // An empty chain fails here on get(0). Example: with three groups, groups 0 and 1 each map
        // layer, colour, context and visitor, and group 2 draws with the twice-mapped values.
        final DxfLayerGroup current = layerChain.get(i);
        final SpatialHandler h = current.target;
        if (i == layerChain.size()-1) {
            h.renderEntity(renderContext, visitor, new LayerStyle(parentLayer, parentColor));
        }
        else {
            final DxfLAYER useLayer = h.mapLayer(parentLayer);
            final Color2 useColor = h.resolveColorOnLayer(parentColor, useLayer);

            final StyleContext2 useContext = h.mapEntity(renderContext);
            final TransformingVisitor slimVisitor = h.mapStyle(visitor);
            try {
                renderListReset(i+1, layerChain, useContext, slimVisitor, useLayer, useColor);
            }
            finally {
                h.replaceStyle(slimVisitor, visitor);
            }
        }
    }
}
