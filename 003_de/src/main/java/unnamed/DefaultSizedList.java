package unnamed;

import de.torrino.dxf.file.LayoutMode;

/**
 * A {@link LayoutMode} implementation that can be created with or without an initial capacity.
 */
public final class DefaultSizedList implements LayoutMode {
  /**
   * Creates a new instance; the given capacity is not used.
   */
  public DefaultSizedList (int initialCapacity) { super(); }
  
  /**
   * Creates a new instance with the default capacity of 10.
   */
  public DefaultSizedList() { this (10); }
}
