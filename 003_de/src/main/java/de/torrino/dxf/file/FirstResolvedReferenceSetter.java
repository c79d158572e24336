/*
 * EntityConsumer that stores the handle it is given by the parse context as the owner's first
 * reference field.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class FirstResolvedReferenceSetter implements EntityConsumer {
	private ReferenceObject owner;

	FirstResolvedReferenceSetter(final ReferenceObject referenceObject) {
		owner = referenceObject;
	}

	@Override
	public final void consume(final DxfHandle dxfHandle) {
		owner.firstReference = dxfHandle;
	}
}
