/*
 * A renderer with a transform stack, where each setTransform is undone by one pop, as LayerGroup
 * uses it. It also carries a depth, a level, an active flag, a root, an area and a clone.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.geom.Rectangle2D;

import unnamed.Transform2;

public interface StateStack extends Renderer, Cloneable
{
	void setTransform(Transform2 transform);

	void pop();

	Transform2 getTransform();

	int depth();

	void setLevel(int fromRoot);

	boolean isActive();

	void setActive(boolean on);

	void setRoot(Renderer root);

	Rectangle2D getArea();

	Object clone();
}
