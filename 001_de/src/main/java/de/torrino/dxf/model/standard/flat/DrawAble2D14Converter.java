/*
 * Converts DXF release 14 entities into the flat 2D drawables. convert(DxfFile) visits the
 * model-space entities and then the paper-space entities. Each entity dispatches through accept to
 * a typed convert method, which adds drawables to the set held by the Collector. Each finished
 * tree is then compiled with the identity transformation, the CONTINUOUS line style and one
 * LineStyleCache. Every typed method first checks isExcludedFromConversion, then builds the
 * drawable, copies the entity's info with setEntityInfo and adds it, in several cases through
 * finalConv. A leader can also add an arrowhead, either as a filled shape or as an inserted block.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Dxf14Converter;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfELLIPSE;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLEADER;
import de.torrino.dxf.file.DxfLWPOLYLINE;
import de.torrino.dxf.file.DxfMTEXT;
import de.torrino.dxf.file.DxfSPLINE;
import de.torrino.dxf.file.DxfVIEWPORT;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.HeaderValueReader;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.trafo.Matrix3X2;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Shape;
import java.util.Collection;
import java.util.Iterator;

import unnamed.LineStyleCache;
import unnamed.ReadablePoint3D;
import unnamed.Transform2;

/**
 * DXF converter for 2D DrawAbles, with the entities of DXF release 14: model and paper space,
 * light weight polylines, ellipses, splines, multi line texts, hatches and leaders.
 */
public class DrawAble2D14Converter extends DrawAble2DConverter implements Dxf14Converter {

    /**
     * Converts the model space and the paper space of a DXF file.
     *
     * @param file a Dxf file
     */
    public void convert(DxfFile file) {
        EntitySection entities = file.getEntities();
        DxfLAYER defaultLayer = file.getLayer("0");
        int nrOfEntities = entities.size();
        int count = 0;
        // A space with no entities keeps a null tree, and compile passes null through unchanged.
        modelSpaceTree = (entities.getNrOfModelSpaceEntities() > 0) ? new DrawSet2D(entities.getNrOfModelSpaceEntities()) : null;
        paperSpaceTree = (entities.getNrOfPaperSpaceEntities() > 0) ? new DrawSet2D(entities.getNrOfPaperSpaceEntities()) : null;
        // A single cache is shared by the compilation of both spaces.
        LineStyleCache styleCache = new LineStyleCache();
        for (Iterator i = entities.getModelSpaceEntities().iterator(); i.hasNext();) {
            // count runs across both loops, so progress rises once from 0 to nrOfEntities over
            // both spaces.
            file.setProgressRatio(count++, nrOfEntities);
            ((DxfEntity) i.next()).accept(this, new Collector(modelSpaceTree, defaultLayer, false));
        }
        // The model tree is compiled before any paper-space entity is visited.
        modelSpaceTree = compile(modelSpaceTree, file, styleCache);
        for (Iterator i = entities.getPaperSpaceEntities().iterator(); i.hasNext();) {
            file.setProgressRatio(count++, nrOfEntities);
            ((DxfEntity) i.next()).accept(this, new Collector(paperSpaceTree, defaultLayer, false));
        }
        paperSpaceTree = compile(paperSpaceTree, file, styleCache);
        file.setProgress(1.0);
    }

    /**
     * Compiles a converted tree, dropping elements below the minimal size if one is set.
     */
    private DrawSet2D compile(DrawSet2D tree, DxfFile file, LineStyleCache styleCache) {
        if (tree == null) {
            return null;
        }
        // This CONTINUOUS style at scale 1.0 is the line style handed to the root of the tree.
        LineStyle continuous = new LineStyle(file.getLinetype("CONTINUOUS"), 1.0);
        double minimalSize = getMinimalSize();
        // A minimal size above zero selects the overload that drops elements below that size; zero
        // or a negative value keeps every element.
        return (DrawSet2D) (minimalSize > 0.0
                ? tree.compile(Transformation2D.IDENTITY, continuous, styleCache, minimalSize)
                : tree.compile(Transformation2D.IDENTITY, continuous, styleCache));
    }

