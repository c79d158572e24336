/*
 * Hands a geometry converter the wireframe element objects for a tree: a root, groups, indexed
 * lines and faces, links and transformations. Creating a root also stores it in a field, so the
 * caller can read the built tree back through getActualRoot once conversion has run.
 */
package de.torrino.dxf.model.standard.geometry.wireframe;

import de.torrino.dxf.model.standard.geometry.AdjacentFacesElement;
import de.torrino.dxf.model.standard.geometry.BlockLinkCapability;
import de.torrino.dxf.model.standard.geometry.GeometryElementGroup;
import de.torrino.dxf.model.standard.geometry.GeometryElementProvider;
import de.torrino.dxf.model.standard.geometry.GeometryElementRoot;
import de.torrino.dxf.model.standard.geometry.IndexedFacesElement;
import de.torrino.dxf.model.standard.geometry.IndexedLinesElement;
import de.torrino.dxf.model.standard.geometry.LinkElement;
import de.torrino.dxf.model.standard.geometry.TransformationElement;

import unnamed.IndexedFacesWireframe;
import unnamed.LinkedGeometryElement;
import unnamed.TransformedGroup;

/**
 * The GeometryElementProvider for wireframe graphics.
 */
public class WireframeGeometryElementProvider implements GeometryElementProvider {
	/**
	 * Set only by createGeometryElementRoot and read by getActualRoot.
	 */
	private WireframeRoot root;

	public GeometryElementRoot createGeometryElementRoot()
	{
		// The assignment makes this the root that getActualRoot returns; a second call replaces
		// the stored root.
		return (root = new WireframeRoot());
	}

	public GeometryElementGroup createGeometryElementGroup()
	{
		return new WireframeGroup();
	}

	public IndexedLinesElement createIndexedLinesElement()
	{
		return new WireframeIndexedLines();
	}
	
	public IndexedFacesElement createIndexedFacesElement()
	{
		return new IndexedFacesWireframe();
	}

	public AdjacentFacesElement createTriangleStripElement()
	{
		return null;
	}

	public AdjacentFacesElement createTriangleFanElement()
	{
		return null;
	}

	public LinkElement createLinkElement()
	{
		return new LinkedGeometryElement();
	}

	public TransformationElement createTransformationElement()
	{
		return new TransformedGroup();
	}

	/**
	 * WARNING: Only available after call to createGeometryElementRoot()!
	 */
	public WireframeRoot getActualRoot()
	{
		// Returns null if no root has been created yet; otherwise returns the most recently
		// created root.
		return root;
	}
	
	public BlockLinkCapability getBlockLinkCapability()
	{
		return VARIABLE_LINKS;
	}
}
