package de.torrino.dxf.view.swing;

import java.io.File;

import unnamed.FileSource;

/**
 * Folder node whose displayed text is only the last segment of the source path.
 */
final class FileNameNode extends CheckableFolderNode
{
	public FileNameNode(LayerTree tree, FileSource source)
	{
		super(tree, source);

		String fileName = source.getName();
		// Both the platform separator and '/' count, so "dir/sub/a.dxf" shows as "a.dxf" on any
		// platform.
		int sep = Math.max(fileName.lastIndexOf(File.separator), fileName.lastIndexOf('/'));
		if (sep >= 0)
		{
			setUserObject(fileName.substring(sep+1));
		}
		else
		{
			setUserObject(fileName);
		}
	}

	/** Clones a Tree Node.
	* Basically this creates a new copy of the object.
	 *
	 * @return a copy of "this"
	 */
	public final CheckableFolderNode copyNode()
	{
		return (FileNameNode) super.copyNode();
	}

	/**
	 * Delegates to copyNode so a clone keeps the FileNameNode type.
	 */
	public final Object clone()
	{
			return (FileNameNode) super.copyNode();
	}
}
