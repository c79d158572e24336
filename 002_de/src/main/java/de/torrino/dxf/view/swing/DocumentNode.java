package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DxfBlocksSection;
import de.torrino.dxf.file.DxfClassesSection;
import de.torrino.dxf.file.DxfEntitiesSection;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHeaderSection;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectsSection;
import de.torrino.dxf.file.DxfSection;
import de.torrino.dxf.file.DxfTablesSection;
import de.torrino.dxf.file.PropertyCollector;
import de.torrino.dxf.file.Color2;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionHelper;

/**
 * One loaded DXF file. Its children follow the order of the sections in the file.
 */
final class DocumentNode implements TreeItem
{
	DocumentNode(RootNode root, DxfFile file)
	{
		this.root = root;
		this.file = file;
		List<DxfSection> sections = file.getSections();
		this.children = new ArrayList<TreeItem>(sections.size());
		for (DxfSection s : sections)
		{
			// Each known section name maps to its own node type. A null HEADER, CLASSES, BLOCKS or
			// OBJECTS section adds no child, so the child count can be lower than the section
			// count.
			if ("HEADER".equals(s.getName()))
			{
				DxfHeaderSection header = file.getHeader();
				if (header != null)
					children.add(new HeaderNode(this, header));
			}
			else if ("TABLES".equals(s.getName()))
			{
				DxfTablesSection tables = file.getTables();
				children.add(new TablesNode(this, tables));
			}
			else if ("CLASSES".equals(s.getName()))
			{
				DxfClassesSection classes = file.getClasses();
				if (classes != null)
					children.add(new ClassesNode(this, classes));
			}
			else if ("BLOCKS".equals(s.getName()))
			{
				DxfBlocksSection blocks = file.getBlocks();
				if (blocks != null)
					children.add(new BlocksNode(this, blocks));
			}
			else if ("ENTITIES".equals(s.getName()))
			{
				DxfEntitiesSection entities = file.getEntities();
				children.add(new EntitiesNode(this, entities.getEntityContainer(), entities, "ENTITIES"));
			}
			else if ("OBJECTS".equals(s.getName()))
			{
				DxfObjectsSection objects = file.getObjects();
				if (objects != null)
					children.add(new ObjectsNode(this, objects));
			}
			else
			{
				// A section whose name matches none of the above still appears, as a leaf node.
				children.add(new UnknownSectionNode(this, s));
			}
		}
	}

	public final String toString()
	{
		// The file name is used as the row text.
		return file.getFileName();
	}

	public final PropertyCollector getDxfObject()
	{
		return null;
	}

	public final DxfFile getFile()
	{
		return file;
	}

	public final Color2 getStyle()
	{
		return null;
	}

	/**
	 * The file's default layer is the starting layer for layer lookups below this node.
	 */
	public final DxfLAYER getLayer()
	{
		return file.getDefaultLayer();
	}

	public final DxfObjectBase getEntity()
	{
		return null;
	}

	/**
	 * Returns the child <code>TreeNode</code> at index <code>childIndex</code>.
	 *
   * @param childIndex child index
   * @return the node corresponding to the index
   */
	public final TreeNode getChildAt(int childIndex)
	{
		return (TreeNode) children.get(childIndex);
	}

	/**
	 * Returns the number of children <code>TreeNode</code>s.
	 *
   * @return the number of children
   */
	public final int getChildCount()
	{
		return children.size();
	}

	/**
	 * Returns the parent <code>TreeNode</code> of the receiver.
	 *
   * @return the parent
   */
	public final TreeNode getParent()
	{
		// Always the RootNode it was created with.
		return root;
	}

	/**
	 * Returns the index of node in the receivers children. If the receiver
	 * does not contain node, -1 will be returned.
	 *
   * @param x the node in question
   * @return -1 or the index of node
   */
	public final int getIndex(TreeNode x)
	{
		int i = 0;
		// Matches by identity, not by equals.
		for(TreeItem c : children)
		{
			if(c == x)
			{
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * Always true
   * @return true
   */
	public final boolean getAllowsChildren()
	{
		return true;
	}

	/**
	 * Always false.
   * @return false
   */
	public final boolean isLeaf()
	{
		return false;
	}

	/**
	 * Returns children of the receiver as an <code>Enumeration</code>.
	 * @return -
   */
	public final Enumeration children()
	{
		return CollectionHelper.toEnumeration(children);
	}

	private final RootNode root;
	final DxfFile file;
	private final List<TreeItem> children;
}
