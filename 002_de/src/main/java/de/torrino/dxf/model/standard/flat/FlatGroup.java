/*
 * A child container that draws one element, first folding the transforms of its children's
 * elements into the given transform and then using the container's own layer and color.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import java.util.Collection;

import unnamed.ChildContainer;
import unnamed.ColorStyleBase;
import unnamed.EntityAttributes;
import unnamed.PropertyResolver;
import unnamed.Transform;

public final class FlatGroup extends ChildContainer
  {
  private final Element entity;

  public FlatGroup(Element entity, Collection children)
    {
    super(children);
    this.entity = entity;
    }

  public FlatGroup(Element entity)
    { this.entity = entity; }

  @Override
  public final PropertyResolver getResolver()
    { return entity; }

  public final void draw(ColorStyleBase styleMgr, Painter painter, Transform transform)
    {
    // We go from inside out, modifying the transform with each step
    ChildContainer[] children = getChildArray();

    // The last child is skipped
    for (int i = 0; i < children.length-1; i++)
      {
      // Each resolver must be an Element or the cast fails; null resolvers leave the transform
      // unchanged, and with zero or one child nothing is adjusted.
      Element e = (Element) children[i].getResolver();
      if (e != null) transform = e.adjustTransform(transform);
      }

    DxfLAYER currentLayer = getProperties().getLayer();
    Color2 currentColor = getProperties().getColor();
    entity.draw(styleMgr, painter, transform, new EntityAttributes(currentLayer, currentColor));
    }
  }
