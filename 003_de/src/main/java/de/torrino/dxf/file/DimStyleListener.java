/*
 * Keeps one dimension's style reference in step with style changes. If its current style is
 * removed, the reference is cleared with setStyle(null). If it is replaced, the dimension switches
 * to the new style. Additions are ignored.
 */
package de.torrino.dxf.file;

/**
 * A listener that reacts to replacement or removal of dimension styles.
 * 
 */
final class DimStyleListener implements EntityListener {
  private DxfDIMENSION dimension;
  
  DimStyleListener(DxfDIMENSION dimension) {
    this.dimension = dimension;
  }

  @Override
  public final Object getKey() { return this.dimension; }

  @Override
  public final void onRemoved(EntityContainer container, DxfObjectBase oldObject) {
    DxfDIMSTYLE oldStyle = (DxfDIMSTYLE)oldObject;
    // This is an identity check, so only the exact style object the dimension holds triggers a
    // change. Other styles leave it untouched.
    if (oldStyle == this.dimension.style) {
      this.dimension.setStyle((DxfDIMSTYLE)null);
    }
  }
  
  @Override
  public final void onReplaced(EntityContainer container, DxfObjectBase oldObject, DxfObjectBase newObject) {
    DxfDIMSTYLE oldStyle = (DxfDIMSTYLE)oldObject;
    DxfDIMSTYLE newStyle = (DxfDIMSTYLE)newObject;
    // Same identity rule as for removal. If the new style is null, the reference is cleared as
    // well.
    if (oldStyle == this.dimension.style) {
      this.dimension.setStyle(newStyle);
    }
  }
  
  @Override
  public final void onAdded(EntityContainer container, DxfObjectBase object) {
  }
  
}