    /**
     * Invisible entities are never converted.
     */
    protected boolean isExcludedFromConversion(DxfEntity e, Object collector) {
        // An entity flagged invisible adds nothing, as do the cases the parent excludes.
        return super.isExcludedFromConversion(e, collector) || e.isInvisible();
    }

    public void convert(DxfLWPOLYLINE lwPolyLine, DxfFile file, Object collector) {
        if (isExcludedFromConversion(lwPolyLine, collector)) {
            return;
        }
        ICollector coll = (ICollector) collector;
        // Flag bit 0x0001 marks the polyline as closed; bit 0x0080 is passed to convertPolyline as
        // its pattern argument.
        boolean closed = (lwPolyLine.getFlags() & 0x0001) != 0;
        boolean pattern = (lwPolyLine.getFlags() & 0x0080) != 0;
        AbstractDrawAble2D poly = convertPolyline(lwPolyLine.getVertices(), lwPolyLine, closed, pattern, file, coll.isInserted());
        setEntityInfo(poly, lwPolyLine, file);
        coll.addDrawable(poly);
    }

    public void convert(DxfELLIPSE ellipse, DxfFile file, Object collector) {
        if (isExcludedFromConversion(ellipse, collector)) {
            return;
        }
        ICollector coll = (ICollector) collector;
        // The ellipse is approximated by a polyline of CIRCLE_SEGMENTS points before it is turned
        // into a drawable.
        AbstractDrawAble2D draw = createDrawAbleFromProtoLine(toProtoLine(ellipse.getPolyline(CIRCLE_SEGMENTS)), ellipse, file, coll.isInserted());
        setEntityInfo(draw, ellipse, file);
        coll.addDrawable(draw);
    }

    public void convert(DxfSPLINE spline, DxfFile file, Object collector) {
        if (isExcludedFromConversion(spline, collector)) {
            return;
        }
        ICollector coll = (ICollector) collector;
        ProtoLine line = toProtoLine(spline.computePath());
        AbstractDrawAble2D draw = createDrawAbleFromProtoLine(line, spline, file, coll.isInserted());
        setEntityInfo(draw, spline, file);
        coll.addDrawable(finalConv(draw, spline, false));
    }

    public void convert(DxfMTEXT text, DxfFile file, Object collector) {
        if (isExcludedFromConversion(text, collector)) {
            return;
        }
        convertText(text, text, file, collector);
    }

    /**
     * A solid fill becomes its filled boundary, a pattern its hatch lines.
     */
    public void convert(DxfHATCH hatch, DxfFile file, Object collector) {
        if (isExcludedFromConversion(hatch, collector)) {
            return;
        }
        // A solid hatch becomes its boundary, filled. Any other hatch becomes its pattern lines,
        // capped at MAX_HATCH_LINES. A null shape adds nothing.
        Shape shape = hatch.isSolidFill() ? hatch.getBoundaryShape() : hatch.getPatternShape(DxfHATCH.MAX_HATCH_LINES);
        if (shape != null) {
            DrawShape2D draw = new DrawShape2D(shape, hatch.isSolidFill());
            setEntityInfo(draw, hatch, file);
            ((ICollector) collector).addDrawable(finalConv(draw, hatch, true));
        }
    }

