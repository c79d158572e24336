/*
 * Turns a parsed DXF file into trees of 3D drawables, one for model space and one for paper space,
 * by visiting each entity with this converter (e.accept(this, collector)) so that the matching
 * convert overload runs and adds its drawables to the collector it is given. Nested containers get
 * sub-collectors that feed a new DrawSet3D, which is then added to the parent collector, so the
 * tree mirrors the entity nesting. After each space is visited, its tree is compiled with a shared
 * style cache and, if set, the minimal size. Configuration flags can restrict conversion to the
 * types outside a fixed list, tile the model-space drawables and draw hatch outlines.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Dxf14Converter;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfELLIPSE;
import de.torrino.dxf.file.Dimensional;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.HeaderValueReader;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.ObjectContainer;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLEADER;
import de.torrino.dxf.file.DxfLWPOLYLINE;
import de.torrino.dxf.file.DxfMTEXT;
import de.torrino.dxf.file.DxfSPLINE;
import de.torrino.dxf.file.DxfVIEWPORT;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.geom.BoundingBox;
import unnamed.Transform2;
import unnamed.ReadablePoint3D;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;
import unnamed.Config;

import java.awt.Shape;
import java.util.Collection;
import java.util.Iterator;

import unnamed.StyleCache;

/**
 * DXF Converter for DrawAble versions.
 */
public class DrawAble3D14Converter extends DrawAble3DConverter implements Dxf14Converter {
    /**
     * Read once when the class loads and defaults to false; when set, every hatch also gets its
     * boundary drawn as an unfilled outline.
     */
    private static final boolean showHatchBorders = Config.getBoolean("spatial.showHatchBorders", false);

