package de.torrino.dxf.file;

/**
 * A ValueHolder may hold an {@link DxfObjectBase object} or a {@link DxfHandle handle}. What it holds
 * depends on the implementation.
 * 
 */
public interface ValueHolder {
  /**
   * Determines whether the ValueHolder holds a handle.
   * @return true if the ValueHolder holds a handle, false otherwise
   */
  public boolean isHandleBased();
  /**
   * Returns the value that is held.
   * @return the value
   */
  public Object getValue();
}
