package de.torrino.dxf.file;

import java.lang.ref.WeakReference;

final class WeakEntityListener implements DxfFileHost {
	private WeakReference listenerRef;
	private FilteredEntityList owner;

	WeakEntityListener(FilteredEntityList owner) {
		this.owner = owner;
		// Only a weak reference to the owner's entityListener. Once it is cleared, each event
		// unregisters this wrapper from its source instead of forwarding.
		listenerRef = new WeakReference(owner.entityListener);
	}

	private void forwardRemoved(ObjectEvent source, DxfEntity object) {
		DxfFileHost l;
		// The forwarding target is gone, so this wrapper stops listening.
		if ((l = (DxfFileHost) listenerRef.get()) == null) {
			source.removeListener(this);
			return;
		}
		l.onObjectRemoved(source, object);
	}

	private void forwardInserted(ObjectEvent source, DxfEntity object) {
		DxfFileHost l;
		if ((l = (DxfFileHost) listenerRef.get()) == null) {
			source.removeListener(this);
			return;
		}
		l.onObjectInserted(source, object);
	}

	@Override
	public final Object asSelf() {
		return owner;
	}

	@Override
	public final void onObjectReplaced(ObjectEvent source, AbstractDxfObject oldObject, AbstractDxfObject newObject) {
		// A replacement reaches the target as a removal followed by an insertion.
		forwardRemoved(source, (DxfEntity) oldObject);
		forwardInserted(source, (DxfEntity) newObject);
	}

	@Override
	public final void onObjectRemoved(ObjectEvent source, AbstractDxfObject object) {
		forwardRemoved(source, (DxfEntity) object);
	}

	@Override
	public final void onObjectInserted(ObjectEvent source, AbstractDxfObject object) {
		forwardInserted(source, (DxfEntity) object);
	}
}
