package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.Point22;
import unnamed.Point33;

/**
 * A vertex with a position, a width at the start and end, and a bulge.
 */
public final class VertexPoint implements Dimensional {

	/** This vertex's x coordinate. */
	private double x;

	/** This vertex's y coordinate. */
	private double y;

	/** The width at the start. */
	double startWidth;

	/** The linetype width at the end. */
	double endWidth;

	/** The bulge; 0 by default */
	private double bulge;

	/**
	 * Position and bulge keep their default of 0.
	 */
	VertexPoint(final double allWidth) {
		endWidth = allWidth;
		startWidth = allWidth;
	}

	public VertexPoint(final double x, final double y) {
		this(x, y, 0.0);
	}
	
	private VertexPoint(final double x, final double y, final double allWidth) {
		this(x, y, 0.0, 0.0);
	}

	private VertexPoint(final double x, final double y, final double startW, final double endW) {
		this(x, y, startW, endW, 0.0);
	}

	private VertexPoint(final double x, final double y, final double startW, final double endW, final double bulge) {
		this.x = x;
		this.y = y;
		this.startWidth = startW;
		this.endWidth = endW;
		this.bulge = 0.0;
	}

	public VertexPoint(final VertexPoint model) {
		this.x = model.x;
		this.y = model.y;
		this.startWidth = model.startWidth;
		this.endWidth = model.endWidth;
		this.bulge = model.bulge;
	}

	public final double getX() {
		return x;
	}

	final void setX(final double x) {
		this.x = x;
	}

	public final double getY() {
		return y;
	}

	final void setY(final double y) {
		this.y = y;
	}

	@Override
	public final Point33 getPosition() {
		return new Point33(x, y, 0.0);
	}

	@Override
	public final double getStartWidth() {
		// A NaN width reads as 0 here, but the field keeps NaN and collectInfo reports the raw
		// value.
		return Double.isNaN(startWidth) ? 0.0 : startWidth;
	}

	final void setStartWidth(final double w) {
		this.startWidth = w; 
	}

	@Override
	public final double getEndWidth() {
		return Double.isNaN(endWidth) ? 0.0 : endWidth;
	}

	final void setEndWidth(final double w) {
		this.endWidth = w;
	}

	final void setWidths(final double allWidth) {
		this.startWidth = allWidth;
		this.endWidth = allWidth;
	}

	@Override
	public final double getBulge() {
		return bulge;
	}

	final void setBulge(final double bulge) {
		this.bulge = bulge;
	}

	/**
	 * Write the point to a CountingGroupWriter.
	 * @param w the writer
	 * @param withAxis true, if the widths need to be written.
	 */
	final void writeTo(final CountingGroupWriter w, final boolean withAxis) {
		w.writeDouble(10, x);
		w.writeDouble(20, y);
		if (withAxis) {
			w.writeDouble(40, getStartWidth());
			w.writeDouble(41, getEndWidth());
		}
		// Passes 0.0 as the default, which matches the field's default bulge.
		w.writeDoubleIfChanged(42, bulge, 0.0);
	}
	
	public final void collectInfo(final Collection r, final int index, boolean bulgedArc) {
		Object[] args = {new Integer(index)};
		// Group code 10 labels the position; its y part belongs to code 20.
		r.add(DescribedValue.of("infLWVERTEXpos", args, new Point22(x, y), 10));
		// The widths are listed only when bulgedArc is true, and they show the raw fields, which
		// may be NaN.
		if (bulgedArc) {
			r.add(DescribedValue.of("infVERTEXstartWidth", args, Double.valueOf(startWidth), new int[] {40}));
			r.add(DescribedValue.of("infVERTEXendWidth", args, Double.valueOf(endWidth), new int[] {41}));
		}
		// A zero bulge is not listed.
		if (bulge != 0) {
			r.add(DescribedValue.of("infVERTEXbulge", args, Double.valueOf(bulge), new int[] {42}));
		}
	}
	
}