    //#region Dxf14Converter Implementation
    /**
     * Converts a DXF file to a target object.
     *
     * @param file           a Dxf file
     */
    public void convert(DxfFile file) {
        // Point settings are taken from the file before any entity is visited, so every point
        // conversion below uses them.
        initPointSettings(file);
        // With "conv.lines.only" set, the eighteen listed types are switched off on this converter
        // before visiting, so only entity types outside the list produce drawables; the switch
        // stays in effect on this converter after the call.
        if (Config.getBoolean("conv.lines.only", false)) {
            setConvertedType(ENTITY_TYPE_3DFACE, false);
            setConvertedType(ENTITY_TYPE_ARC, false);
            setConvertedType(ENTITY_TYPE_ATTDEF, false);
            setConvertedType(ENTITY_TYPE_ATTRIB, false);
            setConvertedType(ENTITY_TYPE_CIRCLE, false);
            setConvertedType(ENTITY_TYPE_DIMENSION, false);
            setConvertedType(ENTITY_TYPE_ELLIPSE, false);
            setConvertedType(ENTITY_TYPE_HATCH, false);
            setConvertedType(ENTITY_TYPE_LEADER, false);
            setConvertedType(ENTITY_TYPE_LWPOLYLINE, false);
            setConvertedType(ENTITY_TYPE_MTEXT, false);
            setConvertedType(ENTITY_TYPE_POINT, false);
            setConvertedType(ENTITY_TYPE_POLYLINE, false);
            setConvertedType(ENTITY_TYPE_SOLID, false);
            setConvertedType(ENTITY_TYPE_SPLINE, false);
            setConvertedType(ENTITY_TYPE_TEXT, false);
            setConvertedType(ENTITY_TYPE_TRACE, false);
            setConvertedType(ENTITY_TYPE_VIEWPORT, false);
        }
        EntitySection entities = file.getEntities();
        // Layer "0" is the default layer handed to every top-level collector.
        DxfLAYER defaultLayer = file.getLayer("0");

        // The total across both spaces drives progress; count is not reset between model and paper
        // space, so the ratio climbs from 0 to 1 over the whole file.
        int nrOfEntities = entities.size();
        int count = 0;
        // create ModelSpace DrawAbles
        modelSpaceTree = (entities.getNrOfModelSpaceEntities() > 0) ? new DrawSet3D(entities.getNrOfModelSpaceEntities()) : null;
        // create PaperSpace DrawAbles
        paperSpaceTree = (entities.getNrOfPaperSpaceEntities() > 0) ? new DrawSet3D(entities.getNrOfPaperSpaceEntities()) : null;

        // create a Cache for styles
        StyleCache styleCache = new StyleCache();
        // Convert all entities in ModelSpace
        Collection eSet = entities.getModelSpaceEntities();
        // Each model-space entity dispatches to its convert overload, which adds its drawables to
        // a fresh top-level collector bound to modelSpaceTree.
        for (Iterator i = eSet.iterator(); i.hasNext();) {
            DxfEntity e = (DxfEntity)i.next();
            file.setProgressRatio(count, nrOfEntities);
            e.accept(this, createCollector(modelSpaceTree, defaultLayer, null, false));
            count++;
        }
        // The model-space tree is compiled with the identity transform, a continuous line style of
        // scale 1.0 and the style cache shared with paper space; the four-argument form also
        // passes the minimal size when it is positive.
        if (modelSpaceTree != null) {
            double mSI = getMinimalSize();
            if (mSI > 0) {
                modelSpaceTree = (DrawSet3D)modelSpaceTree.compile(Transformation3D.IDENTITY, new LineStyle(file.getLinetype("CONTINUOUS"), 1.0), styleCache, mSI);
            } else {
                modelSpaceTree = (DrawSet3D)modelSpaceTree.compile(Transformation3D.IDENTITY, new LineStyle(file.getLinetype("CONTINUOUS"), 1.0), styleCache);
            }
            // Tiling is checked again for null because compile returns a fresh tree that replaces
            // the old one; with one drawable or fewer there is nothing to lay out.
            if (Config.getBoolean("conv.tile", false) && modelSpaceTree != null && modelSpaceTree.getNrDrawAbles() > 1) {
                // move all Drawables so that they don't overlap
                BoundingBox bounds = modelSpaceTree.getBoundingBox();
                // The gap between stacked drawables is a twentieth of the whole tree's
                // bounding-box diagonal.
                double deltaY = bounds.getDiagonal().length() / 20;
                int nrDawAbles = modelSpaceTree.getNrDrawAbles();
                DrawSet3D newTree = new DrawSet3D(nrDawAbles);
                // The first drawable stays in place, and its bounding box becomes the running
                // extent that later drawables are stacked below.
                AbstractDrawAble3D drawAble = modelSpaceTree.getDrawAble(0);
                newTree.addDrawAble(drawAble);
                BoundingBox current = drawAble.getBoundingBox();
                for (int i = 1; i < nrDawAbles; i++) {
                    drawAble = modelSpaceTree.getDrawAble(i);
                    // Drawables without valid bounds are skipped and so left out of the new tree.
                    if ((bounds = drawAble.getBoundingBox()).isValid()) {
                        Point3D minCorner = current.getMinimalCorner();
                        Point3D minCorner2 = bounds.getMinimalCorner();
                        Point3D maxCorner2 = bounds.getMaximalCorner();
                        // The target minimal corner keeps the running extent's minimal x and the
                        // drawable's own z, and takes a y value that puts the drawable's top
                        // deltaY below the running extent's bottom. Example: extent min (0,0),
                        // drawable min (5,10) max (8,14), deltaY 1: target (0,-5), translation
                        // (-5,-15), new box (0,-5)-(3,-1), whose top at -1 is 1 below 0.
                        Point3D delta = new Point3D(minCorner.x, minCorner.y - maxCorner2.y + minCorner2.y - deltaY, minCorner2.z);
                        Transformation3D trafo = Matrix4X3.createTranslation(delta.minus(minCorner2));
                        drawAble.transformBy(trafo);
                        // Both moved corners are added so the running extent covers the newly
                        // placed drawable before the next one is stacked.
                        current.add(trafo.mult(minCorner2));
                        current.add(trafo.mult(maxCorner2));
                        newTree.addDrawAble(drawAble);
                    }
                }
                modelSpaceTree = newTree;
            }
        }

        // Paper space is converted the same way as model space but never tiled; count carries on
        // from the model-space pass.
        try {
            eSet = entities.getPaperSpaceEntities();
            for (Iterator i = eSet.iterator(); i.hasNext();) {
                DxfEntity e = (DxfEntity)i.next();
                file.setProgressRatio(count, nrOfEntities);
                e.accept(this, createCollector(paperSpaceTree, defaultLayer, null, false));
                count++;
            }
            if (paperSpaceTree != null) {
                double mSI = getMinimalSize();
                if (mSI > 0) {
                    paperSpaceTree = (DrawSet3D)paperSpaceTree.compile(Transformation3D.IDENTITY, new LineStyle(file.getLinetype("CONTINUOUS"), 1.0), styleCache, mSI);
                } else {
                    paperSpaceTree = (DrawSet3D)paperSpaceTree.compile(Transformation3D.IDENTITY, new LineStyle(file.getLinetype("CONTINUOUS"), 1.0), styleCache);
                }
            }
        } finally {
        }
        // Progress is set to complete at the end regardless of the last ratio reported.
        file.setProgress(1.0);
    }
    //#endregion


