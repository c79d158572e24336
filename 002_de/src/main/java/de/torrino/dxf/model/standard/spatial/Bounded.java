/*
 * Adds a commit step, a closed flag and a bounding rectangle to a state stack.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.geom.Rectangle2D;

public interface Bounded extends StateStack
{
	void commit();
	
	boolean isClosed();
	
	Rectangle2D getBounds();
}
