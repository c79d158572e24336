/*
 * Lists every class definition of a CLASSES section as child EntityNodes, ordered by record name,
 * and uses the section itself as property source and label. No filter is applied, so all classes
 * appear.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.ClassesSection;
import de.torrino.dxf.file.DxfClass;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;

/**
 * Tree node for the CLASSES section, listing all class definitions sorted by record name.
 */
final class ClassesNode extends DelegatingNode {
    private final ClassesSection classSection;
    private final List children = new ArrayList();

    ClassesNode(DxfTreeNode pParent, ClassesSection section) {
        super(pParent);

        classSection = section;

        final List classes = CollectionUtils.toLinkedList(section);
        // NameComparator uses String.compareTo, so the order is case-sensitive; e.g. "ACAD" sorts
        // before "ac".
        Collections.sort(classes, new NameComparator());
        for (Object aClass : classes) {
            children.add(new de.torrino.dxf.view.swing.EntityNode(this, (DxfClass) aClass));
        }
    }

    public final PropertyContributor getInfo() {
        return classSection;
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

    public final int getIndex(TreeNode node) {
        // List.indexOf compares with equals and yields -1 when the node is not a child.
        return children.indexOf(node);
    }

    public final boolean getAllowsChildren() {
        // Always reports that it allows children, even for a section with no classes.
        return true;
    }

    public final boolean isLeaf() {
        return false;
    }

    public final Enumeration children() {
        return CollectionUtils.toEnumeration(children);
    }

    public final String toString() {
        return classSection.getName();
    }
}
