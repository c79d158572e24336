package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The column settings of an MTEXT: column type (group 75), count (76), auto height (78), flow
 * reversed (79), width (48), gutter (49) and the heights of the columns (50). Values never read
 * stay <code>null</code> and are not written.
 */
final class ColumnInfo
{
	Short type;
	Short count;
	Boolean autoHeight;
	Boolean flowReversed;
	Double width;
	Double gutter;
	double[] heights;

	private PropertyChangeSupport changeSupport;

	ColumnInfo()
	{
	}

	ColumnInfo(final ColumnInfo src)
	{
		this.type = src.type;
		this.count = src.count;
		this.autoHeight = src.autoHeight;
		this.flowReversed = src.flowReversed;
		this.width = src.width;
		this.gutter = src.gutter;
		this.heights = src.heights != null ? src.heights.clone() : null;
	}

	final synchronized void addPropertyChangeListener(final PropertyChangeListener listener)
	{
		if (this.changeSupport == null) this.changeSupport = new PropertyChangeSupport(this);
		this.changeSupport.addPropertyChangeListener(listener);
	}

	final synchronized void removePropertyChangeListener(final PropertyChangeListener listener)
	{
		if (this.changeSupport != null) this.changeSupport.removePropertyChangeListener(listener);
	}
}
