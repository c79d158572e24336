/*
 * Registered on the wrapped container, it reaches the owner's entity listener only through a weak
 * reference and forwards add and remove events to it, splitting a replace into a remove followed
 * by an add. After the referent has been collected, the next event that arrives unregisters this
 * relay from its source and is dropped.
 */
package de.torrino.dxf.file;

import java.lang.ref.WeakReference;

final class WeakEntityListener implements EntityListener {
	private WeakReference listenerRef;
	private FilteredEntityList owner;

	WeakEntityListener(FilteredEntityList owner) {
		this.owner = owner;
		listenerRef = new WeakReference(owner.entityListener);
	}

	private void forwardRemoved(EntityContainer source, DxfEntity object) {
		EntityListener l;
		// Cleanup happens lazily: the relay stays registered until some event reaches it.
		if ((l = (EntityListener) listenerRef.get()) == null) {
			source.removeListener(this);
			return;
		}
		l.onRemoved(source, object);
	}

	private void forwardInserted(EntityContainer source, DxfEntity object) {
		EntityListener l;
		if ((l = (EntityListener) listenerRef.get()) == null) {
			source.removeListener(this);
			return;
		}
		l.onAdded(source, object);
	}

	@Override
	public final Object getKey() {
		// getKey identifies this relay by its owning list.
		return owner;
	}

	@Override
	public final void onReplaced(EntityContainer source, DxfObjectBase oldObject, DxfObjectBase newObject) {
		forwardRemoved(source, (DxfEntity) oldObject);
		forwardInserted(source, (DxfEntity) newObject);
	}

	@Override
	public final void onRemoved(EntityContainer source, DxfObjectBase object) {
		forwardRemoved(source, (DxfEntity) object);
	}

	@Override
	public final void onAdded(EntityContainer source, DxfObjectBase object) {
		forwardInserted(source, (DxfEntity) object);
	}
}
