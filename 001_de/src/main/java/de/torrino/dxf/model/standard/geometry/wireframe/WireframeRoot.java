package de.torrino.dxf.model.standard.geometry.wireframe;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.geometry.GeometryElementRoot;

/**
 * The root of a geometry element group.
 * Root and Group are the same class to avoid overhead. The
 * root node contains only an additional reference to the base
 * dxf file.
 */
public class WireframeRoot extends WireframeGroup implements GeometryElementRoot
{
	/**
	 * Only the root carries the source file; the groups below it do not.
	 */
	private DxfFile dxfFile;

	public void setDxfFile(DxfFile dxfFile)
	{
		this.dxfFile = dxfFile;
	}
	
	public void compileTree()
	{
		// Starts the recursive compile of the whole tree from the root.
		compile();
	}
	
	public DxfFile getDxfFile()
	{
		return dxfFile;
	}
}