    //#region Special conversions
    /**
    * Check if a conversion candidate should be excluded for any reason.
    * @param e DxfEntity to be examined
    * @param collector	the conversion collector
    * @return true if the entity should be excluded from conversion
    */
    protected boolean isExcludedFromConversion ( DxfEntity e, Object collector ) {
        // Besides the superclass rules, invisible entities are never converted.
        if (super.isExcludedFromConversion(e, collector) || e.isInvisible()) {
            return true;
        }
        return false;
    }

    public void convert(DxfLWPOLYLINE lwPolyLine, DxfFile file, Object collector) {
        if (isExcludedFromConversion(lwPolyLine, collector)) {
            return;
        }
        ICollector coll = (ICollector)collector;
        // Flag bit 0x0001 marks the polyline as closed and bit 0x0080 is passed on as the pattern
        // flag.
        boolean closed = (lwPolyLine.getFlags() & 0x0001) != 0;
        boolean pattern = (lwPolyLine.getFlags() & 0x0080) != 0;
        // Whether the collector belongs to an insertion is passed on so the polyline can be built
        // for that context.
        AbstractDrawAble3D poly = convertPolyline(lwPolyLine.getVertices(), lwPolyLine, closed, pattern, file, coll.isInserted());
        setEntityInfo(poly, lwPolyLine, file);
        coll.addDrawable(poly);
    }
    
    public void convert(DxfELLIPSE ellipse, DxfFile file, Object collector) {
        if (isExcludedFromConversion(ellipse, collector)) {
            return;
        }
        ICollector coll = (ICollector)collector;
        // The ellipse is tessellated into CIRCLE_SEGMENTS pieces and goes through the same
        // proto-line path as splines.
        AbstractDrawAble3D draw = createDrawAbleFromProtoLine(toProtoLine(ellipse.getPolyline(CIRCLE_SEGMENTS)), ellipse, file, coll.isInserted());
        setEntityInfo(draw, ellipse, file);
        coll.addDrawable(draw);
    }

    public void convert(DxfSPLINE spline, DxfFile file, Object collector) {
        if (isExcludedFromConversion(spline, collector)) {
            return;
        }
        ICollector coll = (ICollector)collector;
        ProtoLine line = toProtoLine(spline.computePath());
        // A null proto line means the computed path yielded nothing to draw, and the spline is
        // then skipped.
        if (line != null) {
            AbstractDrawAble3D draw = createDrawAbleFromProtoLine(line, spline, file, coll.isInserted());
            setEntityInfo(draw, spline, file);
            coll.addDrawable(finalConv(draw, spline, false));
        }
    }

