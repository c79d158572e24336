package de.torrino.dxf.model.standard.spatial;

/**
 * A parameter range. Holds a minimum and a maximum parameter value.
 *
 */
public final class ParamRange {
	/**
	 * The default range 0 to 1 covers the whole segment; clipTest narrows it.
	 */
	double min = 0.0, max = 1.0;

	protected ParamRange () {
	}

	final void reset () {
		this.min = 0.0;
		this.max = 1.0;
	}
}
