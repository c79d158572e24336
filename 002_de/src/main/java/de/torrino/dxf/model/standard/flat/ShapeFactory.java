/*
 * Declares the factory used to create flat groups, point lists and drawable entities from
 * converted DXF data.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.dxf.file.TextData;

import java.awt.Shape;

import unnamed.Transform;

public interface ShapeFactory {
  /**
   * The converter passes collection sizes as count, so it is the expected number of children.
   */
  FlatTransformable newBlock( Transform m, int count);

  FlatTransformable newNamedBlock(String name, Transform m, int count);

  FlatTransformable newBlockRef(String o);

  FlatFilter newList(int count);

  FlatEntity newShape( Shape sh, boolean fill);

  FlatEntity newPolyline( PolylineBuilder pb, LineType lt, double ltScale, boolean closed);

  FlatEntity newPath( PolylineBuilder pb);

  FlatEntity newSpline( PolylineBuilder pb);

  FlatEntity newText( TextData fgd);
}
