/*
 * Orders layers by their clash names, using DxfLAYER.nameComparator.
 */
package de.torrino.dxf.file;

import java.util.Comparator;

final class LayerComparator implements Comparator
{
	@Override
	public final int compare(final Object o1, final Object o2)
	{
		return DxfLAYER.nameComparator.compare(
			((DxfLAYER) o1).getClashName(),
			((DxfLAYER) o2).getClashName()
		);
	}
}
