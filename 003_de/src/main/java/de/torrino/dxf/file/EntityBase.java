package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;

/**
 * Abstract base class for all DXF entities.
 */
public abstract class EntityBase extends DxfObjectBase
{
	/**
	 * Instantiates an entity object for a file.
	 * @param doc the {@code DxfFile} to which this entity belongs, or {@code null}.
	 */
	protected EntityBase(final DxfFile doc) {
		super(doc);
	}

	/**
	 * Copies this entity for a given instantiation context.
	 * @param clone the entity to be copied.
	 * @param ctx the current copy context.
	 */
	protected EntityBase(final EntityBase clone, final DocumentResolver ctx) {
		super(clone, ctx);
	}

	/** {@inheritDoc} */
	@Override
	public final void writeDxf(final CountingGroupWriter writer) {
		// Plain DXF output always includes the subclass marker.
		write(writer, true);
	}

	/**
	 * Writes this entity.
	 * A subclass name marker can be suppressed for inline entities.
	 * @param writer the output writer.
	 * @param bSubclass if {@code true}, write the subclass name.
	 */
	public final void write(final CountingGroupWriter writer, final boolean bSubclass) {
		// The base fields always go out first, and the subclass marker follows only when
		// requested.
		super.writeDxf(writer);
		if (bSubclass) {
			final String sclass = getSubclassName();
			writeStringIfPresent(writer, sclass);
		}
	}

	/**
	 * Entity specific handling of copying copied objects into a block definition.
	 * By default, this function makes a complete copy of the object.
	 * @param resolver the block definition's copy context.
	 * @return a copy of this object.
	 */
	@Override
	protected EntityBase copyForBlock(final DocumentResolver resolver, final DxfFile doc) {
		// The doc argument is not used; the copy depends on the resolver alone.
		return (EntityBase)copy(resolver);
	}

	/**
	 * Invoke the <em>visitor</em> pattern.
	 * @param visitor the visitor instance.
	 */
	public abstract void accept(EntityVisitor2 visitor);
}
