/*
 * Contract for the inherited drawing properties of a node. Layer, color, linetype, lineweight and
 * attached data are set directly, and each resolve method combines the stored value with an
 * entity's own value and layer. The contract also exposes children, visibility, bounds combination
 * and the attached object as a DxfObjectBase.
 */
package unnamed;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

public interface PropertyResolver {
  void setLayer(DxfLAYER layer);

  DxfLAYER getLayer();

  DxfLAYER resolveLayer(DxfLAYER ll);

  void setColor(Color2 color);

  Color2 getColor();

  /**
   * Like resolveColor, except that a visibility mode may substitute a marker color.
   */
  Color2 resolveColorWithMode(VisibilityMode markerHack, Color2 col, DxfLAYER eLay);

  Color2 resolveColor(Color2 col, DxfLAYER eLay);

  void setLinetype(LineTypeDefinition2 linetype);

  LineTypeDefinition2 getLinetype();

  LineTypeDefinition2 resolveLinetype(LineTypeDefinition2 linestyle, DxfLAYER eLay);

  void setLineweight(short weight);

  short getLineweight();

  short resolveLineweight(short eWeight, DxfLAYER eLay);

  void setData(Object data);

  Object getData();

  void copyFrom(PropertyResolver parent);

  Iterable getChildren();

  boolean isVisible();

  Bounds combine(PropertyResolver[] properties, DxfLAYER layer);

  DxfObjectBase getBlock();
}
