package de.torrino.dxf.model.standard.flat;

import unnamed.Transform;

/**
 * Flat node which carries its own transform.
 */
public interface TransformedFlatNode extends FlatVisitable {
  void addChild(FlatVisitable c);

  Transform getTransform();
}
