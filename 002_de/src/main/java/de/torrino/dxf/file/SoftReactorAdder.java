package de.torrino.dxf.file;

/**
 * Receives a soft reactor handle to add.
 */
final class SoftReactorAdder implements HandleReceiver {
	private DxfObjectBase owner;

	SoftReactorAdder(DxfObjectBase owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void consume(DxfHandle newHandle) {
		// Goes through addReactor, which creates the reactor set when it is absent.
		owner.addReactor(newHandle);
	}
}