    /**
     * A leader: its lines with the hook line towards its annotation, and its arrow head.
     */
    public void convert(DxfLEADER leader, DxfFile file, Object collector) {
        if (isExcludedFromConversion(leader, collector)) {
            return;
        }
        ICollector coll = (ICollector) collector;
        Point3D[] vertices = toPoint3D(leader.getVertices().toArray(new ReadablePoint3D[0]));
        // Empty leaders and leaders with a spline path add nothing at all, not even an arrowhead.
        if (vertices.length == 0 || leader.isSplinePath()) {
            return;
        }
        HeaderValueReader dimStyle = leader.createDimContext();
        // One extra slot is reserved for the hook point.
        DrawLines2D lines = new DrawLines2D(vertices.length + (leader.isHasHookline() ? 1 : 0));
        Point3D last = null;
        for (int i = 0; i < vertices.length; i++) {
            // last ends up as the final vertex, from which the hook line starts; addPoint skips a
            // point equal to the one before it.
            lines.addPoint(last = vertices[i]);
        }
        if (leader.isHasHookline()) {
            // The annotation is used only if the handle's owner is an entity.
            DxfEntity annotation = leader.getAnnotationHandle() == null || !(leader.getAnnotationHandle().getOwner() instanceof DxfEntity)
                    ? null : (DxfEntity) leader.getAnnotationHandle().getOwner();
            if (annotation != null) {
                Vector3D dir = new Vector3D(leader.getHorizontalDir().getX(), leader.getHorizontalDir().getY(), leader.getHorizontalDir().getZ());
                dir.normalize();
                unnamed.BoundingBox bounds = new unnamed.BoundingBox();
                annotation.applyTransform(bounds, Transform2.IDENTITY);
                // An annotation without valid bounds gets no hook point.
                if (bounds.isValid()) {
                    boolean fixedTextPos = false;
                    // With DIMTAD 0, a DIMTVP between -0.7 and 0.7 counts as a fixed text
                    // position.
                    if (dimStyle.readShort("DIMTAD") == 0) {
                        double tvp = dimStyle.readDoubleZero("DIMTVP");
                        fixedTextPos = (tvp >= -0.7) && (tvp <= 0.7);
                    }
                    Vector3D dirV;
                    if (fixedTextPos) {
                        // The dot product with dir tells on which side of the annotation's center
                        // the last vertex lies. A positive value aims the hook at the max corner,
                        // otherwise at the min corner.
                        dirV = (last.minus(toPoint3D(bounds.getCenter())).mult(dir) > 0)
                                ? toPoint3D(bounds.getMax()).minus(last) : toPoint3D(bounds.getMin()).minus(last);
                    } else if (leader.isHookLineParallel()) {
                        dirV = toPoint3D(bounds.getMin()).minus(last);
                    } else {
                        dirV = toPoint3D(bounds.getMax()).minus(last);
                    }
                    // dir.mult(dirV) is the dot product, so only the part of dirV along the unit
                    // direction is kept. For example, dir (1,0,0), last (0,0) and a max corner at
                    // (4,2) give dirV (4,2), a dot product of 4 and a hook point of (4,0).
                    lines.addPoint(last.plus(dir.mult(dir.mult(dirV))));
                }
            }
        }
        setEntityInfo(lines, leader, file);
        coll.addDrawable(finalConv(lines, leader, false));
        // An arrowhead is drawn only with the default extrusion and at least two vertices.
        if (leader.hasDefaultExtrusion() && vertices.length >= 2) {
            DxfBLOCK arrowHead = dimStyle.getDimBlock(file);
            // Without a dimension arrow block, the arrow shape built by the leader is used.
            if (arrowHead == null) {
                // the standard arrow head
                Shape arrowHeadShape = leader.createArrowhead(dimStyle);
                Transformation3D trafo = toTransformation3D(leader.unitArrowTransform());
                // If either the shape or its transformation is null, no arrow is drawn.
                if (arrowHeadShape != null && trafo != null) {
                    DrawShape2D shape = new DrawShape2D(arrowHeadShape, true);
                    shape.transformBy(new Matrix3X2(trafo));
                    setEntityInfo(shape, leader, file);
                    coll.addDrawable(finalConv(shape, leader, false));
                }
            } else {
                DxfLAYER layer = leader.getLayer();
                // Entities on layer 0 take the layer of the insertion instead.
                if (layer.isLayer0()) {
                    layer = coll.getInsertionLayer();
                }
                // The arrow block's entities are collected into a set that carries the scaled
                // arrow transformation and has room for one element.
                DrawSet2D set = new DrawSet2D(new Matrix3X2(toTransformation3D(leader.scaledArrowTransform(dimStyle))), 1);
                arrowHead.accept(this, new Collector(set, layer));
                setEntityInfo(set, leader, file);
                coll.addDrawable(finalConv(set, leader, false));
            }
        }
    }

    /**
     * A viewport adds no drawable to the collector.
     */
    public void convert(DxfVIEWPORT viewport, DxfFile file, Object collector) {
        // viewports are not drawn
    }
}
