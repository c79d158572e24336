package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;

import unnamed.ColorStyle;

/**
 * A special {@link ColorStyle} that always will return
 * <code>true</code> from {@link #accepts(de.torrino.dxf.file.DxfLAYER)}.
 *
 */
final class AllLayersFilter extends ColorStyle
{
    AllLayersFilter(final SpatialEntity parent, Color bg)
    {
        super(bg);
    }


    /**
     * Makes every layer count as visible, including layers that would otherwise be hidden.
     */
    @Override
	public final boolean accepts(final DxfLAYER layer)
    {
        return true; // we include all
    }
}
// AllLayersFilter
