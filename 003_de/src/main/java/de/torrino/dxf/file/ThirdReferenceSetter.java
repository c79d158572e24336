/*
 * ValueSetter that stores the handle it is given during copying as the owner's third reference.
 */
package de.torrino.dxf.file;

final class ThirdReferenceSetter implements ValueSetter {
	private ReferenceObject owner;

	ThirdReferenceSetter(final ReferenceObject referenceObject) {
		owner = referenceObject;
	}

	@Override
	public final void set(final DxfHandle dxfHandle) {
		owner.thirdReference = dxfHandle;
	}
}
