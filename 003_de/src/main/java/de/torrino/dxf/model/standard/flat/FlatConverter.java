package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfACAD_TABLE;
import de.torrino.dxf.file.DxfACIDBLOCKREFERENCE;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfBLOCK_RECORD;
import de.torrino.dxf.file.DxfELLIPSE;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.DxfHandle;
import de.torrino.dxf.file.DxfIMAGE;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLEADER;
import de.torrino.dxf.file.DxfLTYPE;
import de.torrino.dxf.file.DxfLWPOLYLINE;
import de.torrino.dxf.file.DxfMLINE;
import de.torrino.dxf.file.DxfMTEXT;
import de.torrino.dxf.file.DxfOLE2FRAME;
import de.torrino.dxf.file.DxfOLEFRAME;
import de.torrino.dxf.file.DxfREGION;
import de.torrino.dxf.file.DxfSORTENTSTABLE;
import de.torrino.dxf.file.DxfSPLINE;
import de.torrino.dxf.file.DxfTOLERANCE;
import de.torrino.dxf.file.DxfVIEWPORT;
import de.torrino.dxf.file.DxfWIPEOUT;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.EntityVisitor;
import de.torrino.dxf.file.HeaderSection;
import de.torrino.dxf.file.HeaderValueReader;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.dxf.file.LtypeBinding;
import de.torrino.dxf.file.ObjectContainer;
import de.torrino.dxf.file.Polyline;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.AcisException;
import unnamed.AffineMatrix2D;
import unnamed.Areas;
import unnamed.BoundingBox;
import unnamed.ClipTolerance;
import unnamed.ControlPointShape;
import unnamed.GeometryBuilder;
import unnamed.IndexSource;
import unnamed.LayerStyle2;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.SatDocument;
import unnamed.Transform;
import unnamed.Transform2;
import unnamed.Vector3;
import unnamed.Vector22;

/**
 * This class consists of a set of conversion-routines that
 * translate the {@link de.torrino.dxf.file.DxfFile} into a flat
 * node structure.
 */
