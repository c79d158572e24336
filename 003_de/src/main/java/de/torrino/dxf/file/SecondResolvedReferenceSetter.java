/*
 * EntityConsumer that stores the handle it is given by the parse context as the owner's second
 * reference field.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class SecondResolvedReferenceSetter implements EntityConsumer {
	private ReferenceObject owner;

	SecondResolvedReferenceSetter(final ReferenceObject referenceObject) {
		owner = referenceObject;
	}

	@Override
	public final void consume(final DxfHandle dxfHandle) {
		owner.secondReference = dxfHandle;
	}
}
