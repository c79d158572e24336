package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import java.util.Collection;

import unnamed.EntityNode;
import unnamed.EntityStyle;
import unnamed.LayerStyle;
import unnamed.StyleContext2;
import unnamed.Transform;

/** A node of the entity tree which draws its entity with the layer and color of its parent. */
public final class NestedLayerGroup extends EntityNode {
  /**
   * Entity drawn by this node. createEntity also returns it to nodes that walk the path.
   */
  private final FlatEntity layerSource;

  public NestedLayerGroup(FlatEntity layerSource, Collection initChildren)
  {
    super(initChildren);

    this.layerSource = layerSource;
  }

  public NestedLayerGroup(FlatEntity layerSource)
  {
    this.layerSource = layerSource;
  }

  @Override
  public final EntityStyle createEntity()
  {
    return layerSource;
  }

  /** Draw the entity with the layer style taken from the parent. */
  public final void drawLayers(final StyleContext2 context,
                                final FlatPainter painter,
                                Transform transform
                                )
  {
    // apply the transforms of all nodes on the path before this one

    EntityNode[] path = getPath();
    // The last path entry is left out. Entries whose entity is null leave the transform unchanged.
    for(int i = 0; i < path.length - 1; i++) {
      // Every node on the path must create a FlatEntity or null, otherwise the cast fails.
      FlatEntity tc = (FlatEntity)(path[i].createEntity());
      if(tc != null) {
        transform = tc.composeTransform(transform);
      }
    }

    // Layer and color mode come from the parent, not from layerSource.
    DxfLAYER layer = getParent().getLayer();
    Color2 color = getParent().getColor();

    final LayerStyle inherit = new LayerStyle(layer, color);

    layerSource.draw(context, painter, transform, inherit);
  }

}