    public void convert(DxfMTEXT text, DxfFile file, Object collector) {
        if (isExcludedFromConversion(text, collector)) {
            return;
        }
        convertText(text, text, file, (ICollector)collector);
    }

    public void convert(DxfHATCH hatch, DxfFile file, Object collector) {
        if (isExcludedFromConversion(hatch, collector)) {
            return;
        }
        DrawShape3D g = null;
        // Solid fills become a filled shape of the boundary; pattern fills become unfilled pattern
        // lines capped at MAX_HATCH_LINES, and a null pattern adds no fill drawable at all.
        if (hatch.isSolidFill()) {
            Shape s = hatch.getBoundaryShape();
            g = new DrawShape3D(s, true);
        } else {
            Shape s = hatch.getPatternShape(DxfHATCH.MAX_HATCH_LINES);
            if (s != null) {
                g = new DrawShape3D(s, false);
            }
        }
        ICollector coll = (ICollector)collector;
        if (g != null) {
            setEntityInfo(g, hatch, file);
            coll.addDrawable(finalConv(g, hatch, true));
        }
        // The outline is added even when no fill drawable was made, is forced to color index 7 and
        // gets no entity info.
        if (showHatchBorders) {
            DrawShape3D shape = new DrawShape3D(hatch.getBoundaryShape(), false);
            shape.setColorIndex((short)7);
            coll.addDrawable(finalConv(shape, hatch, true));
        }
    }

