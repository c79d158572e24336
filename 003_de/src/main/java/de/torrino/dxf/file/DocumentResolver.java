/*
 * Resolves handles, entities and blocks against a target document. This base version returns every
 * input unchanged and treats two handles as the same only if they are identical. In emitTo,
 * SeparateCreate copies the source's owner into this resolver's document and passes on the copy's
 * handle. Any other mode passes on the source itself.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

public class DocumentResolver
{
	public DocumentResolver(final DxfFile document)
	{
		this.document = document;
	}


	public DxfFile getDocument()
	{ return this.document; }


	public DxfHandle resolveObject(final DxfHandle handle)
	{ return handle; }


	public DxfObjectBase resolveEntity(final DxfObjectBase entity)
	{ return entity; }


	public void assertSame(final DxfHandle entity, final DxfHandle other)
	{ Debug.assertTrue(entity == other); }


	public DxfBLOCK resolveBlock(final DxfBLOCK block)
	{ return block; }


	public void emitTo(final DxfHandle source, final CreateMode mode, final ValueSetter setter)
	{
		if (mode == CreateMode.SeparateCreate)
			setter.set(source.getOwner().copyToDocument(this).getHandle2());
		else
			setter.set(source);
	}


	public void accept(final DxfHandle source, final EntityHandler handler)
	{
		// The source argument is not used; the handler always receives this resolver.
		handler.handle(this);
	}


	private final DxfFile document;
}
