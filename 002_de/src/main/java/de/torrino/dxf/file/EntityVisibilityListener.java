/*
 * Relays add, remove and replace events to a FilteredEntityList, firing them on the owner only for
 * entities whose paper-space flag equals the stored visible flag. On each added entity it also
 * registers the given property listener for "dxf.entity.tile", and it unregisters that listener on
 * removal, so later changes to that property reach the filter.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;

final class EntityVisibilityListener implements EntityListener {
	private boolean visible;
	private PropertyChangeListener listener;
	private FilteredEntityList owner;

	EntityVisibilityListener(FilteredEntityList owner, boolean visible, PropertyChangeListener l) {
		this.owner = owner;
		this.visible = visible;
		listener = l;
	}

	private void attach(DxfEntity subEntity) {
		if (subEntity.isPaperSpace() == visible) {
			owner.fireEntityAdded(subEntity);
		}
		subEntity.getChangeSupport().addPropertyChangeListener("dxf.entity.tile", listener);
	}

	private void detach(DxfEntity origEntity) {
		if (origEntity.isPaperSpace() == visible) {
			owner.fireEntityRemoved(origEntity);
		}
		origEntity.getChangeSupport().removePropertyChangeListener("dxf.entity.tile", listener);
	}

	@Override
	public final Object getKey() {
		return owner;
	}

	@Override
	public final void onReplaced(EntityContainer source, DxfObjectBase oldObject, DxfObjectBase newObject) {
		// Detaching first makes a replacement look like the old entity's removal followed by the
		// new entity's addition.
		detach((DxfEntity) oldObject);
		attach((DxfEntity) newObject);
	}

	@Override
	public final void onRemoved(EntityContainer source, DxfObjectBase object) {
		detach((DxfEntity) object);
	}

	@Override
	public final void onAdded(EntityContainer source, DxfObjectBase object) {
		attach((DxfEntity) object);
	}
}