    public void convert(DxfLEADER leader, DxfFile file, Object collector) {
        if (isExcludedFromConversion(leader, collector)) {
            return;
        }
        ICollector coll = (ICollector)collector;
        // A leader with no vertices produces nothing; capacity for one extra point is reserved
        // when a hookline is to be appended.
        Point3D[] vertices = toPoint3D(leader.getVertices().toArray(new ReadablePoint3D[0]));
        if (vertices.length > 0) {
            HeaderValueReader dimStyle = leader.createDimContext();
            if (!leader.isSplinePath()) {
                // create Lines
                DrawLines3D lines = new DrawLines3D(vertices.length + (leader.isHasHookline() ? 1 : 0));
                Point3D last = null;
                for (int i = 0; i < vertices.length; i++) {
                    lines.addPoint(last = vertices[i]);
                }
                if (leader.isHasHookline() && last != null) {
                    // The hookline needs the annotation's bounds; if the annotation handle's owner
                    // is not an entity, the cast fails and the leader is kept without a hookline.
                    try {
                        DxfEntity hAnn = leader.getAnnotationHandle() == null ? null : (DxfEntity) leader.getAnnotationHandle().getOwner();
                        if (hAnn != null) {
                            Vector3D dir = new Vector3D(leader.getHorizontalDir().getX(), leader.getHorizontalDir().getY(), leader.getHorizontalDir().getZ());
                            // The horizontal direction is normalized so the dot products below
                            // give plain lengths along it.
                            dir.normalize();
                            final unnamed.BoundingBox bounds = new unnamed.BoundingBox();
                            hAnn.applyTransform(bounds, Transform2.IDENTITY);
                            if (bounds.isValid()) {
                                // create hookline
                                boolean subtractHookline = dimStyle.readShort("DIMTAD") != 0;
                                boolean fixedTextPos = false;
                                if (!subtractHookline) {
                                    double tvp = dimStyle.readDoubleZero("DIMTVP");
                                    fixedTextPos = (tvp >= -0.7) && (tvp <= 0.7);
                                }
                                Vector3D dirV;
                                if (fixedTextPos) {
                                    // Example: dir (1,0,0), last (10,0,0), text box min (0,-1) max
                                    // (8,1), centre (4,0): (10-4)*1 = 6 > 0 picks the max corner,
                                    // dirV = (-2,1,0).
                                    dirV = (last.minus(toPoint3D(bounds.getCenter())).mult(dir) > 0) ?
                                            toPoint3D(bounds.getMax()).minus(last) : toPoint3D(bounds.getMin()).minus(last);
                                } else if (leader.isHookLineParallel()) {
                                    dirV = toPoint3D(bounds.getMin()).minus(last);
                                } else {
                                    dirV = toPoint3D(bounds.getMax()).minus(last);
                                }
                                // Only the component of dirV along dir is used, so the hookline
                                // runs parallel to the horizontal direction; in the example it
                                // ends at (8,0,0), the near edge of the text.
                                lines.addPoint(last.plus(dir.mult(dir.mult(dirV))));
                            }
                        }
                    } catch (ClassCastException ex) {
                        // the annotation handle does not refer to an entity
                    }
                }
                setEntityInfo(lines, leader, file);
                coll.addDrawable(finalConv(lines, leader, false));
                // Arrowheads are only added for leaders with the default extrusion and at least
                // two vertices.
                if (leader.hasDefaultExtrusion() && vertices.length >= 2) {
                    DxfBLOCK arrowHead = dimStyle.getDimBlock(file);
                    // With no arrow block in the dimension style, a standard filled arrowhead
                    // shape is placed by the unit arrow transform; if either the shape or the
                    // transform is null, no arrowhead is drawn.
                    if (arrowHead == null) {
                        // we have a standard arrow head
                        Shape arrowHeadShape = leader.createArrowhead(dimStyle);
                        Transformation3D trafo = toTransformation3D(leader.unitArrowTransform());
                        if (arrowHeadShape != null && trafo != null) {
                            DrawShape3D shape = new DrawShape3D(arrowHeadShape, true);
                            shape.transformBy(trafo);
                            setEntityInfo(shape, leader, file);
                            coll.addDrawable(finalConv(shape, leader, false));
                        }
                        return;
                    }
                    DxfLAYER layer = leader.getLayer();
                    // Block content on layer 0 takes the layer of the enclosing insertion.
                    if (layer.isLayer0()) {
                        layer = coll.getInsertionLayer();
                    }
                    // The arrow block's entities are collected into their own set, placed by the
                    // arrow transform scaled from the dimension style.
                    DrawSet3D set = new DrawSet3D(toTransformation3D(leader.scaledArrowTransform(dimStyle)), 1);
                    ICollector cColl = createCollector(set, layer, coll);
                    arrowHead.accept(this, cColl);
                    setEntityInfo(set, leader, file);
                    coll.addDrawable(finalConv(set, leader, false));
                    return;
                }
            }
        }
    }

    public void convert(DxfVIEWPORT viewport, DxfFile file, Object collector) {
        if (isExcludedFromConversion(viewport, collector)) {
            return;
        }
    }
    //#endregion

    /**
     * Converts a DXF EntitySet.
     *
     * @param set            a Dxf EntitySet
     * @param file           the Dxf file
     * @param collector      the conversion collector
     */
    public void convert(ObjectContainer set, DxfFile file, Object collector) {
        // The sub-collector uses the parent's insertion layer and keeps the parent collector, and
        // the new set is added to the parent even when the container holds no items.
        DrawSet3D drawSet = new DrawSet3D(set.size());
        ICollector coll = (ICollector)collector;
        ICollector cColl;
        // create sub-collector for Set-Block
        cColl = createCollector(drawSet, coll.getInsertionLayer(), coll);
        for (Iterator i = set.getItems().iterator(); i.hasNext();) {
            DxfEntity e = (DxfEntity) i.next();
            e.accept(this, cColl);
        }
        coll.addDrawable(drawSet);
    }

    /**
     * A path of the DXF model (a tessellated ellipse or spline) as a proto line.
     */
    private static ProtoLine toProtoLine(de.torrino.dxf.file.Polyline path) {
        // Vertices are passed as Dimensional values along with the path's closed flag.
        return ProtoLine.createProtoLine((Dimensional[]) path.getVertices().toArray(new Dimensional[0]), path.isClosed());
    }
}
