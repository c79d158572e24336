/*
 * Sorts layouts with "Model" first and the rest by ascending tab order. For example, tab orders 3
 * and 1 give 2, so the first layout sorts after the second.
 */
package de.torrino.dxf.file;

import java.util.Comparator;

final class LayoutOrderComparator implements Comparator
{
	@Override
	public final int compare(final Object o1, final Object o2)
	{
		return "Model".equals(((DxfLAYOUT) o1).getClashName()) ? ("Model".equals(((DxfLAYOUT) o2).getClashName()) ? 0 : -1)
			: "Model".equals(((DxfLAYOUT) o2).getClashName()) ? 1 : ((DxfLAYOUT) o1).getTabOrder() - ((DxfLAYOUT) o2).getTabOrder();
	}
}
