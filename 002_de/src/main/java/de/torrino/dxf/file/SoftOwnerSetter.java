package de.torrino.dxf.file;

/**
 * Receives a handle to set as a soft owner handle.
 */
final class SoftOwnerSetter implements HandleReceiver {
	private DxfObjectBase owner;

	SoftOwnerSetter(DxfObjectBase owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void consume(DxfHandle newHandle) {
		// Overwrites any owner set earlier. A null handle clears it.
		owner.ownerHandle = newHandle;
	}
}
