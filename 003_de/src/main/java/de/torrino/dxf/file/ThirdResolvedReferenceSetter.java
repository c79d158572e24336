/*
 * EntityConsumer that stores the handle it is given by the parse context as the owner's third
 * reference field.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ThirdResolvedReferenceSetter implements EntityConsumer {
	private ReferenceObject owner;

	ThirdResolvedReferenceSetter(final ReferenceObject referenceObject) {
		owner = referenceObject;
	}

	@Override
	public final void consume(final DxfHandle dxfHandle) {
		owner.thirdReference = dxfHandle;
	}
}
