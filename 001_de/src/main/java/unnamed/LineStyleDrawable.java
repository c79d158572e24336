/*
 * Wraps one ProtoLine and builds, on demand, a polyline drawable for each combination of line
 * style and style transformation, caching them so each combination is fitted only once.
 * Transformations passed to transformBy are only accumulated; they are applied to a drawable when
 * it is built, together with any extrusion recorded by extrude. Layer and color changes are pushed
 * to every cached drawable, and new ones copy the current values. A fixed line style given to the
 * constructor replaces any style requested at draw or compile time.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.spatial.AbstractDrawAble3D;
import de.torrino.dxf.model.standard.spatial.Drawer3D;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Matrix3X3;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class turns one line element into a stylized drawable thing.
 * Every different style will get its own drawable element.
 */
public final class LineStyleDrawable extends AbstractDrawAble3D
{
    /**
     * Maps StyleKey objects to built drawables; the constructor also stores the unstyled drawable
     * under the string key and under null.
     */
    private Map styleCache = new HashMap();

    private ProtoLine protoLine;

    /**
     * Extrusion offset in untransformed space, set by extrude and applied to drawables built
     * later; null until extrude runs.
     */
    private Vector3D offsetVector;
    /**
     * Product of all transformations passed to transformBy, with the newest on the left.
     */
    private Transformation3D transform = Transformation3D.IDENTITY;
    private final boolean scaleStrokes;
    private final LineStyle lineStyle;
    private final double scale;

    public LineStyleDrawable(ProtoLine protoLine,
            LineStyle lineStyle, double scale, boolean scaleStrokes)
    {
        this.protoLine = protoLine;
        this.scale = scale;
        this.scaleStrokes = scaleStrokes;

        this.lineStyle = lineStyle;

        // Do the first pass straight away. All following passes only get
        // involved when we actually encounter the style/transformation combo.
        protoLine.fitLineStyle(null);

        AbstractDrawAble3D drawable;

        // A line with width becomes a WidePolylineDrawable, otherwise a plain PolylineDrawable;
        // getDrawable makes the same choice.
        if (protoLine.hasWidth())
            drawable = new WidePolylineDrawable(protoLine);
        else
            drawable = new PolylineDrawable(protoLine);

        // Prepare null style as "CONTINUOUS" to be compatible with the
        // expression in the "getDrawable()" method:
        // "styleName = style == null ? "CONTINUOUS" : style.getName();".
        styleCache.put("CONTINUOUS", drawable);

        // Now add the null style to the cache.
        styleCache.put(null, drawable);
    }

    /**
     * Perform a transformation on the well-hidden original.
     * The whole operation is based on the complete transformation
     * for each call.
     *
     * @param transformation the transformation
     */
    @Override
    public final void transformBy(Transformation3D transformation)
    {
        // add this to the transform
        transform = transformation.mult(transform);
    }

    /**
     * Extrudes all cached drawables by the given distance.
     *
     * @param distance        the distance
     * @param extrusionVector the extrusion vector
     *
     * @return this object
     */
    @Override
    public final AbstractDrawAble3D extrude(double distance, Vector3D extrusionVector)
    {
        // The extrusion vector arrives in transformed space. Mapping it back through the inverse
        // keeps it consistent with the untransformed geometry, which gets the accumulated
        // transform applied afterwards. A non-invertible transform leaves the vector as given.
        Transformation3D backTrafo = transform.getInverse();

        if ( backTrafo != null )
            extrusionVector = backTrafo.mult(extrusionVector);

        offsetVector = extrusionVector.mult(distance);

        // Replacing the value of an existing key is not a structural change, so the HashMap
        // iterator does not fail while entries are swapped for their extruded forms.
        for (Iterator k = styleCache.keySet().iterator(); k.hasNext(); )
        {
            Object key = k.next();
            AbstractDrawAble3D value = (AbstractDrawAble3D) styleCache.get(key);
            styleCache.put(key, value.extrude(distance, extrusionVector));
        }

        return this;
    }

