package de.torrino.dxf.model.standard.flat;

import unnamed.LayoutInfo;

/**
* A style source that consists of a single entity.
*/
public interface FlatStyleSource extends LayoutInfo
{
  /**
  * Returns the style of the referenced framework element.
  */
  FlatEntity getStyle();
}
