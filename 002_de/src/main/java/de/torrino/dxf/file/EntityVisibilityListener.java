package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;

final class EntityVisibilityListener implements DxfFileHost {
	private boolean visible;
	private PropertyChangeListener listener;
	private FilteredEntityList owner;

	EntityVisibilityListener(FilteredEntityList owner, boolean visible, PropertyChangeListener l) {
		this.owner = owner;
		this.visible = visible;
		listener = l;
	}

	private void attach(DxfEntity subEntity) {
		// Only entities on this view's side fire an insertion, but every entity gets the property
		// listener so later flag changes are seen.
		if (subEntity.isPaperSpace() == visible) {
			owner.fireEntityAdded(subEntity);
		}
		subEntity.getChangeSupport().addPropertyChangeListener("dxf.entity.tile", listener);
	}

	private void detach(DxfEntity origEntity) {
		if (origEntity.isPaperSpace() == visible) {
			owner.fireEntityRemoved(origEntity);
		}
		// The property listener is removed whatever side the entity is on, mirroring attach.
		origEntity.getChangeSupport().removePropertyChangeListener("dxf.entity.tile", listener);
	}

	@Override
	public final Object asSelf() {
		// Reports the owning list, not this listener.
		return owner;
	}

	@Override
	public final void onObjectReplaced(ObjectEvent source, AbstractDxfObject oldObject, AbstractDxfObject newObject) {
		// Detach runs before attach, so replacing an entity by itself leaves exactly one
		// registration.
		detach((DxfEntity) oldObject);
		attach((DxfEntity) newObject);
	}

	@Override
	public final void onObjectRemoved(ObjectEvent source, AbstractDxfObject object) {
		detach((DxfEntity) object);
	}

	@Override
	public final void onObjectInserted(ObjectEvent source, AbstractDxfObject object) {
		attach((DxfEntity) object);
	}
}