    private AbstractDrawAble3D getDrawable(LineStyle requestedStyle, Transformation3D styleTransform)
    {
        // A line without vertices yields null instead of a drawable.
        if ( protoLine.getNrVertices() == 0 )
            return null;

        if ( lineStyle != null ) //use the fixed Linestyle
            requestedStyle = lineStyle;

        // Continuous or null styles leave the transform out of the key, so they all share one
        // cache entry.
        final StyleKey styleKey = new StyleKey(requestedStyle, styleTransform);

        AbstractDrawAble3D forStyle = (AbstractDrawAble3D) styleCache.get(styleKey);
        if ( forStyle == null )
        {
            // The style transform is applied after the accumulated one, the same order transformBy
            // uses.
            final Transformation3D finalTrafo =
                    styleTransform == null ? transform : styleTransform.mult(transform);
            // The style is scaled by the constructor's scale factor before the line is fitted to
            // it.
            LineStyle cachedStyle = LineStyle.getScaledLineStyle(requestedStyle, scale);
            protoLine.fitLineStyle(cachedStyle, finalTrafo, scaleStrokes);

            if ( protoLine.hasWidth() )
                forStyle = new WidePolylineDrawable(protoLine);
            else
                forStyle = new PolylineDrawable(protoLine);

            forStyle.setLayer(layer);
            forStyle.setColorIndex(color);

            // Extrusion comes before transforming, because offsetVector was computed in
            // untransformed space.
            if ( offsetVector != null )
                forStyle = forStyle.extrude(1, offsetVector);

            forStyle.transformBy(transform);
            styleCache.put(styleKey, forStyle);
        }

        return forStyle;
    }

    public final void draw(ViewTraits traits, Drawer3D drawer, Transformation3D transform, DxfLAYER layer, short color)
    {
        AbstractDrawAble3D drawable = getDrawable(null, null);
        drawable.draw(traits, drawer, transform, layer, color);
    }

    public final void draw(ViewTraits traits, Drawer3D drawer,
            Transformation3D transform, DxfLAYER layer, short color,
            int resolution, int quality)
    {
        // Draws only when the layer is visible and the resolution is 0; otherwise nothing is
        // drawn.
        if ( traits.getLayerVisibility(getCorrectLayer(layer)) && resolution == 0 )
        {
            AbstractDrawAble3D drawable = getDrawable(null, null);
            drawable.draw(traits, drawer, transform, layer, color);
        }
    }

    public final int calcBounds(LayerVisibilityInitiate visibility,
            Bounds bounds, Transformation3D transformation,
            DxfLAYER layer, boolean layerVisibilityCheck)
    {
        // Bounds use the continuous style, or the fixed style when one is set.
        AbstractDrawAble3D drawable = getDrawable(LineStyle.CONTINUOUS_LINE_STYLE, null);
        return drawable.calcBounds(visibility, bounds, transformation, layer, layerVisibilityCheck);
    }

    @Override
    public final void setLayer(DxfLAYER layer)
    {
        // The own layer is set first so that drawables built later copy it; existing cached ones
        // are updated in the loop.
        super.setLayer(layer);
        for (Iterator k = styleCache.values().iterator(); k.hasNext(); )
        {
            AbstractDrawAble3D d = (AbstractDrawAble3D) k.next();
            d.setLayer(layer);
        }
    }

    @Override
    public final void setColorIndex(short color)
    {
        super.setColorIndex(color);
        for (Iterator k = styleCache.values().iterator(); k.hasNext(); )
        {
            AbstractDrawAble3D d = (AbstractDrawAble3D) k.next();
            d.setColorIndex(color);
        }
    }

    @Override
    public final AbstractDrawAble3D compile(Transformation3D transformation,
            LineStyle currLineStyle, StyleCache styleCache)
    {
        // Compiling returns the cached or newly built drawable for the current style and
        // transformation, not this wrapper.
        return getDrawable(currLineStyle, transformation);
    }

    /**
     * Cache key made of a style name and, for styles that are not continuous, a Matrix3X3 built
     * from the style transformation. The hash is computed once in the constructor.
     */
    private static final class StyleKey
    {
        private final String styleName;
        private final Transformation3D styleTransform;
        private final int hash;

        public StyleKey(LineStyle style, Transformation3D styleTransform)
        {
            styleName = style == null ? "CONTINUOUS" : style.getName();
            this.styleTransform = (style == null || style.isContinuous()) ?
                    null : new Matrix3X3(styleTransform);

            int hash = styleName.hashCode();

            if ( this.styleTransform != null )
                hash = hash * 29 + this.styleTransform.hashCode();

            this.hash = hash;
        }

        @Override
        public final boolean equals(Object o)
        {
            if ( this == o )
                return true;
            if ( !(o instanceof StyleKey) )
                return false;

            final StyleKey styleKey = (StyleKey) o;

            if ( hash != styleKey.hash )
                return false;
            if ( !styleName.equals(styleKey.styleName) )
                return false;
            if ( styleTransform != null ? !styleTransform.equals(styleKey.styleTransform) : styleKey.styleTransform != null )
                return false;

            return true;
        }

        @Override
        public final int hashCode()
        {
            return hash;
        }
    }
}
