/*
 * Forwards container events to the owner's view, which is held only through a WeakReference, so
 * the view can be garbage-collected while the container still holds this listener. The owner
 * itself is held strongly and serves as the key. Once the view has been collected, the next event
 * unregisters this listener from the container instead of forwarding it.
 */
package de.torrino.dxf.file;

import java.lang.ref.WeakReference;

final class WeakContainerListener implements EntityListener
{
	WeakContainerListener(final FilteredContainer owner)
	{
		this.owner = owner;
		this.listenerRef = new WeakReference(owner.view);
	}


	private void notifyAdded(final EntityContainer container, final DxfEntity entity)
	{
		EntityListener listener;

		// A cleared reference means the view is gone, so the listener removes itself and the event
		// is dropped.
		if ((listener = (EntityListener) this.listenerRef.get()) == null)
			container.removeListener(this);
		else
			listener.onAdded(container, entity);
	}


	private void notifyRemoved(final EntityContainer container, final DxfEntity entity)
	{
		EntityListener listener;

		if ((listener = (EntityListener) this.listenerRef.get()) == null)
			container.removeListener(this);
		else
			listener.onRemoved(container, entity);
	}


	@Override
	public final Object getKey()
	{ return this.owner; }

	@Override
	public final void onReplaced(final EntityContainer container, final DxfObjectBase oldEntity, final DxfObjectBase newEntity)
	{
		// A replacement is reported to the view as a removal followed by an addition.
		notifyRemoved(container, (DxfEntity) oldEntity);
		notifyAdded(container, (DxfEntity) newEntity);
	}


	@Override
	public final void onRemoved(final EntityContainer container, final DxfObjectBase entity)
	{
		notifyRemoved(container, (DxfEntity) entity);
	}


	@Override
	public final void onAdded(final EntityContainer container, final DxfObjectBase entity)
	{
		notifyAdded(container, (DxfEntity) entity);
	}


	private FilteredContainer owner;
	private WeakReference listenerRef;
}
