/*
 * ValueSetter that stores the handle it is given during copying as the owner's second reference.
 */
package de.torrino.dxf.file;

final class SecondReferenceSetter implements ValueSetter {
	private ReferenceObject owner;

	SecondReferenceSetter(final ReferenceObject referenceObject) {
		owner = referenceObject;
	}

	@Override
	public final void set(final DxfHandle dxfHandle) {
		owner.secondReference = dxfHandle;
	}
}
