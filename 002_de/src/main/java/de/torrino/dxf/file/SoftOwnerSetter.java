package de.torrino.dxf.file;

/**
 * Receives a handle to set as a soft owner handle.
 */
final class SoftOwnerSetter implements HandleReceiver {
	private AbstractDxfObject owner;

	SoftOwnerSetter(AbstractDxfObject owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void accept(Handle newHandle) {
		// Overwrites any owner set earlier. A null handle clears it.
		owner.softOwner = newHandle;
	}
}
