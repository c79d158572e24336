package de.torrino.dxf.file;

import unnamed.Point33;

/**
 * Exposes a polyline vertex: its position, its bulge and its start and end widths.
 */
public interface Dimensional {
	Point33 getPosition();

	double getBulge();

	double getStartWidth();

	double getEndWidth();
}