public final class FlatConverter extends FlatModelBuilder
                                 implements EntityVisitor
{
    /**
     * Raw TreeMap, so its keys must be mutually comparable. It is cleared at the start of every
     * visit(DxfFile).
     */
    private Map blockCache;
    private int flags;
    private boolean sortEntities;

    /**
     * Construct a new converter instance.
     */
    public FlatConverter()
    {
        super();
        this.blockCache = new TreeMap();
        // Bit mask tested against the header's sort-ents value. The value -1 turns sorting on
        // whatever the header says.
        this.flags = 16;
    }

    /**
     * Converts a whole file.
     * @param dxf the file to be converted
     */
    @Override
    public final void visit(DxfFile dxf)
    {
        HeaderSection header = dxf.getHeader();
        // Evaluated once per file. With a null header and flags other than -1, entities keep file
        // order. Example: sort-ents 0x10 with mask 16 gives a nonzero result, so sorting is on.
        this.sortEntities =
            flags == -1 || (header != null && ((header.getSortEnts() & flags) != 0));

        // add an empty group for model and paper space each
        EntitySection entities = dxf.getEntities();
        DxfLAYER defLayer = dxf.getDefaultLayer();

        // One counter runs through both loops, so progress is reported from 0 towards objectCount
        // over model and paper space together.
        int i = 0;
        int objectCount = entities.size();
        Collection model = entities.getModelSpaceEntities();
        Collection paper = entities.getPaperSpaceEntities();
        // An empty space gets no group and its whole branch below is skipped, leaving that group
        // null.
        modelGroup = model.isEmpty() ? null :
                     nodeFactory.createBlock(Transform.IDENTITY, model.size());
        paperGroup = paper.isEmpty() ? null :
                     nodeFactory.createBlock(Transform.IDENTITY, paper.size());
        blockCache.clear();
        // The same entity cache is handed to both filter calls below.
        final EntityCache ecache = new EntityCache();
        if (modelGroup != null) {
            // Root defaults: children with no colour, layer or line type of their own resolve to
            // these values through the context chain.
            modelGroup.setColor(Color2.WHITE);
            modelGroup.setLayer(defLayer);
            modelGroup.setLineType(LineTypeDefinition2.CONTINUOUS);
            FlatAttributes context = wrapContext(modelGroup, null);

            // do model entities first
            Collection modelObjects = model;
            DxfBLOCK_RECORD modelSpace;
            DxfSORTENTSTABLE modelSorts;

            // Sorting needs all three: sorting switched on, a model space block record and its
            // sort table. If any is missing, collection order is kept.
            if (sortEntities &&
                (modelSpace = dxf.getBlockRecord("*Model_Space")) != null &&
                (modelSorts = modelSpace.getSortEntsTable()) != null) {
                modelObjects = modelSorts.sortEntries(modelObjects);
            }

            for (DxfEntity enti : (Collection<DxfEntity>) modelObjects) {
                Debug.trace("Converting model space entity %0", enti);
                dxf.setProgressRatio(i, objectCount);
                enti.accept(this, context);
                i++;
            }

            double ls;
            // Only a positive model scale selects the scaled filter. Zero or a negative value uses
            // the plain filter.
            if ((ls = lineScaleSettings.getSpacingX()) > 0) {
                final BoundingBox bbox = new BoundingBox();
                modelGroup.emitPoints(LayerStyle2.BLACK_THAWED_STYLE,
                                         bbox, Transform.IDENTITY, dxf.getDefaultLayer(), false);
                // The scale becomes relative to the drawing's extent. Example: scale 0.01 and a
                // 300 by 400 bounding box give a size length of 500, so ls is 5.
                ls *= Vector22.lengthXY(bbox.getSize());
                // filter returns a replacement tree, which must be a FlatGroup for this cast to
                // hold.
                modelGroup = (FlatGroup)modelGroup.filter(Transform.IDENTITY,
                                                          dxf.getDefaultLayer(),
                                                          new LineType(dxf.findLinetype("CONTINUOUS"), 1), ecache, ls);
            }
            else {
                modelGroup = (FlatGroup)modelGroup.filter(Transform.IDENTITY,
                                                          dxf.getDefaultLayer(),
                                                          new LineType(dxf.findLinetype("CONTINUOUS"), 1), ecache);
            }
        }
        if (paperGroup != null) {
            paperGroup.setColor(Color2.WHITE);
            paperGroup.setLayer(defLayer);
            paperGroup.setLineType(LineTypeDefinition2.CONTINUOUS);
            FlatAttributes context = wrapContext(paperGroup, null);

            // do paper entities second
            Collection paperObjects = paper;
            DxfBLOCK_RECORD modelSpace;
            DxfSORTENTSTABLE modelSorts;

            if (sortEntities &&
                (modelSpace = dxf.getBlockRecord("*Paper_Space")) != null &&
                (modelSorts = modelSpace.getSortEntsTable()) != null) {
                paperObjects = modelSorts.sortEntries(paperObjects);
            }

            for (DxfEntity enti : (Collection<DxfEntity>) paperObjects) {
                Debug.trace("Converting paper space entity %0", enti);
                dxf.setProgressRatio(i, objectCount);
                enti.accept(this, context);
                i++;
            }
            double ls;
            // Same rule as for model space: only a positive paper scale takes the scaled path.
            if ((ls = lineScaleSettings.getSpacingY()) > 0) {
                final BoundingBox bbox = new BoundingBox();
                paperGroup.emitPoints(LayerStyle2.BLACK_THAWED_STYLE,
                                         bbox, Transform.IDENTITY, dxf.getDefaultLayer(), false);
                ls *= Vector22.lengthXY(bbox.getSize());
                paperGroup = (FlatGroup)paperGroup.filter(Transform.IDENTITY,
                                                          dxf.getDefaultLayer(),
                                                          new LineType(dxf.findLinetype("CONTINUOUS"), 1), ecache, ls);
            }
            else {
                paperGroup = (FlatGroup)paperGroup.filter(Transform.IDENTITY,
                                                          dxf.getDefaultLayer(),
                                                          new LineType(dxf.findLinetype("CONTINUOUS"), 1), ecache);
            }
        }
        // Set even when both spaces were empty and nothing was converted.
        dxf.setProgress(1.0);
    }

    /**
     * Whether the extrusion points along +Z, as DxfEntity tests it.
     */
    private static boolean hasDefaultExtrusion(final DxfEntity entity)
    {
        final Vector3 e = entity.getExtrusion();
        return e.getX() == 0.0 && e.getY() == 0.0 && e.getZ() > 0.0;
    }

    /**
     * Get the block cache. It is cleared by {@link #visit(DxfFile)}.
     * @return the block cache map
     */
    public final Map getBlockCache()
    {
        return blockCache;
    }

    /**
     * Checks whether an entity is left out of the conversion here.
     *
     * @param entity entity to be checked
     * @param context the current context
     * @return <CODE>true</CODE> if the superclass accepts the entity or the entity is invisible,
     *         in which case it is not converted here
     */
    private boolean isConvertible(final DxfEntity entity, FlatAttributes context)
    {
        // A true result means skip. Every visit method converts only when this returns false.
        return super.accept(entity, context) || entity.isInvisible();
    }

    /**
     * Convert a block definition.
     *
     * @param block entity to be converted
     * @param context the parent context
     */
    @Override
    protected final void convertBlock(DxfBLOCK block, FlatAttributes context)
    {
        Collection objects = block.getEntityCollection().getObjects();

        DxfBLOCK_RECORD blockRecord;
        DxfSORTENTSTABLE sortEntsTable;

        // The sort table is looked up through the block record with the block's name. Without one,
        // the block's own order is kept.
        if (sortEntities &&
            (blockRecord = block.getDocument().getBlockRecord(block.getName())) != null &&
            (sortEntsTable = blockRecord.getSortEntsTable()) != null) {
            objects = sortEntsTable.sortEntries(objects);
        }

        // The group carries no transform of its own. Placement comes from the node of the
        // inserting reference.
        TransformedFlatNode groupNode = nodeFactory.createBlock(Transform.IDENTITY, objects.size());

        FlatAttributes innerContext = wrapContext(groupNode, context);

        for (DxfEntity entity : (Collection<DxfEntity>) objects) {
            entity.accept(this, innerContext);
        }
        // Added after all children are converted, and added even when the block is empty.
        context.add(groupNode);
    }

    /**
     * Convert an entity container.
     * Parallel to the block definition (see {@link #convertBlock(DxfBLOCK, FlatAttributes)}),
     * this group will <I>not</I> have any modifications.
     * @param group group to convert
     * @param context the parent context
     */
    @Override
    public final void convertEntityGroup(ObjectContainer group, FlatAttributes context)
    {
        TransformedFlatNode groupNode = nodeFactory.createBlock(Transform.IDENTITY, group.size());

        FlatAttributes innerContext = wrapContext(groupNode, context);

        for (DxfEntity entity : (Collection<DxfEntity>) group.getObjects()) {
            entity.accept(this, innerContext);
        }
        context.add(groupNode);
    }

    /**
     * Delegates to {@link #isConvertible(DxfEntity, FlatAttributes)}.
     */
    @Override
    protected final boolean accept(DxfEntity source, Object data)
    {
        // data must be a FlatAttributes, otherwise the cast throws ClassCastException.
        return isConvertible(source, (FlatAttributes)data);
    }

    /*
     ******************************************************************
     * implementation for interface EntityVisitor
     ******************************************************************
     */

    /**
     * Method dispatcher for group containers.
     *
     * @param group group to split and convert
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final ObjectContainer group, Object data)
    {
        // data must be a FlatAttributes, as for all visit methods here.
        convertEntityGroup(group, (FlatAttributes)data);
    }

    /**
     * OLE entities are not drawn.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfOLE2FRAME source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (isConvertible(source, context)) {
        }
    }

    /**
     * Deprecated OLE entities are not drawn.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfOLEFRAME source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (isConvertible(source, context)) {
        }
    }

    /**
     * Convert a block reference into the representation as a flat
     * drawing structure.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfACIDBLOCKREFERENCE source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (!isConvertible(source, context)) {
            DxfBLOCK block = source.getBlock();
            // A reference without a resolvable block adds nothing.
            if (block != null) {
                AffineMatrix2D mm = new AffineMatrix2D(source.getTransform());
                // The reference's transform sits on this node, so the block's own group stays at
                // identity.
                TransformedFlatNode t = nodeFactory.createBlock(mm, 1);
                block.accept(this, createContext(t, context, true));
                // Style is attached after the block contents are converted, and the node goes into
                // the parent last.
                attachStyle(t, source);
                context.add(t);
            }
        }
    }

    /**
     * WIPEOUT entities are not drawn.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfWIPEOUT source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (isConvertible(source, context)) {
        }
    }

    /**
     * IMAGE entities are not drawn.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfIMAGE source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (isConvertible(source, context)) {
        }
    }

    /**
     * Convert an ACAD TABLE entity into the representation as a flat drawing
     * structure.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfACAD_TABLE source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (!isConvertible(source, context)) {
            DxfBLOCK block = source.getBlock();
            // A table without a block adds nothing.
            if (block != null) {
                AffineMatrix2D mm = new AffineMatrix2D(source.getTransform());
                TransformedFlatNode t = nodeFactory.createBlock(mm, 1);
                block.accept(this, createContext(t, context, true));
                attachStyle(t, source);
                context.add(t);
            }
        }
    }

    /**
     * Convert an MLINE entity into the representation as a flat drawing
     * structure. The effective geometry is created by
     * {@link DxfMLINE#buildElements()}.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfMLINE source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (!isConvertible(source, context)) {
            LtypeBinding elements[];
            // An MLINE with no built elements adds nothing.
            if ((elements = source.buildElements()).length > 0) {
                TransformedFlatNode t = nodeFactory.createBlock(Transform.IDENTITY, elements.length);
                for (LtypeBinding element : elements) {
                    // Reversed elements become a filled shape built from their polyline vertices.
                    // They get no line type handling.
                    if (element.isReversed()) {
                        source.getSegments().get(0);
                        Polyline path = element.getStyle();
                        ControlPointShape cps = Areas.newContour(path.getVertexCount());
                        for (Point33 v : (Collection<Point33>) path.getVertices()) {
                            cps.addPoint(new Point2D.Double(v.x, v.y));
                        }
                        FlatVisitable fs = nodeFactory.createShape(cps, true);
                        fs.setColor(element.getColor());
                        t.addChild(fs);
                    }
                    else {
                        final double ltscale = source.getLinetypeScale();
                        final LineType linetype;
                        // The order of these tests matters. A usable line type with a nonzero
                        // scale returns null before the zero-scale test is reached.
                        if (!isLineScaled()) {
                            linetype = LineType.CONTINUOUS;
                        }
                        else if (DxfLTYPE.isUsable(element.getLinetype(), source.getLayer()) && ltscale != 0) {
                            // A null line type is passed on to emitPrimitive.
                            linetype = null;
                        }
                        else if (ltscale == 0) {
                            // A zero scale always gives a continuous line, whatever the line type
                            // is.
                            linetype = LineType.CONTINUOUS;
                        }
                        else {
                            DxfLAYER layer = DxfLAYER.resolve(source.getLayer(), context.getLayer());
                            LineTypeDefinition2 lt = DxfLTYPE.resolveFor(element.getLinetype(),
                                                                         layer,
                                                                         context.getLineType());
                            // Example: a style scale of 2 and an entity scale of 0.5 give a
                            // pattern scale of 1.
                            linetype = new LineType(lt, source.getScaleFactor() * ltscale);
                        }
                        // Every element gets the element's own colour, not the entity's.
                        FlatVisitable fp = emitPrimitive(element.getStyle(), linetype, true, ltscale, context);
                        fp.setColor(element.getColor());
                        t.addChild(fp);
                    }
                }
                attachStyle(t, source);
                context.add(applyOverride(t, source, false));
            }
        }
    }

    /**
     * Convert a TOLERANCE entity into the representation as a flat drawing
     * structure.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfTOLERANCE source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (!isConvertible(source, context)) {
            convertProxyBody(source, source, context);
        }
    }

    /**
     * Convert a REGION entity into the representation as a flat drawing
     * structure. This entity holds an ACIS solid model.
     *
     * @param region entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfREGION region, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (!isConvertible(region, context)) {
            try {
                final SatDocument doc = region.getAcisModel();
                // Each index record becomes one open polyline over the shared vertex array.
                GeometryBuilder builder = doc.createBody(new ClipTolerance(0.01, false));
                IndexSource indices[] = builder.buildRecords();
                Point33 vertices[] = builder.getEntities();
                FlatGroup group = new FlatGroup(indices.length);
                for (IndexSource src : indices) {
                    int[] index = src.getIndices();
                    FlatPolyline fp = new FlatPolyline(index.length);
                    // Indices must lie inside vertices, otherwise ArrayIndexOutOfBoundsException
                    // escapes the catch below.
                    for (int vertexIndex : index) {
                        fp.addVertex(vertices[vertexIndex].x, vertices[vertexIndex].y);
                    }
                    group.addChild(fp);
                }
                attachStyle(group, region);
                context.add(group);
            }
            catch (AcisException ex) {
                Debug.warning("Exception when converting %0: %1", region, ex);
            }
        }
    }

    /**
     * VIEWPORT entities are not drawn.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfVIEWPORT source, Object data)
    {
        FlatAttributes context = (FlatAttributes)data;
        if (isConvertible(source, context)) {
        }
    }

    /**
     * Convert a LEADER entity into the representation as a flat drawing structure.
     * Spline leaders are not drawn.
     * With a hook line and a valid annotation, an end point towards the
     * annotation is added to the path.
     * With the default extrusion and at least two vertices an arrow head
     * is added, either from the dimension block or as a default shape.
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfLEADER source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (!isConvertible(source, context)) {
            final List points;
            // A leader without vertices adds nothing.
            if (!(points = source.getVertices()).isEmpty()) {
                final HeaderValueReader hcr = source.createDimContext();
                // Spline leaders add nothing at all, including no arrow head.
                if (!source.isSplinePath()) {
                    // Room for one extra point when a hook line end point may be appended.
                    ShapeClipper clip = nodeFactory.createLeader(points.size() + (source.isHasHookline() ? 1 : 0));
                    Point3 last = null;
                    for (Point3 p : (List<Point3>) points) {
                        clip.acceptsArc(p);
                        last = p;
                    }
                    // The hook point needs a resolvable annotation entity. Otherwise the path ends
                    // at the last vertex.
                    if (source.isHasHookline() && last != null) {
                        DxfEntity annot;
                        if ((annot = (DxfEntity)DxfHandle.findIn(source.getAnnotationHandle(), DxfEntity.class)) != null) {
                            Vector3 dxv = source.getHorizontalDir().normalize();
                            BoundingBox bbox;
                            if (!(bbox = annot.getGeometry()).isEmpty()) {
                                // Horizontal placement needs DIMTAD zero and DIMTVP between -0.7
                                // and 0.7 inclusive. Example: DIMTAD 0 and DIMTVP 0.5 give
                                // horizontal.
                                boolean standardHl = hcr.readShort("DIMTAD") != 0;
                                double tvp = hcr.readDoubleZero("DIMTVP");
                                boolean horiz = !standardHl && (tvp >= -0.7) && tvp <= 0.7;
                                Vector3 dir;
                                if (horiz) {
                                    // Direction to the far corner when the last point lies past
                                    // the box minimum along the horizontal, otherwise to the
                                    // centre.
                                    if (last.vectorFrom(bbox.getMin()).dot(dxv) > 0.0) {
                                        dir = bbox.getMax().vectorFrom(last);
                                    }
                                    else {
                                        dir = bbox.getCenter().vectorFrom(last);
                                    }
                                }
                                else if (!source.isHookLineParallel()) {
                                    dir = bbox.getMax().vectorFrom(last);
                                }
                                else {
                                    dir = bbox.getCenter().vectorFrom(last);
                                }
                                // end point of the hook line along the horizontal direction
                                final Vector3 dev = dxv.divide(dxv.dot(dir));
                                final Point3 p = last.translate(dev);
                                clip.acceptsArc(p);
                            }
                        }
                    }
                    // The path is added before any arrow head, so the arrow comes after it in the
                    // parent.
                    attachStyle(clip, source);
                    FlatVisitable appPart = applyOverride(clip, source, false);
                    context.add(appPart);
                    // Arrow heads need the default extrusion and at least two vertices.
                    if (source.hasDefaultExtrusion() && points.size() >= 2) {
                        DxfBLOCK arrow = hcr.getDimBlock(source.getDocument());
                        if (arrow == null) {
                            FlatVisitable fs;
                            Shape s = source.createArrowhead(hcr);
                            Transform2 mm = source.unitArrowTransform();
                            // The built-in arrow needs both a shape and a transform, otherwise no
                            // arrow is drawn.
                            if (s != null && mm != null) {
                                fs = nodeFactory.createShape(s, true);
                                fs.applyTransform(new AffineMatrix2D(mm));
                                attachStyle(fs, source);
                                appPart = applyOverride(fs, source, false);
                                context.add(appPart);
                                // Both branches end here, so the user block path below runs only
                                // when a dimension block exists.
                                return;
                            }
                            return;
                        }
                        // User arrow
                        TransformedFlatNode appPart2 = nodeFactory.createBlock(new AffineMatrix2D(source.scaledArrowTransform(hcr)), 1);
                        arrow.accept(this, wrapContext(appPart2, context));
                        attachStyle(appPart2, source);
                        context.add(applyOverride(appPart2, source, false));
                    }
                }
            }
        }
    }

    /**
     * Convert a HATCH entity into the representation as a flat drawing structure.
     * With the default extrusion the filled boundary is used, otherwise
     * the unfilled pattern shape.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfHATCH source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (!isConvertible(source, context)) {
            FlatVisitable fv = null;
            // Default extrusion gives the filled boundary. Any other extrusion gives the unfilled
            // pattern shape for the current line scale mode.
            if (hasDefaultExtrusion(source)) {
                final Shape hatch;
                if ((hatch = source.getBoundaryShape()) != null) {
                    fv = nodeFactory.createShape(hatch, true);
                }
            }
            else {
                final Shape hatch;
                if ((hatch = source.getPatternShape(lineScaleSettings.getRowCount())) != null) {
                    fv = nodeFactory.createShape(hatch, false);
                }
            }
            // No shape from either branch means nothing is added.
            if (fv != null) {
                attachStyle(fv, source);
                context.add(applyOverride(fv, source, true));
            }
        }
    }

    /**
     * Convert a MTEXT entity into the representation as a flat drawing
     * structure.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfMTEXT source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (!isConvertible(source, context)) {
            convertProxyBody(source, source, context);
        }
    }

    /*
     * Implementation for polymorphic entity types:
     */

    /**
     * Convert a SPLINE entity into the representation as a flat drawing
     * structure, using the computed path of the spline.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfSPLINE source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (!isConvertible(source, context)) {
            Polyline path = source.computePath();
            // A spline without a computed path adds nothing.
            if (path != null) {
                FlatVisitable fv = convertWithStyle(path, source, context);
                attachStyle(fv, source);
                context.add(applyOverride(fv, source, false));
            }
        }
    }

    /**
     * Convert a ELLIPSE entity into the representation as a flat drawing
     * structure, using a polyline approximation of the ellipse.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfELLIPSE source, Object data)
    {
        final FlatAttributes context = (FlatAttributes)data;
        if (!isConvertible(source, context)) {
            // sizeLimit controls the polyline approximation of the ellipse.
            FlatVisitable fv = convertWithStyle(source.getPolyline(sizeLimit), source, context);
            attachStyle(fv, source);
            context.add(fv);
        }
    }

    /**
     * Convert a LWPOLYLINE entity into the representation as a flat drawing
     * structure. The vertices define the corners; flag bit 1 (closed)
     * and flag bit 0x80 (linetype pattern generation) are passed on.
     *
     * @param source entity to be converted
     * @param data send down chain, must be {@link FlatAttributes}
     */
    @Override
    public final void visit(final DxfLWPOLYLINE source, Object data)
    {
        FlatAttributes context = (FlatAttributes)data;
        if (!isConvertible(source, context)) {
            // Example: flags 0x81 set both closed and pattern generation, while flags 0x80 alone
            // leaves the path open.
            final boolean autoClose = (source.getFlags() & 1) != 0;
            final boolean plineGen = (source.getFlags() & 0x80) != 0;
            FlatVisitable fv = convertPathArray(source.getVertices(), source, autoClose, plineGen, context);
            attachStyle(fv, source);
            context.add(fv);
        }
    }
}
