/*
 * Base for special entries in the view list. Each entry's display name comes from the I18n bundle
 * under its base key plus a fixed suffix.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.i18n.I18n;

import unnamed.AbstractBorderedSwatch;

/**
 * Special selection entries
 */
abstract class ActionItem extends AbstractBorderedSwatch implements ViewChoice
{
	private String baseKey;

	private ActionItem( final String baseKey )
	{
		this.baseKey = baseKey;
	}

	@Override
	public final String getName()
	{
		return I18n.getString( baseKey + "-NAME[ACTION]" );
	}

	@Override
	public String toString()
	{
		// The tag always says MODEL; only the 3D or 2D part follows isVisible().
		return getName() + ( isVisible() ? " (MODEL, 3D)" : " (MODEL, 2D)" );
	}

	ActionItem( final String baseKey, final byte accessMarker )
	{
		this( baseKey );
	}
}
