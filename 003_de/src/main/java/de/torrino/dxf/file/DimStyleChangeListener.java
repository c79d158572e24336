/*
 * Listens to a container on behalf of one leader, which also serves as the listener's key. When
 * the leader's current dimension style is replaced, the leader switches to the new one. When that
 * style is removed, the style is set to null. Comparisons use identity, so events for other styles
 * are ignored. Additions are ignored.
 */
package de.torrino.dxf.file;

final class DimStyleChangeListener implements EntityListener
{
	DimStyleChangeListener(final DxfLEADER leader)
	{
		this.leader = leader;
	}


	@Override
	public final Object getKey()
	{ return this.leader; }

	@Override
	public final void onReplaced(final EntityContainer container, final DxfObjectBase oldDimStyle, final DxfObjectBase newDimStype)
	{
		if (oldDimStyle == this.leader.dimStyle)
			this.leader.setDimStyle((DxfDIMSTYLE) newDimStype);
	}


	@Override
	public final void onRemoved(final EntityContainer container, final DxfObjectBase dimStyle)
	{
		if (dimStyle == this.leader.dimStyle)
			this.leader.setDimStyle((DxfDIMSTYLE) null);
	}


	@Override
	public final void onAdded(final EntityContainer container, final DxfObjectBase key)
	{ }


	private DxfLEADER leader;
}
