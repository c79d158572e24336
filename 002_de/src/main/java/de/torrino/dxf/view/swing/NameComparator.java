/*
 * Orders objects, which must be NamedObject instances, by their names using String.compareTo, so
 * the order is case-sensitive.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.NamedObject;

import java.util.Comparator;

final class NameComparator implements Comparator
{
	NameComparator(ClassesNode node)
	{
	}

	public final int compare(Object o1, Object o2)
	{
		NamedObject n1 = (NamedObject) o1;
		NamedObject n2 = (NamedObject) o2;
		return n1.getName().compareTo(n2.getName());
	}
}
