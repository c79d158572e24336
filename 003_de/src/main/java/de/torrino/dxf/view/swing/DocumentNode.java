/*
 * Top-level node for one open DXF file. The constructor walks the file's sections in order and
 * creates one child per section, choosing a specialised node by section name. It then appends a
 * Resources folder for fonts and image definitions when there are any. The filter reaches the
 * table, block, entity and object nodes, while header, classes and unrecognised sections are shown
 * unfiltered. The node has no style or property source of its own and reports the file's default
 * layer.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.BlocksSection;
import de.torrino.dxf.file.ClassesSection;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfIMAGEDEF;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.HeaderSection;
import de.torrino.dxf.file.ObjectsSection;
import de.torrino.dxf.file.PropertyContributor;
import de.torrino.dxf.file.Section;
import de.torrino.dxf.file.TablesSection;
import de.torrino.dxf.fonts.ResolvedFont;
import de.torrino.i18n.I18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;
import unnamed.Predicate;

/**
 * Main node for each open document file.
 *
 */
final class DocumentNode implements DxfTreeNode {
  /**
   * The root that holds this node, returned by getParent.
   */
  private final RootNode parent;
  final DxfFile document;
  private final List children;


  DocumentNode(RootNode root, DxfFile pDocument, Predicate filter) {
    parent = root;
    document = pDocument;

    // Section order decides child order, and the resource folder, when present, comes after all
    // section nodes.
    final List sections = document.getSections();
    children = new ArrayList(sections.size());

    for (Iterator ii = sections.iterator(); ii.hasNext();) {
      final Section s = (Section) ii.next();
      // HEADER, CLASSES, BLOCKS and OBJECTS nodes are only added when the typed accessor returns a
      // section, so a name match with a null section adds no child at all.
      if ("HEADER".equals(s.getName())) {
        final HeaderSection header = document.getHeader();
        if (header != null) {
          children.add(new de.torrino.dxf.view.swing.SectionNode(this, header));
        }
      } else
      if ("TABLES".equals(s.getName())) {
        final TablesSection tables = document.getTables();
        // TABLES is added without a null check, so getTables must return a section whenever a
        // TABLES section is listed.
        children.add(new TablesNode(this, tables, filter));
      } else
      if ("CLASSES".equals(s.getName())) {
        final ClassesSection classes = document.getClasses();
        if (classes != null) {
          children.add(new de.torrino.dxf.view.swing.ClassesNode(this, classes));
        }
      } else
      if ("BLOCKS".equals(s.getName())) {
        final BlocksSection blocks = document.getBlocks();
        if (blocks != null) {
          children.add(new BlocksNode(this, blocks, filter));
        }
      } else
      if ("ENTITIES".equals(s.getName())) {
        final EntitySection entities = document.getEntities();
        // The entities come from the section's object store, while the section object itself
        // serves as the property source, under the fixed label "ENTITIES".
        children.add(new de.torrino.dxf.view.swing.EntitiesNode(this, entities.getStore(), entities, "ENTITIES", filter));
      }
      else
      if ("OBJECTS".equals(s.getName())) {
        final ObjectsSection objects = document.getObjects();
        if (objects != null) {
          children.add(new ObjectsNode(this, objects, filter));
        }
      } else {
        // Any section not matched above, including unrecognised names, becomes a generic node
        // showing the section's own properties.
        children.add(new de.torrino.dxf.view.swing.SectionNode(this, s));
      }
    }

    final List images = new ArrayList(document.getImageDefs());
    final List fonts = new ArrayList(document.getResolvedFonts());
    // a typeface that could not be resolved is cached as null: it has no font to show
    fonts.removeAll(Collections.singleton(null));
    // Example: two fonts and no images give Resources with a single Fonts folder; no fonts and no
    // images give no Resources node.
    if (!fonts.isEmpty() || !images.isEmpty()) {
      final FolderNode resourceNode = new FolderNode(this, I18n.getString("nodeResources"), (byte) 0);
      children.add(resourceNode);
      if (!fonts.isEmpty()) {
        final FolderNode fontNode = new FolderNode(resourceNode, I18n.getString("nodeResourceFonts"), (byte) 0);
        FolderNode.addChild(resourceNode, fontNode); 
        // Fonts and images are sorted with different comparators from StructureTreePanel before
        // their nodes are added, so the tree shows them in that order rather than the file's.
        Collections.sort(fonts, StructureTreePanel.nodeComparator);
        for (Iterator ii = fonts.iterator(); ii.hasNext();) {
          final ResolvedFont font = (ResolvedFont) ii.next();
          final FontNode node = new FontNode(fontNode, font);
          FolderNode.addChild(fontNode, node);
        }
      }
      if (!images.isEmpty()) {
        final FolderNode imageNode = new FolderNode(resourceNode, I18n.getString("nodeResourceImages"), (byte) 0);
        FolderNode.addChild(resourceNode, imageNode);
        Collections.sort(images, StructureTreePanel.typeComparator);
        for (Iterator ii = images.iterator(); ii.hasNext();) {
          final DxfIMAGEDEF image = (DxfIMAGEDEF) ii.next();
          final ImageNode node = new ImageNode(imageNode, image);
          FolderNode.addChild(imageNode, node);
        }
      }
    }
  }

  public final String toString() {
    return document.getFileName();
  }

  public final PropertyContributor getInfo() {
    return null;
  }

  public final DxfFile getDocument() {
    return document;
  }

  public final Color2 getStyle() {
    // Returns null: no colour is defined for the file as a whole.
    return null;
  }

  public final DxfLAYER getLayer() {
    return document.getDefaultLayer();
  }

  public final DxfObjectBase getBlock() {
    return null;
  }

  public final TreeNode getChildAt(int childIndex) {
    return (TreeNode) children.get(childIndex);
  }

  public final int getChildCount() {
    return children.size();
  }

  public final TreeNode getParent() {
    return parent;
  }

  public final int getIndex(TreeNode node) {
    // Identity comparison; -1 when the node is not a direct child.
    int res = 0;
    for (Iterator ii = children.iterator(); ii.hasNext();++res) {
      if (ii.next() == node) {
        return res;
      }
    }
    return -1;
  }

  public final boolean getAllowsChildren() {
    return true;
  }

  public final boolean isLeaf() {
    return false;
  }

  public final Enumeration children() {
    return CollectionUtils.toEnumeration(children);
  }
}
