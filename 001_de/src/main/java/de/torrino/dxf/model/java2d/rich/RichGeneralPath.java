package de.torrino.dxf.model.java2d.rich;

import de.torrino.dxf.model.java2d.GeneralPathShape;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This is a shape that can be drawn efficiently, but (of course)
 * not transformed... It contains it's own transformation.
 *
 */

public class RichGeneralPath extends AbstractBasicRichShape implements GeneralPathShape {

	//	The transformed shape
	private TransformedRichShape transformedShape;

	//	This is the total connected shape in it's untransformed status
	private GeneralShape generalShape;

	/**
	 * Create a new empty RichGeneralPath with the given transformation
	 * @param transformation the transformation of this shape
	 */
	public RichGeneralPath(AffineTransform transformation) {
		generalShape = GeometryTool.createGeneralShape();
		// The same GeneralShape instance is passed on; later path calls modify that instance.
		transformedShape = new TransformedRichShape(transformation, generalShape);
	}

	/**
	 * Create a new RichGeneralPath with the same shape and
	 * transformation as the given shape.
	 * Important: Since the source shape may be modified, this object
	 * always creates a clone of the source shape, so take care if you
	 * care for memory...
	 *
	 * @param rgp the source shape to copy
	 */
    private RichGeneralPath(RichGeneralPath rgp) {
        super(rgp);
        generalShape = GeometryTool.createGeneralShape(rgp.generalShape);
        generalShape.adjustSize();
        // The copy starts from the source's transformation; createTransformedCopy then
        // concatenates onto it.
        transformedShape = new TransformedRichShape(rgp.transformedShape.getTransformation(),
                generalShape);
	}

	protected void draw(Graphics2D graphics) {
        transformedShape.drawStroked(graphics);
    }

	protected void fill(Graphics2D graphics) {
        transformedShape.drawFilled(graphics);
    }

	/**
	 * @see java.awt.Shape#contains(double, double)
	 */
	public boolean contains(double x, double y) {
		return transformedShape.contains(x, y);
	}

	/**
	 * @see java.awt.Shape#contains(double, double, double, double)
	 */
	public boolean contains(double x, double y, double w, double h) {
		return transformedShape.contains(x, y, w, h);
	}

	/**
	 * @see java.awt.Shape#intersects(double, double, double, double)
	 */
	public boolean intersects(double x, double y, double w, double h) {
		return transformedShape.intersects(x, y, w, h);
	}

	/**
	 * @see java.awt.Shape#getBounds()
	 */
	public Rectangle getBounds() {
		return transformedShape.getBounds();
	}

	/**
	 * @see java.awt.Shape#contains(Point2D)
	 */
	public boolean contains(Point2D point) {
		return transformedShape.contains(point);
	}

	/**
	 * @see java.awt.Shape#getBounds2D()
	 */
	public Rectangle2D getBounds2D() {
		return transformedShape.getBounds2D();
	}

	/**
	 * @see java.awt.Shape#contains(Rectangle2D)
	 */
	public boolean contains(Rectangle2D rect) {
		return transformedShape.contains(rect);
	}

	/**
	 * @see java.awt.Shape#intersects(Rectangle2D)
	 */
	public boolean intersects(Rectangle2D rect) {
		return transformedShape.intersects(rect);
	}

	/**
	 * @see java.awt.Shape#getPathIterator(AffineTransform)
	 */
	public PathIterator getPathIterator(AffineTransform transform) {
		return transformedShape.getPathIterator(transform);
	}

	/**
	 * @see java.awt.Shape#getPathIterator(AffineTransform, double)
	 */
	public PathIterator getPathIterator(AffineTransform transform, double precision) {
		return transformedShape.getPathIterator(transform, precision);
	}
	
	// *************************************************************
	// *************************************************************
	//	Methods taken out from the GeneralPathShape interface
	// *************************************************************
	// *************************************************************
	
	public void moveTo(Point2D p) {
		// Coordinates are narrowed to float, so finer precision is lost; e.g. 100000000.5 becomes
		// 100000000.
		generalShape.moveTo((float) p.getX(), (float) p.getY());
	}
	
	public void lineTo(Point2D p) {
		generalShape.lineTo((float) p.getX(), (float) p.getY());
	}

	public void quadTo(Point2D c, Point2D p) {
		generalShape.quadTo(
			(float) c.getX(), (float) c.getY(),
			(float) p.getX(), (float) p.getY()
		);
	}

	public void curveTo(Point2D c1, Point2D c2, Point2D p) {
		generalShape.curveTo(
			(float) c1.getX(), (float) c1.getY(),
			(float) c2.getX(), (float) c2.getY(),
			(float) p.getX(), (float) p.getY()
		);
	}
	
	public void closePath() {
		generalShape.closePath();
	}

	public void append(Shape shape, boolean connect) {
		generalShape.append(shape, connect);
	}

	public void append(PathIterator iter, boolean connect) {
		generalShape.append(iter, connect);
	}

	/**
	 * Create a transformed version of this shape.
	 * 
	 * Returns a copy of this shape (with the same layer, color and entity)
	 * with the given transformation applied.
	 */
	public RichShape createTransformedCopy(AffineTransform transform) {
		// Works on a new instance whose path was built separately from this one's, not on this
		// path.
		RichGeneralPath result = new RichGeneralPath(this);
		result.transformedShape.concatenate(transform);
		return result;
	}

	public void collectTo(RichShapeCollector collector) {
		collector.addShape(this);
	}

	/**
	 * Only the untransformed path is trimmed.
	 */
	public void minimizeMemoryUsage() {
		generalShape.adjustSize();
	}

    /**
     * Always a leaf, so the layer visibility checks in the base class apply to this shape.
     */
    public boolean isLeaf() {
        return true;
    }


}
