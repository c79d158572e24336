/*
 * Relays property changes to the owner's stateListener, which is held weakly. Once that listener
 * has been collected, the next event removes this relay from the source entity's change support.
 * The event source must be a DxfEntity, or the cast fails.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

final class WeakPropertyListener implements PropertyChangeListener
{
	WeakPropertyListener(final FilteredContainer owner)
	{
		this.owner = owner;
		this.listenerRef = new WeakReference(owner.stateListener);
	}


	@Override
	public final void propertyChange(final PropertyChangeEvent evt)
	{
		PropertyChangeListener listener;

		if ((listener = (PropertyChangeListener) this.listenerRef.get()) == null)
			((DxfEntity) evt.getSource()).getChangeSupport().removePropertyChangeListener(this);
		else
			listener.propertyChange(evt);
	}


	private FilteredContainer owner;
	private WeakReference listenerRef;
}
