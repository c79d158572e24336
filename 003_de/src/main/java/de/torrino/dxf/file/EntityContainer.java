package de.torrino.dxf.file;

import java.util.Iterator;
import java.util.List;

/**
 * Uniform API for flat DXF entity collections.
 */
public interface EntityContainer extends Iterable
{
	/**
	 * EntityList returns an unmodifiable live view.
	 */
	List getItems();

	void add(DxfObjectBase item);


	void addListener(EntityListener listener);
	boolean removeListener(EntityListener listener);

	Iterator iterator();

	int size();
}
