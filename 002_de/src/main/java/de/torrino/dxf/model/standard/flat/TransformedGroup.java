package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.PolylineBuilder;

import java.util.HashMap;
import java.util.Map;

import unnamed.AffineTransform3D;
import unnamed.ColorStyleBase;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Transform;

/**
 * Eine Gruppe von Linien.
 */
final class TransformedGroup extends Element {
    /**
     * Ablage für die bereits transformierten Elemente
     */
    private final Map<LineTypeKey, Element> cache = new HashMap<LineTypeKey, Element>();
    /**
     * Der {@link de.torrino.dxf.file.PolylineBuilder PolylineBuilder}, der die einzelnen Geradenabschnitte hält.
     */
    private final PolylineBuilder builder;
    /**
     * Die aktuelle Transformation
     */
    private Transform transform = Transform.IDENTITY;
    /**
     * Abschlüsse-Flag
     */
    private final boolean closedPath;
    /**
     * Der inherente Linientyp, falls gesetzt
     */
    private final LineType lineType;
    /**
     * Linienskalierung
     */
    private final double lineScale;

    /**
     * Erzeugt eine Polylinie auf Basis des übergebenen Builders
     *
     * @param builder der Polyline-Builder
     * @param lineType fest zugewiesener Linientyp oder <code>null</code>
     * @param lScale Linienskalierung
     * @param closed flag, daß die Linie geschlossen ist
     */
    public TransformedGroup(PolylineBuilder builder, LineType lineType, double lScale, boolean closed) {
        super();
        this.builder = builder;
        this.lineScale = lScale;
        this.closedPath = closed;
        this.lineType = lineType;
        // Builds the base geometry without a line type. This yields the element used when no line
        // type and no transform are requested.
        builder.build(null);
        Element poly = builder.isCurved() ?
                (FlatPrimitiveFactory.WIDE_LINE_FILL ?
                        new FlatWideLineFill(builder) :
                        new FlatLine(builder)
                ) :
                new FlatPolyline(builder);
        // Both the empty key and null map to the base element, so lookups without a line type or
        // transform do not rebuild.
        this.cache.put(new LineTypeKey(null, null), poly);
        this.cache.put(null, poly);
    }

    @Override
    public final void updateView(Transform xform) {
        this.transform = xform.concatenate(this.transform);
        // The base element sits under two keys, so it is updated only once (via the empty key).
        for (Map.Entry<LineTypeKey, Element> current : this.cache.entrySet()) {
            if (current.getKey() != null) {
                current.getValue().updateView(xform);
            }
        }
    }

    private Element lookup(LineType lt, Transform xform) {
        // sollte ein LineType fest zugewiesen sein, dann den übergebenen ignorieren
        if (this.lineType != null) {
            lt = this.lineType;
        }

        LineTypeKey key = new LineTypeKey(lt, xform);
        Element elem = this.cache.get(key);
        if (elem == null) {
            AffineTransform3D pos = new AffineTransform3D(xform);
            // The shared builder is re-chained with the line type scaled by this group's line
            // scale before the new element is made from it.
            this.builder.buildChains(LineType.scaled(lt, this.lineScale), pos, this.closedPath);
            elem = builder.isCurved() ?
                    (FlatPrimitiveFactory.WIDE_LINE_FILL ?
                            new FlatWideLineFill(this.builder) :
                            new FlatLine(this.builder)
                    ) :
                    new FlatPolyline(this.builder);
            // Each new element takes this group's attributes and its current transform.
            elem.copyFrom(this);
            elem.updateView(this.transform);
            this.cache.put(key, elem);
        }
        return elem;
    }

    @Override
    public final void draw(ColorStyleBase res, Painter target, Transform outer, EntityAttributes atts) {
        this.lookup(null, null).draw(res, target, outer, atts);
    }

    @Override
    public final void drawEntityAt(ColorStyleBase res, Painter target, Transform outer, EntityAttributes atts, int index, int modulo) {
        if (res.accepts(atts.resolveLayer(this))) {
            // Drawn only in pass zero, and only when its layer is visible.
            if (index == 0) {
                this.lookup(null, null).draw(res, target, outer, atts);
            }
        }
    }

    @Override
    public final int hitTest(ColorStyleBase res, CurveSink target, Transform outer, DxfLAYER inherit, boolean clipTest) {
        // Bounds are measured on the continuous line, so dash patterns do not change the result.
        return this.lookup(LineType.CONTINUOUS, null).hitTest(res, target, outer, inherit, clipTest);
    }

    /**
     * Setzt den Layer für alle bereits transformierten Elemente
     */
    @Override
    public final void setLayer(DxfLAYER l) {
        super.setLayer(l);
        for (Element current : this.cache.values()) {
            current.setLayer(l);
        }
    }

    /**
     * Setzt die Farbe für alle bereits transformierten Elemente
     */
    @Override
    public final void setColor(Color2 c) {
        super.setColor(c);
        for (Element current : this.cache.values()) {
            current.setColor(c);
        }
    }

    @Override
    public final FlatEntity deriveEntity(Transform transform, DxfLAYER defLayer, LineType markLineType, FlatContext context) {
        // Derived elements are shared per line type and transform through the cache.
        return this.lookup(markLineType, transform);
    }
}
