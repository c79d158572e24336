package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.flat.AbstractDrawAble2D;
import de.torrino.dxf.model.standard.flat.Drawer2D;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Transformation2D;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 2D drawable of a proto line whose line style is known only on compilation: a line styled
 * BYBLOCK takes the style of the block reference, and a dashed line inside a block has its
 * dashes fitted to the transformation of each insertion.
 * Every style and transformation gets its own drawable element.
 */
public final class DashedProtoLineDrawable extends AbstractDrawAble2D
{
    /**
     * Maps style keys to drawables; setLayer and setColorIndex update every cached entry.
     */
    private final Map styleCache = new HashMap();

    private final ProtoLine protoLine;

    /**
     * New transformations multiply from the left, so the latest one acts last.
     */
    private Transformation2D transform = Transformation2D.IDENTITY;
    private final boolean scaleStrokes;
    private final LineStyle lineStyle;
    private final double scale;

    /**
     * @param protoLine    the line
     * @param lineStyle    the fixed line style, or null when the style comes on compilation
     * @param scale        the line type scale of the entity
     * @param scaleStrokes whether the line is split at its vertices for fitting
     */
    public DashedProtoLineDrawable(ProtoLine protoLine, LineStyle lineStyle, double scale, boolean scaleStrokes)
    {
        this.protoLine = protoLine;
        this.lineStyle = lineStyle;
        this.scale = scale;
        this.scaleStrokes = scaleStrokes;
    }

    public final void transformBy(Transformation2D transformation)
    {
        transform = transformation.mult(transform);
        styleCache.clear();
    }

    /**
     * Null when the proto line has no vertices.
     */
    private AbstractDrawAble2D getDrawable(LineStyle requestedStyle, Transformation2D styleTransform)
    {
        if (protoLine.getNrVertices() == 0)
            return null;

        // A style fixed at construction overrides any requested one.
        if (lineStyle != null)
            requestedStyle = lineStyle;

        // Continuous lines look the same under every transformation.
        final LineStyleCache.StyleKey styleKey = new LineStyleCache.StyleKey("", requestedStyle,
                requestedStyle == null || requestedStyle.isContinuous() || styleTransform == null
                        ? Transformation2D.IDENTITY : styleTransform);

        AbstractDrawAble2D forStyle = (AbstractDrawAble2D) styleCache.get(styleKey);
        if (forStyle == null)
        {
            // The style transform acts after the accumulated transform.
            final Transformation2D finalTrafo =
                    styleTransform == null ? transform : styleTransform.mult(transform);
            // Refits the shared proto line; the drawable is built from it right away.
            protoLine.fitLineStyle(LineStyle.getScaledLineStyle(requestedStyle, scale),
                                   new Matrix4X3(finalTrafo), scaleStrokes);

            if (protoLine.hasWidth())
                forStyle = new ProtoLineBandDrawable(protoLine);
            else
                forStyle = new ProtoLineDrawable(protoLine);

            forStyle.setLayer(layer);
            forStyle.setColorIndex(color);
            forStyle.transformBy(transform);
            styleCache.put(styleKey, forStyle);
        }
        return forStyle;
    }

    public final void draw(ViewTraits traits, Drawer2D drawer, Transformation2D matrix,
                           DxfLAYER currentLayer, short currentColorIndex)
    {
        AbstractDrawAble2D drawable = getDrawable(null, null);
        if (drawable != null)
            drawable.draw(traits, drawer, matrix, currentLayer, currentColorIndex);
    }

    public final void draw(ViewTraits traits, Drawer2D drawer, Transformation2D matrix,
                           DxfLAYER currentLayer, short currentColorIndex, int first, int last)
    {
        if (first == 0)
            draw(traits, drawer, matrix, currentLayer, currentColorIndex);
    }

    public final int calcBounds(LayerVisibilityInitiate visibility, Bounds bounds,
                                Transformation2D matrix, DxfLAYER currentLayer, boolean checkVisibility)
    {
        // Bounds use the continuous style so dash patterns cannot change them.
        AbstractDrawAble2D drawable = getDrawable(LineStyle.CONTINUOUS_LINE_STYLE, null);
        return drawable == null ? 0 : drawable.calcBounds(visibility, bounds, matrix, currentLayer, checkVisibility);
    }

    public final void setLayer(DxfLAYER layer)
    {
        super.setLayer(layer);
        for (Iterator k = styleCache.values().iterator(); k.hasNext(); )
            ((AbstractDrawAble2D) k.next()).setLayer(layer);
    }

    public final void setColorIndex(short color)
    {
        super.setColorIndex(color);
        for (Iterator k = styleCache.values().iterator(); k.hasNext(); )
            ((AbstractDrawAble2D) k.next()).setColorIndex(color);
    }

    public final AbstractDrawAble2D compile(Transformation2D transformation,
                                            LineStyle currLineStyle, LineStyleCache cache)
    {
        return getDrawable(currLineStyle, transformation);
    }
}
