package de.torrino.dxf.file;

import unnamed.Point33;

/**
 * Exposes the bounds and three extents: width, height and depth.
 */
public interface Dimensional {
	Point33 getPosition();

	double getBulge();

	double getHeight();

	double getDepth();
}
