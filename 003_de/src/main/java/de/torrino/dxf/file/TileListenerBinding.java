/*
 * Ties a FilteredContainer to one space: matchFlag selects paper space when true and model space
 * when false. Added, removed and replaced entities are forwarded to the owner only if their
 * paper-space flag matches. The "dxf.entity.tile" property listener is still added to or removed
 * from every entity. A replacement is handled as a detach of the old entity followed by an attach
 * of the new one.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;

final class TileListenerBinding implements EntityListener
{
	TileListenerBinding(final FilteredContainer owner, final boolean paper, final PropertyChangeListener listener)
	{
		this.owner = owner;
		this.matchFlag = paper;
		this.listener = listener;
	}


	private void attach(final DxfEntity entity)
	{
		if (entity.isPaperSpace() == this.matchFlag)
			this.owner.notifyAdded(entity);

		// Registration happens whether or not the entity matches, so a later tile change on a
		// non-matching entity still reaches the listener.
		entity.getChangeSupport().addPropertyChangeListener("dxf.entity.tile", this.listener);
	}


	private void detach(final DxfEntity entity)
	{
		if (entity.isPaperSpace() == this.matchFlag)
			this.owner.notifyRemoved(entity);

		entity.getChangeSupport().removePropertyChangeListener("dxf.entity.tile", this.listener);
	}


	@Override
	public final Object getKey()
	{ return owner; }

	@Override
	public final void onReplaced(final EntityContainer container, final DxfObjectBase oldEntity, final DxfObjectBase newEntity)
	{
		detach((DxfEntity) oldEntity);
		attach((DxfEntity) newEntity);
	}


	@Override
	public final void onRemoved(final EntityContainer container, final DxfObjectBase entity)
	{
		detach((DxfEntity) entity);
	}


	@Override
	public final void onAdded(final EntityContainer container, final DxfObjectBase entity)
	{
		attach((DxfEntity) entity);
	}


	private FilteredContainer owner;
	private boolean matchFlag;
	private PropertyChangeListener listener;
}
