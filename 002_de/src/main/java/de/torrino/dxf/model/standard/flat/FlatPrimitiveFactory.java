/*
 * Implements ShapeFactory by mapping each request to one concrete flat entity class and handing
 * the arguments straight to its constructor. The only choice made at runtime is for paths, which
 * depends on a flag read once from Config.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.dxf.file.TextEntity;

import java.awt.Shape;

import unnamed.Config;
import unnamed.Transform;

public final class FlatPrimitiveFactory
  implements ShapeFactory
{

  /**
   * Read once when the class loads, so changing the config value needs a restart to take effect.
   */
  static final boolean WIDE_LINE_FILL = Config.getBoolean("wide.line.fill", false);

  @Override
  public final FlatTransformable newBlock(final Transform transform, final int length)
  {
    return new CompositeGroup(transform, length);
  }

  @Override
  public final FlatTransformable newNamedBlock(final String name, final Transform transform, final int length)
  {
    // Builds a FlatTextLine with a fixed count of 1 from the name and transform.
    return new FlatTextLine(name, transform, 1);
  }

  @Override
  public final FlatTransformable newBlockRef(final String name)
  {
    return new FlatLabel(name);
  }

  @Override
  public final FlatFilter newList(final int size)
  {
    return new PointPath(size);
  }

  @Override
  public final FlatEntity newShape(final Shape shape, final boolean specified)
  {
    return new FlatShape(shape, specified);
  }

  @Override
  public final FlatEntity newPolyline(final PolylineBuilder builder, final LineType lineType, final double ltScale, final boolean closed)
  {
    return new TransformedGroup(builder, lineType, ltScale, closed);
  }

  @Override
  public final FlatEntity newPath(final PolylineBuilder polylines)
  {
    // With "wide.line.fill" set to true, paths become FlatWideLineFill; with the default false
    // they become FlatLine.
    if (WIDE_LINE_FILL)
    {
      return new FlatWideLineFill(polylines);
    }
    else
    {
      return new FlatLine(polylines);
    }
  }

  @Override
  public final FlatEntity newSpline(final PolylineBuilder truefalse)
  {
    // Splines are built from the same PolylineBuilder type that polylines and paths use.
    return new FlatPolyline(truefalse);
  }

  @Override
  public final FlatEntity newText(final TextEntity text)
  {
    return new FlatText(text);
  }

}
