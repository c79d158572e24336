/*
 * ValueSetter that stores the handle it is given during copying as the owner's first reference.
 */
package de.torrino.dxf.file;

final class FirstReferenceSetter implements ValueSetter {
	private ReferenceObject owner;

	FirstReferenceSetter(final ReferenceObject referenceObject) {
		owner = referenceObject;
	}

	@Override
	public final void set(final DxfHandle dxfHandle) {
		owner.firstReference = dxfHandle;
	}
}
