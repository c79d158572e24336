/*
 * Builds rich shapes for DXF geometry. Each create method turns its geometric arguments into a
 * java.awt.geom shape, or into a group or path container, then stamps the color, entity and layer
 * from the given DxfProperties onto the result. When the properties carry a transformation, a
 * plain shape is wrapped in a TransformedRichShape so the geometry is kept apart from the
 * transform; otherwise RichShapeWrapper.getRichShape supplies the wrapper. Colors are resolved
 * through the current color table when each shape is created.
 */
package de.torrino.dxf.model.java2d.rich;

import de.torrino.dxf.view.standard.ViewWithBackground;
import de.torrino.dxf.model.java2d.ConnectedShapeGroup;
import de.torrino.dxf.model.java2d.DxfProperties;
import de.torrino.dxf.model.java2d.GeneralPathShape;
import de.torrino.dxf.model.java2d.ShapeCreator;
import de.torrino.dxf.model.java2d.ShapeGroup;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * This shape creator creates rich shapes.
 *
 * @see RichShape
 */
public class RichShapeCreator implements ShapeCreator
{
    /**
     * Starts as NORMAL_COLORS; applyProperties maps the color held by each DxfProperties through
     * this table.
     */
    private ViewWithBackground.ColorTable colorModel = ViewWithBackground.NORMAL_COLORS;
    private boolean creatingFilledShapes;

    /**
     * Creates a new {@link RichShape} wrapping the specified shape.
     */
    private RichShape createRichShape(Shape s, DxfProperties props)
    {
        AbstractBasicRichShape res;
        AffineTransform transform;

        // With no transformation, getRichShape hands back an existing AbstractBasicRichShape
        // unchanged and wraps anything else.
        if ((transform = props.getTransformation()) == null)
        {
            res = RichShapeWrapper.getRichShape(s);
        }
        else
        {
            // The untransformed shape is kept inside the wrapper, which applies the transform
            // itself when drawing and computes the transformed outline only when asked.
            res = new TransformedRichShape(transform, s);
        }
        // Properties are applied to the outer object returned here, not to any shape wrapped
        // inside it.
        applyProperties(res, props);
        return res;
    }

    private void applyProperties(AbstractBasicRichShape res, DxfProperties dxfProperties)
    {
        // Only the looked-up color is handed to the shape, not the table, so a later setColorModel
        // does not recolor shapes already created.
        res.setColor(colorModel.getColor(dxfProperties.getColor()));
        res.setEntity(dxfProperties.getEntity());
        res.setLayer(dxfProperties.getLayer());
    }

    /**
     * @see de.torrino.dxf.model.java2d.ShapeCreator#createEllipticalArc(java.awt.geom.Point2D, double, double, double, double, DxfProperties)
     */
    public Object createEllipticalArc(Point2D center, double rX, double rY, double aStart, double deltaA, DxfProperties dxfProperties)
    {
        // Arc2D wants the top-left corner of the bounding frame, full width and height, and angles
        // in degrees, while the inputs are a center, radii and radians; for example, center
        // (10,5), rX 4, rY 2 gives the frame (6,3,8,4), and aStart π/2 with deltaA π become 90°
        // and 180°. OPEN leaves the arc without a closing chord.
        return createRichShape(new Arc2D.Double(
                center.getX() - rX,
                center.getY() - rY,
                2.0 * rX,
                2.0 * rY,
                Math.toDegrees(aStart),
                Math.toDegrees(deltaA),
                Arc2D.OPEN), dxfProperties);
    }

    /**
     * @see de.torrino.dxf.model.java2d.ShapeCreator#createEllipse(java.awt.geom.Point2D, double, double, DxfProperties)
     */
    public Object createEllipse(Point2D center, double rX, double rY, DxfProperties dxfProperties)
    {
        // Same center-to-frame conversion as the arc: center (0,0), rX 3, rY 1 gives the frame
        // (-3,-1,6,2).
        return createRichShape(new Ellipse2D.Double(
                center.getX() - rX,
                center.getY() - rY,
                2.0 * rX,
                2.0 * rY), dxfProperties);

    }

    /**
     * @see de.torrino.dxf.model.java2d.ShapeCreator#createLine(java.awt.geom.Point2D, java.awt.geom.Point2D, DxfProperties)
     */
    public Object createLine(Point2D p1, Point2D p2, DxfProperties dxfProperties)
    {
        return createRichShape(new Line2D.Double(p1, p2), dxfProperties);
    }

    /**
     * @see de.torrino.dxf.model.java2d.ShapeCreator#createPoint(java.awt.geom.Point2D, DxfProperties)
     */
    public Object createPoint(Point2D p, DxfProperties dxfProperties)
    {
        // A point becomes a zero-length line from p to itself, so it takes the same wrapping and
        // property path as any line.
        return createLine(p, p, dxfProperties);
    }

    /**
     * @see de.torrino.dxf.model.java2d.ShapeCreator#createGeneralPath(DxfProperties)
     */
    public GeneralPathShape createGeneralPath(DxfProperties props)
    {
        // The transformation, possibly null, is handed to the path itself instead of a
        // TransformedRichShape wrapper.
        RichGeneralPath res = new RichGeneralPath(props.getTransformation());
        applyProperties(res, props);
        return res;
    }

    /**
     * @see de.torrino.dxf.model.java2d.ShapeCreator#createGroup(DxfProperties)
     */
    public ShapeGroup createGroup(DxfProperties props)
    {
        // Groups take no transformation from the properties; only color, entity and layer are
        // applied.
        RichShapeGroup res = new RichShapeGroup();
        applyProperties(res, props);
        return res;
    }

    /**
     * @see de.torrino.dxf.model.java2d.ShapeCreator#createConnectedGroup(DxfProperties)
     */
    public ConnectedShapeGroup createConnectedGroup(final DxfProperties props)
    {
        ConnectedRichShapeGroup res = new ConnectedRichShapeGroup();
        applyProperties(res, props);
        return res;
    }

    /**
     * Sets whether the shapes created are meant to be filled (set by RichCanvasWithLayers).
     */
    public void setCreatingFilledShapes(final boolean creatingFilledShapes)
    {
        this.creatingFilledShapes = creatingFilledShapes;
    }

    public ViewWithBackground.ColorTable getColorModel()
    {
        return this.colorModel;
    }

    /**
     * Affects only shapes created after this call, because colors are resolved once in
     * applyProperties.
     */
    public void setColorModel(final ViewWithBackground.ColorTable theColorModel)
    {
        this.colorModel = theColorModel;
    }
}
