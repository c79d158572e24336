/*
 * Forwards property changes to the owner's FilterChangeListener, which it holds only weakly. Once
 * that listener has been collected, the next event removes this relay from the source entity's
 * change support and is dropped.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

final class WeakPropertyListener implements PropertyChangeListener {
	private WeakReference listenerRef;
	private FilteredEntityList owner;

	WeakPropertyListener(FilteredEntityList owner) {
		this.owner = owner;
		listenerRef = new WeakReference(owner.propertyListener);
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		PropertyChangeListener l;
		if ((l = (PropertyChangeListener) listenerRef.get()) == null) {
			DxfEntity source = (DxfEntity) evt.getSource();
			source.getChangeSupport().removePropertyChangeListener(this);
			return;
		}
		l.propertyChange(evt);
	}
}
