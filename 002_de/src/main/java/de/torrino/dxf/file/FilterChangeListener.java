/*
 * Reacts to a Boolean property change on an entity: it fires an add on the owning list when the
 * new value equals visibleOnly, and a remove otherwise.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FilterChangeListener implements PropertyChangeListener {
	private FilteredEntityList owner;
	
	FilterChangeListener(FilteredEntityList owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// we're interested in changes that affect this filter
		if (((Boolean) evt.getNewValue()).booleanValue() == owner.visibleOnly) {
			owner.fireEntityAdded((DxfEntity) evt.getSource());
		}
		else {
			owner.fireEntityRemoved((DxfEntity) evt.getSource());
		}
	}
}
