/*
 * Base class for 3D drawables that builds bounding boxes, picking and size-filtered compilation on
 * top of the abstract calcBounds and draw. Bounding boxes are computed with all layers on and
 * visibility ignored. Picking draws the object into a PickDrawer3D and checks whether the pick
 * rectangle was hit.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.AbstractDrawAble;
import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Matrix3X3;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.geom.Rectangle2D;

import unnamed.StyleCache;

/**
 * Abstract super class for 3D drawable objects.
 */
public abstract class AbstractDrawAble3D extends AbstractDrawAble implements DrawAble3D
{
	/**
	 * Empty default constructor.
	 */
	protected AbstractDrawAble3D()
	{
		super();
	}

	/**
	 * Copy constructor.
	 * @param o the original object to copy from
	 */
	protected AbstractDrawAble3D(AbstractDrawAble3D o)
	{
		super(o);
	}

	public abstract void transformBy(Transformation3D trafo);

	public AbstractDrawAble3D extrude(double z)
	{
		// The default extrusion direction is the positive z axis.
		return extrude(z, new Vector3D(0, 0, 1));
	}

	public abstract AbstractDrawAble3D extrude(double z, Vector3D direction);

	public AbstractDrawAble3D compile(
			Transformation3D trafo,
			LineStyle dashes,
			StyleCache styleCache)
{
		// By default compiling returns the object itself; subclasses override this to build a
		// compiled form.
		return this;
	}

	public AbstractDrawAble3D compile(
			Transformation3D totalTrafo,
			LineStyle dashes,
			StyleCache styleCache,
			double minSize)
	{
		AbstractDrawAble3D compiled;
		// The call dispatches to any subclass override of the three-argument compile; its result
		// is then measured under the same transformation.
		if ((compiled = compile(totalTrafo, dashes, styleCache)) != null)
		{
			// drop results with invalid bounds or smaller than minSize
			BoundingBox bBox = compiled.getBoundingBox(totalTrafo);
			// For example, with minSize 1.0, a compiled result whose box diagonal is 0.5 is
			// dropped, and so is one whose box never became valid.
			if (!bBox.isValid() || bBox.getDiagonal().length() < minSize)
				compiled = null;
		}
		return compiled;
	}


	public BoundingBox getBoundingBox(Transformation3D trafo)
	{
		BoundingBox bb = new BoundingBox();
		// A null parent layer and false for visibility make every part count toward the box.
		calcBounds(ALL_LAYERS_ON, bb, trafo, null, false);
		return bb;
	}

	public BoundingBox getBoundingBox()
	{
		BoundingBox bb = new BoundingBox();
		// The identity matrix yields the box in the object's own coordinates.
		calcBounds(ALL_LAYERS_ON, bb, Matrix3X3.IDENTITY, null, false);
		return bb;
	}

	public PickResultNode3D pickAt(Rectangle2D r,
			ViewTraits view,
			Transformation3D trafo,
			DxfLAYER parentLayer)
	{
		PickDrawer3D drawer = new PickDrawer3D(r);
		// draw with color index 7
		draw(view, drawer, trafo, parentLayer, (short)7);
		// Color index 7 is used as the parent color for this pick draw. A hit wraps this object
		// itself in the result node.
		return drawer.isPicked() ? new PickResultNode3D(this) : null;
	}
}
