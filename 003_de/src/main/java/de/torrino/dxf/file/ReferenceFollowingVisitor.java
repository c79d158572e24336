/*
 * Walks objects along their handle references and calls onReference for each object that
 * markVisited accepts. Every visit method first passes its object to visitIfMatches. Only when
 * that returns true do container types go on to what they reference: dictionary entries and a
 * dictionary's default object, the fields of a field list, and handle values in the slots of
 * fields, xrecords and skipped objects. The other object types stop the walk at themselves.
 * Recursion re-enters through accept, so each referenced object reaches the visit method for its
 * type.
 */
package de.torrino.dxf.file;

import java.util.Collection;

/**
 * An entity visitor that follows all handle references and applies the visitor to every referenced unit.
 *
 */
public abstract class ReferenceFollowingVisitor extends EntityVisitor2 {
	/**
	 * The specialized action for this visitor.
	 * @param entity entity currently visited
	 */
	protected abstract void onReference(final EntityBase entity);

	/**
	 * Returns the answer of markVisited, which also decides whether callers descend into the
	 * object's references.
	 */
	private boolean visitIfMatches(final EntityBase entity) {
		final boolean result = markVisited(entity);
		if (result) {
			onReference(entity);
		}
		return result;
	}


	/** {@inheritDoc} */
	@Override
	public final void visitDictionaryWithDefault(DxfACDBDICTIONARYWDFLT entity) {
		if (visitIfMatches(entity)) {
			final DxfHandle defaultHandle = entity.getDefaultObject();
			// The default object is visited on its own only when findEntry finds nothing for the
			// handle's owner and the handle resolves to an EntityBase.
			if (defaultHandle != null && entity.findEntry(defaultHandle.getOwner()) == null) {
				final EntityBase defaultObject = (EntityBase) defaultHandle.findInOwner(EntityBase.class);
				if (defaultObject != null) {
					defaultObject.accept(this);
				}
			}
			visitDictionaryEntries(entity);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void visitDictionary(DxfDICTIONARY entity) {
		if (visitIfMatches(entity)) {
			visitDictionaryEntries(entity);
		}
	}

	private void visitDictionaryEntries(final DxfDICTIONARY dictionary) {
		// Entries whose getItemAs result is null are skipped.
		for (final NamedEntry dictionaryEntry : (Collection<NamedEntry>) dictionary.getEntries().values()) {
			final EntityBase entry = (EntityBase) dictionaryEntry.getItemAs(EntityBase.class);

			if (entry != null) {
				entry.accept(this);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void visitDbColor(DxfDBCOLOR entity) {
		visitIfMatches(entity);
	}

	/** {@inheritDoc} */
	@Override
	public final void visitDictionaryVar(DxfDICTIONARYVAR entity) {
		visitIfMatches(entity);
	}

	/** {@inheritDoc} */
	@Override
	public final void visitField(DxfFIELD entity) {
		if (visitIfMatches(entity)) {
			visitOwnedObjects(entity.getValues());
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void visitFieldList(final DxfFIELDLIST entity) {
		if (visitIfMatches(entity)) {
			// Each field goes through accept, so visitField applies and its handle slots are
			// followed as well.
			for (DxfFIELD field : (Iterable<DxfFIELD>) entity.getIds()) {
				field.accept(this);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void visitImageDef(DxfIMAGEDEF entity) {
		visitIfMatches(entity);
	}

	/** {@inheritDoc} */
	@Override
	public final void visitImageDefReactor(DxfIMAGEDEF_REACTOR entity) {
		visitIfMatches(entity);
	}

	/** {@inheritDoc} */
	@Override
	public final void visitLayout(DxfLAYOUT entity) {
		visitIfMatches(entity);
	}

	/** {@inheritDoc} */
	@Override
	public final void visitMaterial(DxfMATERIAL entity) {
		visitIfMatches(entity);
	}

	/** {@inheritDoc} */
	@Override
	public final void visitMlineStyle(DxfMLINESTYLE entity) {
		visitIfMatches(entity);
	}

	/** {@inheritDoc} */
	@Override
	public final void visitRasterVariables(DxfRASTERVARIABLES entity) {
		visitIfMatches(entity);
	}

	/** {@inheritDoc} */
	@Override
	public final void visitSortEntsTable(DxfSORTENTSTABLE entity) {
		visitIfMatches(entity);
	}

	/** {@inheritDoc} */
	@Override
	public final void visitSpatialFilter(DxfSPATIAL_FILTER entity) {
		visitIfMatches(entity);
	}

	/** {@inheritDoc} */
	@Override
	public final void visitXRecord(DxfXRECORD entity) {
		if (visitIfMatches(entity)) {
			visitOwnedObjects(entity.getValues());
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void visitWipeoutVariables(DxfWIPEOUTVARIABLES entity) {
		visitIfMatches(entity);
	}

	/** {@inheritDoc} */
	@Override
	public final void visitSkippedObject(DxfSimpleObject entity) {
		if (visitIfMatches(entity)) {
			visitOwnedObjects(entity.getValues());
		}
	}

	/**
	 * Follows only handle-typed slots; a null slot list, a null handle and a handle that finds no
	 * EntityBase are all skipped.
	 */
	private void visitOwnedObjects(final Iterable slots) {
		if (slots == null) {
			return;
		}

		for (unnamed.CodeTypes slot : (Iterable<unnamed.CodeTypes>) slots) {
			if (slot.getType() == unnamed.CodeTypes.handleType) {
				// A ClassCastException from a slot value or a resolved object is caught, so the
				// remaining slots are still walked.
				try {
					final DxfHandle handle = (DxfHandle) slot.getValue();
					if (handle != null) {
						final EntityBase entity = (EntityBase) handle.findInOwner(EntityBase.class);
						if (entity != null) {
							entity.accept(this);
						}
					}
				}
				catch (ClassCastException e) {
					// ignore non handle values
				}
			}
		}
	}
}
