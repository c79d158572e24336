/*
 * An always-empty collection bound to a document: size is 0 and iteration yields nothing. Any add
 * throws ModelBackReferenceLostException with the document's version as an argument.
 */
package de.torrino.dxf.file;

import java.util.AbstractCollection;
import java.util.Iterator;

final class UnsupportedVersionList extends AbstractCollection
{
	@Override
	public int size()
	{ return 0; }

	@Override
	public Iterator iterator()
	{ return java.util.Collections.EMPTY_LIST.iterator(); }

	@Override
	public boolean add(final Object o)
	{
		// Adding is not supported for the document's version.
		throw new ModelBackReferenceLostException("err!UnsupportedOperationForVersion", document.getVersion());
	}


	@Override
	public boolean isEmpty()
	{ return true; }


	UnsupportedVersionList(final DxfFile owner)
	{
		super();
		this.document = owner;
	}


	private DxfFile document;
}
