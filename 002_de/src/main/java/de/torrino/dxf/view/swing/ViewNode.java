package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import unnamed.Bounds;
import unnamed.PropertyResolver;
import unnamed.ViewEntry;

/**
 * Base class for the different types of view nodes.
 */
abstract class ViewNode
{
  /**
   * The key of this node.
   */
  private final ViewEntry entry;

  /**
   * Constructor. Sets the key.
   * @param key the node key
   */
  protected ViewNode(ViewEntry key)
  {
    super();
    // The key is kept for the node's lifetime and every getter reads from it. A null key fails on
    // the first call to getFile(), getDrawing(), getStyle() or getLayer().
    this.entry = key;
  }

  /**
   * Returns the file.
   * @return the file
   */
  public final DxfFile getFile()
  {
    return entry.getFile();
  }

  /**
   * Returns the block of the entry's resolver.
   * @return the drawing; <code>null</code> if the entry has no resolver
   */
  public final DxfObjectBase getDrawing()
  {
    final PropertyResolver resolver = entry.getResolver();
    // Callers have to handle a null drawing, as TreeSelectionHandler does.
    return resolver != null ? resolver.getBlock() : null;
  }

  /**
   * Returns the object key.
   * @return the entry
   */
  public final ViewEntry getEntry()
  {
    return entry;
  }

  /**
   * Returns the (nearest) style.
   * @return the style
   */
  public final Bounds getStyle()
  {
    return entry.getExtents();
  }

  /**
   * Returns the layer.
   * @return the layer
   */
  public final DxfLAYER getLayer()
  {
    return entry.getLayer();
  }

  /**
   * Returns the "main" label of the node (file name or ID).
   * @return the label
   */
  public abstract String getLabel();
}
