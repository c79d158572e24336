package de.torrino.dxf.file;

/**
 * A ValueHolder that directly holds an {@link DxfObjectBase object}.
 */
public final class DirectValueHolder implements ValueHolder {
  private final DxfObjectBase value;
  
  /**
   * Standard constructor.
   * @param o the object
   */
  public DirectValueHolder(final DxfObjectBase o) {
    value = o;
  }
  /**
   * Always false, so NamedEntry writes entries held this way with group code 350.
   */
  @Override
  public final boolean isHandleBased() { return false; }
  @Override
  public final Object getValue() { return value; }
}
