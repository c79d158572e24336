package de.torrino.dxf.view.swing;

import java.io.File;

import de.torrino.dxf.file.DxfFile;

import unnamed.FileEntry;

/**
 * This class represents a file node.
 */
final class FileNode extends ViewNode
{
  /**
   * The file name. Or a label derived from the file name.
   */
  private final String label;

  /**
   * Constructor.
   * @param key the node key
   */
  public FileNode(FileEntry key)
  {
    super(key);

    final DxfFile file = key.getFile();

    // Determine the label
    String label = file.getFileName();
    if (label != null)
    {
      // Cut off the path if any
      final int pathSep = Math.max(
        label.lastIndexOf('/'),
        label.lastIndexOf(File.separatorChar));

      // Update the label
      this.label = pathSep<0 ? label : label.substring(pathSep+1);
    } else {
      // Placeholder for files without a name.
      this.label = "<??>";
    }
  }

  /**
   * Converts this object to String. Returns the file name.
   * @return the file name
   */
  public final String toString()
  {
    return label;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getLabel()
  {
    // Unlike toString(), this returns the full name including any path.
    return getFile().getFileName();
  }
}
