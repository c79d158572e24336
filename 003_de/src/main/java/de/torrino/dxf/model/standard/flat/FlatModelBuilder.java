/*
 * Walks a parsed DXF file as a visitor and turns its entities into a tree of flat nodes made by
 * nodeFactory, rooted at modelGroup. visit(DxfFile) builds the root group, sends every forward
 * entity through the type-specific visit methods, and then filters the finished tree. Each visit
 * method gets a FlatAttributes context, builds one or more nodes, copies the entity's style onto
 * them with entityStyler, and adds the result to that context. INSERT and DIMENSION wrap a block
 * in a transformed group and visit it with a child context. Converted blocks are cached by name in
 * blockCache. lineScaleSettings decides whether line types are applied and how far the final
 * filter pass depends on the drawing size.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Dxf3DFACE;
import de.torrino.dxf.file.DxfARC;
import de.torrino.dxf.file.DxfATTDEF;
import de.torrino.dxf.file.DxfATTRIB;
import de.torrino.dxf.file.DxfAttributeBase;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfCIRCLE;
import de.torrino.dxf.file.DxfDIMENSION;
import de.torrino.dxf.file.DxfINSERT;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLINE;
import de.torrino.dxf.file.DxfPOINT;
import de.torrino.dxf.file.DxfPOLYLINE;
import de.torrino.dxf.file.DxfQuadrilinearBase;
import de.torrino.dxf.file.DxfSHAPE;
import de.torrino.dxf.file.DxfSOLID;
import de.torrino.dxf.file.DxfTEXT;
import de.torrino.dxf.file.DxfTRACE;
import de.torrino.dxf.file.DxfVERTEX;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.ObjectContainer;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.HeaderSection;
import de.torrino.dxf.file.Polyline;
import de.torrino.dxf.file.TextLayout;
import de.torrino.dxf.file.LineTypeDefinition;
import de.torrino.dxf.file.FontLoadResult;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.dxf.file.Dimensional;
import de.torrino.dxf.file.FontProvider;
import de.torrino.dxf.file.EntityVisitor4;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import unnamed.EntityTypeFilter;
import unnamed.LayerStyle2;
import unnamed.DefaultViewOptions;
import unnamed.ViewOptions;
import unnamed.EntityCopier;
import unnamed.BoundingBox;
import unnamed.Areas;
import unnamed.ReadablePoint2D;
import unnamed.Point2;
import unnamed.Point3;
import unnamed.Transform;
import unnamed.Transform2;
import unnamed.AffineTransform2;
import unnamed.Vector22;
import unnamed.AffineMatrix2D;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.GeometryFactory;

/**
 * Converts the entities of a DXF file into a flat node model.
 */

public class FlatModelBuilder extends EntityTypeFilter implements EntityVisitor4 {

    /**
     * Tessellation limit passed to circles and arcs; the constructor sets it to 36.
     */
    protected final int sizeLimit;
    /**
     * Maps a block name to its converted node; it is filled by visit(DxfBLOCK), so every later
     * reference to the same name adds the first conversion again.
     */
    private Map blockCache = new HashMap();
    /**
     * Root of the converted model; it stays null when the file has no forward entities and is
     * replaced by the result of the filter pass.
     */
    protected TransformedFlatNode modelGroup;
    protected TransformedFlatNode paperGroup;
    /**
     * Creates every node this builder emits: blocks, paths, leaders and shapes.
     */
    protected FlatFactory nodeFactory = new FlatEntityFactory();
    /**
     * Copies an entity's style onto a node in attachStyle; it can be replaced through
     * setEntityStyler.
     */
    private EntityCopier entityStyler = new EntityCopier(false, true, false);

    /**
     * Supplies the linetype switch (isUsingLinestyles) and the size-relative factor (getSpacingX)
     * used after conversion.
     */
    protected final DefaultViewOptions lineScaleSettings = new DefaultViewOptions();

    static {
        // Registers this package's resource bundle with I18n once, when the class loads.
        I18n.addAppResourceBase("de.torrino.dxf.model.standard.flat.ModelStandardFlatResourceBundle");
        Collections.synchronizedMap(new HashMap<>());
    }

    //-----------------------------------------------------------------------

    public FlatModelBuilder() {
        // Delegates to the private constructor with no preferences.
        this(null);
    }

    private FlatModelBuilder(Preferences settings) {
        // Fixes the tessellation limit used for every circle and arc this builder converts.
        sizeLimit = 36;
    }

    /**
     * Takes the given options into lineScaleSettings; call it before visit(DxfFile) so the
     * linetype switch and scale factor affect the conversion.
     */
    public final void addSettingsListener(ViewOptions viewOptions) {
        lineScaleSettings.copyFrom(viewOptions);
    }

    /**
     * Replaces the styler used by attachStyle; set it before visiting so that all nodes get the
     * same styling.
     */
    final public void setEntityStyler(EntityCopier styler) {
        this.entityStyler = styler;
    }

    @Override
    public void visit(DxfFile file) {
        // Only forward entities are converted; the default layer becomes the base layer of the
        // root group.
        final EntitySection entitySection = file.getEntities();
        final DxfLAYER defaultLayer = file.getDefaultLayer();

        //
        // Process forward entities:
        //
        final Collection forwardEntities = entitySection.getForwardEntities();
        // The entity count is the denominator of the progress ratio reported per converted entity.
        final int forSize = forwardEntities.size();
        int convCount = 0;
        // The root group is sized for one child per entity, and none is made for an empty section.
        modelGroup = !forwardEntities.isEmpty() ? nodeFactory.createBlock(Transform.IDENTITY, forwardEntities.size()) : null;
        final EntityCache cache = new EntityCache();
        if (modelGroup != null) {
            // White, the default layer and CONTINUOUS are the base attributes of the root group.
            modelGroup.setColor(Color2.WHITE);
            modelGroup.setLayer(defaultLayer);
            modelGroup.setLineType(LineTypeDefinition2.CONTINUOUS);

            // With no parent, wrapContext gives the root context inherit == false, so
            // emitPrimitive contours continuous or styled paths directly in model space.
            FlatAttributes attr = wrapContext(modelGroup, null);
            for (Iterator it = forwardEntities.iterator(); it.hasNext();) {
                DxfEntity entity = (DxfEntity)it.next();
                Debug.trace("Converting model space entity %0", entity);
                entity.accept(this, attr);
                // Progress is reported after each entity, e.g. the 3rd of 10 reports 3 and 10.
                file.setProgressRatio(++convCount, forSize);
            }
            // A positive spacing factor makes the filter argument relative to the size of the
            // drawing.
            final double scale = lineScaleSettings.getSpacingX();
            if (scale > 0) {
                BoundingBox bb = new BoundingBox();
                // Collects the points of the whole tree into bb so that its size can be measured.
                modelGroup.emitPoints(LayerStyle2.BLACK_THAWED_STYLE, bb, Transform.IDENTITY, file.getDefaultLayer(), false);
                // The extra argument is factor times the length of the box diagonal, e.g. a 200 by
                // 150 box gives 250, and factor 0.001 gives 0.25.
                modelGroup = (TransformedFlatNode)modelGroup.filter(Transform.IDENTITY, file.getDefaultLayer(), new LineType(file.findLinetype("CONTINUOUS"), 1.0), cache, scale * Vector22.lengthXY(bb.getSize()));
            } else {
                // Without a positive factor the filter runs with no size-dependent argument.
                modelGroup = (TransformedFlatNode)modelGroup.filter(Transform.IDENTITY, file.getDefaultLayer(), new LineType(file.findLinetype("CONTINUOUS"), 1.0), cache);
            }
        }

        // Progress ends at 1.0 even when no entity was converted.
        file.setProgress(1.0);
    }

    //-----------------------------------------------------------------------

    protected void convertBlock(DxfBLOCK blockDefinition, FlatAttributes parentContext) {
        // Lets the block's entity collection dispatch itself to this visitor with the given
        // context.
        blockDefinition.getEntityCollection().accept(this, parentContext);
    }

    //-----------------------------------------------------------------------

    protected final FlatVisitable convertPathArray(Dimensional[] values, DxfEntity proto, boolean closed, boolean filled, FlatAttributes parentContext) {
        // Builds a polyline from the vertices (closed decides whether it is closed), styles it
        // with filled as the flag emitPrimitive negates, and applies the entity's transform if it
        // has one.
        return applyOverride(convertStyledEntity(Polyline.fromVertices(values, closed), proto, filled, parentContext), proto,  true);
    }

    /**
     * Always passes true as the closed flag, so emitPrimitive receives !closed == false.
     */
    protected final FlatVisitable convertWithStyle(Polyline target, DxfEntity proto, FlatAttributes parentContext) {
        return convertStyledEntity(target, proto, true, parentContext);
    }

    /**
     * Picks the line type, then emits the primitive. Styles off gives a plain CONTINUOUS type.
     * Styles on with an invalid type or a linetype scale of 0 gives CONTINUOUS for scale 0,
     * otherwise the pattern found from the context's layer and line type. A valid type with a
     * nonzero scale gives null, which sends emitPrimitive to its styled branch.
     */
    private FlatVisitable convertStyledEntity(Polyline target, DxfEntity proto, boolean closed, FlatAttributes parentContext) {
        final double lineScale = proto.getLinetypeScale();
        final LineType lineType;
        if (!lineScaleSettings.isUsingLinestyles()) {
            lineType = new LineType("CONTINUOUS", null, 0);
        } else {
            if (!proto.isLineTypeValid() || lineScale == 0) {
                // The pattern length factor is unit scale times linetype scale, e.g. 1.0 × 2 gives
                // 2.0.
                lineType = (lineScale == 0) ? new LineType("CONTINUOUS", null, 0) : new LineType(proto.getLineTypePattern(parentContext.getLayer(), parentContext.getLineType()), proto.getDocument().getUnitScale() * lineScale);
            } else {
                lineType = null;
            }
        }
        return emitPrimitive(target, lineType, closed, lineScale, parentContext);
    }

    /**
     * A non-null type that is continuous, or any non-null type in a context that does not inherit,
     * is contoured now in the context's transform. A null type, or a dashed type under an
     * inheriting context, is kept as a styled path that carries the type and scale.
     */
    protected final FlatVisitable emitPrimitive(Polyline target, LineType lineType, boolean closed, double lineScale, FlatAttributes parentContext) {
        if (lineType != null && (lineType.isContinuous() || !parentContext.getInherit())) {
            // Pattern repetitions are capped at LineTypeDefinition.MAX_REPETITIONS; the last
            // argument is the negated closed flag.
            target.buildContoursWithOffset(lineType, new AffineTransform2(parentContext.getTransform()), LineTypeDefinition.MAX_REPETITIONS, !closed);
            // Contours containing curves become a path, all others a filled path.
            if (target.hasCurves()) {
                return nodeFactory.createPath(target);
            } else {
                return nodeFactory.createFilledPath(target);
            }
        } else {
            return nodeFactory.createStyledPath(target, lineType, lineScale, !closed);
        }
    }

    //-----------------------------------------------------------------------

    private void convertQuadrilinear(final DxfQuadrilinearBase entity, final FlatAttributes parentContext) {
        // Corners are reordered before use, and the leader is sized for exactly that many points.
        final List list = DxfQuadrilinearBase.reorderCorners(entity.getCornerList(true));
        ShapeClipper leader = nodeFactory.createLeader(list.size());
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            leader.acceptsArc((Point3) iter.next());
        }
        // reset is called only when there are more than two corners, the same call used for closed
        // mesh lines and faces below.
        if (list.size() > 2) {
            leader.reset();
        }
        attachStyle(leader, entity);
        parentContext.add(applyOverride(leader, entity, true));
    }

    //-----------------------------------------------------------------------

    private void convertAttribute(DxfAttributeBase entity, FlatAttributes parentContext) {
        // The attribute mode comes from the header, and 1 is assumed when there is no header.
        final HeaderSection gs = entity.getDocument().getHeader();
        switch (gs != null ? gs.getAttMode() : 1) {
            // Mode 0 hides every attribute.
            case 0:
                return;
            // Mode 1 skips invisible attributes and falls through to the break for visible ones.
            case 1:
                if (!entity.isVisible()) {
                    return;
                }
            // Mode 2 draws all attributes, and any other mode draws none.
            case 2:
                break;
            default:
                return;
        }

        // The attribute is rendered as text, acting as its own font provider.
        convertProxyBody(entity, entity, parentContext);
    }

    //-----------------------------------------------------------------------

    public void convertEntityGroup(ObjectContainer attributes, FlatAttributes parentContext) {
        // The group is sized from the container and gets a child context that inherits only if the
        // parent does.
        final TransformedFlatNode attributeGroup = nodeFactory.createBlock(Transform.IDENTITY, attributes.size2());
        final FlatAttributes attribContext = wrapContext(attributeGroup, parentContext);

        for (final Iterator it = attributes.getObjects().iterator(); it.hasNext();) {
            ((DxfEntity)it.next()).accept(this, attribContext);
        }

        // The group is added to the parent after all its children are converted.
        parentContext.add(attributeGroup);
    }

    //-----------------------------------------------------------------------

    static protected FlatVisitable applyOverride(FlatVisitable contour, DxfEntity entity, boolean contoured) {
        // A null contour passes through unchanged, so callers may hand over a missing node.
        if (contour == null) {
            return null;
        }
        // Only contoured callers (path arrays, quadrilaterals, circles, arcs) get the entity's
        // transform; shapes, points, lines and 3D faces pass false and are returned as they are.
        if (contoured) {
            final Transform2 trafo = entity.getTransformIfSet();
            if (trafo != null) {
                contour.applyTransform(new AffineMatrix2D(trafo));
            }
        }

        return contour;
    }

    /**
     * Null targets are skipped, e.g. a POLYLINE mesh with no faces.
     */
    protected final void attachStyle(FlatVisitable target, DxfEntity entity) {
        if (target != null) {
            entityStyler.copyPolyline(target, entity);
        }
    }
    //-----------------------------------------------------------------------

    public final TransformedFlatNode getModelGroup() {
        return modelGroup;
    }

    //-----------------------------------------------------------------------

    public final TransformedFlatNode getPaperGroup() {
        return paperGroup;
    }

    //-----------------------------------------------------------------------

    protected final void convertProxyBody(DxfEntity entity, FontProvider fontProvider, FlatAttributes parentContext) {
        // Loads the entity's text outlines. When there are none, nothing is added; otherwise a
        // block looked up by font name is transformed by the font info and gets one path per text
        // layout, coloured by its character set.
        final FontLoadResult fontProxy = fontProvider.loadFont(null);
        if (fontProxy.hasFonts()) {
            final TransformedFlatNode textGroup = nodeFactory.findBlock(fontProvider.getFontName());
            textGroup.applyTransform(new AffineMatrix2D(fontProxy.getFontInfo()));

            for (TextLayout txt: fontProxy.getFonts()) {
                final FlatVisitable path = nodeFactory.createPathFromFV(txt);
                path.setColor(txt.getCharSet());
                textGroup.addChild(path);
            }
            attachStyle(textGroup, entity);
            parentContext.add(textGroup);
        }
    }

    //-----------------------------------------------------------------------

    public final boolean isLineScaled() {
        // Reports the same switch that convertStyledEntity checks before it builds line types.
        return lineScaleSettings.isUsingLinestyles();
    }

    //-----------------------------------------------------------------------

    protected final FlatAttributes wrapContext(TransformedFlatNode newNode, FlatAttributes parentContext) {
        // Inheritance only continues a chain that is already inheriting, so root and attribute
        // contexts under a non-inheriting parent never inherit.
        return createContext(newNode, parentContext, parentContext != null && parentContext.getInherit());
    }

    //-----------------------------------------------------------------------

    protected static FlatAttributes createContext(TransformedFlatNode newNode, FlatAttributes parentContext, boolean inherit) {
        return new FlatAttributes(parentContext, newNode, inherit);
    }

    //-----------------------------------------------------------------------

    @Override
    public final void visit(DxfEntity entity, Object context) {
        // Entity types with no specific visit method are logged and produce no node.
        Debug.warning("Cannot convert unknown entity: " + entity);
    }

    @Override
    public void visit(ObjectContainer attributes, Object context) {
        convertEntityGroup(attributes, (FlatAttributes)context);
    }

    @Override
    public final void visit(DxfATTRIB entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        // A true result from accept means the filter excludes this entity, so it is skipped; every
        // visit method below follows the same rule.
        if (!accept(entity, flatAttributes)) {
            convertAttribute(entity, flatAttributes);
        }
    }

    @Override
    public final void visit(DxfATTDEF entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        // Attribute definitions also need a valid prompt before they are drawn.
        if (!accept(entity, flatAttributes) && entity.isPromptValid()) {
            convertAttribute(entity, flatAttributes);
        }
    }

    @Override
    public final void visit(DxfTRACE entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (!accept(entity, flatAttributes)) {
            convertQuadrilinear(entity, flatAttributes);
        }
    }

    @Override
    public final void visit(DxfTEXT entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (!accept(entity, flatAttributes)) {
            convertProxyBody(entity, entity, flatAttributes);
        }
    }

    @Override
    public final void visit(DxfSOLID entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (!accept(entity, flatAttributes)) {
            convertQuadrilinear(entity, flatAttributes);
        }
    }

    @Override
    public final void visit(DxfSHAPE entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (accept(entity, flatAttributes)) {
            return;
        }

        // Entities without a shape produce nothing. The path is built with getTransform3 and
        // passed as not contoured, so applyOverride adds no transform.
        final Shape shape = entity.getShape();
        if (shape != null) {
            final FlatVisitable shapeContour = nodeFactory.createShape(Areas.newPath(shape, entity.getTransform3()), false);
            attachStyle(shapeContour, entity);
            flatAttributes.add(applyOverride(shapeContour, entity, false));
        }
    }

    @Override
    public final void visit(DxfPOLYLINE entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (accept(entity, flatAttributes)) {
            return;
        }

        FlatVisitable visitable;
        short flags;
        // Bit 0x40 is the polyface mesh flag of the DXF standard. Vertices with their own 0x40 bit
        // give positions, and the others are face records of up to four 1-based references, where
        // a negative value ends a visible run.
        if (((flags = entity.getFlags()) & 0x40) != 0) {
            // Initial capacities come from the M and N counts, capped at the vertex count and at
            // least 1; without counts the defaults are 16 positions and 4 faces.
            final int listSize = Math.max(entity.getVertices().size2(), 1);
            int ind = 0, cnt = entity.getMeshMCount() > 0 ? Math.min(entity.getMeshMCount(), listSize) : 16;
            Point22[] iVertices = new Point22[cnt];
            int frames = 0, max = entity.getMeshNCount() > 0 ? Math.min(entity.getMeshNCount(), listSize) : 4;
            int[] mesh = new int[max * 4];

            for (Iterator it = entity.getVertices().getObjects().iterator(); it.hasNext();) {
                DxfVERTEX vertex = (DxfVERTEX)it.next();
                if ((vertex.getFlags() & 0x40) != 0) {
                    // A full position array is doubled, e.g. from 16 to 32 slots.
                    if (ind == cnt) {
                        Point22[] tmp = new Point22[2 * cnt];
                        System.arraycopy(iVertices, 0, tmp, 0, cnt);
                        iVertices = tmp;
                        cnt *= 2;
                    }
                    iVertices[ind++] = new Point22(vertex.getPosition());
                } else {
                    // frames has already moved past max here, so the new array holds (max+1)×8
                    // ints, enough for the doubled max×4, e.g. max 4 gives 40 ints for 8 frames.
                    if (frames++ == max) {
                        int[] tmp = new int[frames * 8];
                        System.arraycopy(mesh, 0, tmp, 0, max * 4);
                        mesh = tmp;
                        max *= 2;
                    }
                    boolean zero = true;
                    final int[] refs = vertex.getReferences();
                    // Copies up to four references into the frame's slots and stops at the first
                    // zero.
                    for (int i = 0; i < 4 && i < refs.length; i++) {
                        mesh[i + (frames - 1) * 4] = refs[i];
                        if (refs[i] > 0) {
                            if (zero) {
                                zero = false;
                            }
                        } else {
                            if (refs[i] >= 0) {
                                // remaining slots of this frame stay zero
                                break;
                            }
                            zero = true;
                        }
                    }
                }
            }
            // From here cnt is the number of positions and max the number of faces actually read.
            if (ind != cnt) {
                cnt = ind;
            }
            if (frames != max) {
                max = frames;
            }
            // No face records means no group, so the visitable becomes null.
            TransformedFlatNode animation = max > 0 ? nodeFactory.createBlock(Transform.IDENTITY, max) : null;

            ShapeClipper frame = nodeFactory.createLeader(1);
            // Each face is walked as runs. A positive reference opens or extends a run, a negative
            // one adds its vertex and closes the run, and a zero or out-of-range reference stops
            // the face.
            for (int i = 0, j = 0; i < max; i++, j += 4) {
                boolean zero = true;
                for (int n = 0; n < 4; n++) {
                    int vIndex = mesh[j + n];
                    if (vIndex < -cnt || vIndex > cnt) {
                        break;
                    }
                    if (vIndex > 0) {
                        if (zero) {
                            // A new leader is sized for the references left in the face plus one
                            // closing point.
                            frame = nodeFactory.createLeader(4 - n + 1);
                            zero = false;
                        }
                        frame.acceptsSegment(iVertices[vIndex - 1]);
                    } else if (vIndex < 0) {
                        if (!zero) {
                            zero = true;
                            frame.acceptsSegment(iVertices[-vIndex - 1]);
                            animation.addChild(frame);
                        }
                    } else {
                        break;
                    }
                }
                // An open run is closed back to the face's first reference, e.g. refs 1,2,3,0 give
                // v1,v2,v3,v1, and refs 1,2,-3,4 give v1,v2,v3 and v4,v1.
                if (!zero) {
                    if (mesh[j] < 0) {
                        frame.acceptsSegment(iVertices[-mesh[j] - 1]);
                    } else if (mesh[j] > 0) {
                        frame.acceptsSegment(iVertices[mesh[j] - 1]);
                    }
                    animation.addChild(frame);
                }
            }
            visitable = animation;
        } else if ((flags & 0x30) != 0) {
            Iterator it;
            TransformedFlatNode animation;
            if (!(it = entity.getVertices().getObjects().iterator()).hasNext()) {
                animation = null;
            } else {
                boolean closedM = (entity.getFlags() & 1) != 0;
                boolean closedN = (entity.getFlags() & 0x20) != 0;
                int m, n;
                // With bit 4 set the sizes come from isDefaultNormal and getSmoothNDensity instead
                // of the mesh counts.
                if ((entity.getFlags() & 4) != 0) {
                    m = entity.isDefaultNormal();
                    n = entity.getSmoothNDensity();
                } else {
                    m = entity.getMeshMCount();
                    n = entity.getMeshNCount();
                }
                // The long product guards against overflow, and the check keeps the grid within
                // the vertices not flagged 0x10, so the reading loop below cannot run out.
                if (m < 0 || n < 0 || (long)m * n > countMeshVertices(entity)) {
                    Debug.warning("Invalid mesh dimensions: " + entity);
                    animation = null;
                } else {
                    // Column and row leaders are sized for their point count plus one when that
                    // direction is closed.
                    ShapeClipper[] cols = new ShapeClipper[n + (closedN ? 1 : 0)];
                    for (int i = 0; i < cols.length; i++) {
                        cols[i] = nodeFactory.createLeader(m + (closedM ? 1 : 0));
                    }
                    ShapeClipper[] rows = new ShapeClipper[m + (closedM ? 1 : 0)];
                    for (int i = 0; i < rows.length; i++) {
                        rows[i] = nodeFactory.createLeader(n + (closedN ? 1 : 0));
                    }

                    animation = nodeFactory.createBlock(Transform.IDENTITY, rows.length + cols.length);

                    // Vertices are read row by row, e.g. m=2, n=3 gives rows v0,v1,v2 and v3,v4,v5
                    // and columns v0,v3, v1,v4 and v2,v5.
                    for (int i = 0; i < m; i++) {
                        for (int j = 0; j < n; j++) {
                            DxfVERTEX vertex;
                            // skip vertices flagged with 0x10
                            while (((vertex = (DxfVERTEX)it.next()).getFlags() & 0x10) != 0)
                                ;
                            // Each vertex is added to its column and to its row.
                            cols[j].acceptsArc(vertex.getPosition());
                            rows[i].acceptsArc(vertex.getPosition());
                        }
                        // reset is called on rows when the N direction is closed.
                        if (closedN) {
                            rows[i].reset();
                        }
                        animation.addChild(rows[i]);
                    }
                    for (int i = 0; i < n; i++) {
                        // reset is called on columns when the M direction is closed.
                        if (closedM) {
                            cols[i].reset();
                        }
                        animation.addChild(cols[i]);
                    }
                }
            }
            visitable = animation;
        } else {
            // Other polylines become a path array: bit 1 gives closed and bit 0x80 gives filled.
            final boolean closedArray = (entity.getFlags() & 1) != 0;
            final boolean filledArray = (entity.getFlags() & 0x80) != 0;
            visitable = convertPathArray(entity.getDrawables(), entity, closedArray, filledArray, flatAttributes);
        }
        attachStyle(visitable, entity);
        flatAttributes.add(visitable);
    }

    /**
     * Counts vertices without the 0x10 flag, the same ones the mesh loop reads.
     */
    private static int countMeshVertices(DxfPOLYLINE entity) {
        int count = 0;
        for (Iterator vIt = entity.getVertices().getObjects().iterator(); vIt.hasNext();) {
            if ((((DxfVERTEX)vIt.next()).getFlags() & 0x10) == 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final void visit(DxfPOINT entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (!accept(entity, flatAttributes)) {
            // A point becomes a one-point leader at its position.
            final ShapeClipper target = nodeFactory.createLeader(1);
            target.acceptsArc(entity.getPosition());
            attachStyle(target, entity);
            final FlatVisitable visitable = applyOverride(target, entity, false);
            flatAttributes.add(visitable);
        }
    }

    @Override
    public final void visit(DxfLINE entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (!accept(entity, flatAttributes)) {
            // The line's points go through the same linetype choice as circles and arcs, but
            // without the entity transform.
            FlatVisitable visitable = convertWithStyle(entity.getPoints(), entity, flatAttributes);
            attachStyle(visitable, entity);
            visitable = applyOverride(visitable, entity, false);
            flatAttributes.add(visitable);
        }
    }

    @Override
    public final void visit(DxfINSERT entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (!accept(entity, flatAttributes)) {
            final DxfBLOCK bloc;
            // An insert without a resolved block produces nothing.
            if ((bloc = entity.getBlock()) == null) {
                return;
            }

            // The parts of the chain are extrusion, insert point, rotation and scale, nested in
            // that order with scale innermost.
            final Transform scaleTrafo = GeometryFactory.scale2D(entity.getScaleX(), entity.getScaleY());

            final Transform rotationTrafo = GeometryFactory.rotationOf(entity.getRotationRadians());

            final Transform objectToWorldCOSTrafo = GeometryFactory.transformFromMatrix(DxfEntity.createTransform(entity.getExtrusion()));

            final Transform offsetTrafo = GeometryFactory.negationOf(entity.getInsertPoint());

            // Arrays of more than one row or column build one cell per position inside a shared
            // group.
            if (entity.getRows() > 1 || entity.getColumns() > 1) {
                final ObjectContainer attribs = entity.getAttributes();
                // Attributes are added only when the extrusion is the default and attributes
                // exist.
                boolean attr = entity.hasDefaultExtrusion() && attribs != null;

                // The capacity is rows × columns, doubled with attributes, e.g. 3 rows by 2
                // columns with attributes gives 12.
                final TransformedFlatNode arrayGrp = nodeFactory.createBlock(
                                                             Transform.IDENTITY,
                                                             entity.getRows() * entity.getColumns() * (attr ? 2 : 1));
                attachStyle(arrayGrp, entity);
                // Cells inherit so that dashed types stay styled paths until the cell transforms
                // are known.
                final FlatAttributes arrayContext = createContext(arrayGrp, flatAttributes, true);

                for (int r = entity.getRows() - 1; r >= 0; --r) {
                    for (int c = entity.getColumns() - 1; c >= 0; --c) {

                        // The cell offset is column × column spacing by row × row spacing, e.g.
                        // c=2 with spacing 5 gives x=10.
                        final Vector22 rcOffset = new Vector22(c * entity.getColDist(), r * entity.getRowDist());
                        // The cell offset sits between rotation and scale, so it is rotated with
                        // the block but not scaled.
                        final Transform cellTrafo = objectToWorldCOSTrafo.concatenate(
                                                            offsetTrafo.concatenate(
                                                                    rotationTrafo.concatenate(
                                                                            GeometryFactory.negationOf((ReadablePoint2D) rcOffset).concatenate(
                                                                                    scaleTrafo))));

                        final TransformedFlatNode cell = nodeFactory.createBlock(cellTrafo, 1);
                        // When the block reaches visit(DxfBLOCK), the cached block node is reused,
                        // so every cell adds the same node.
                        bloc.accept(this, wrapContext(cell, arrayContext));
                        attachStyle(cell, entity);

                        arrayContext.add(cell);

                        // add attributes
                        if (attr) {
                            // Attribute cells are placed by the rotated, extruded cell offset
                            // only, and their context wraps the outer context rather than the
                            // array.
                            final Transform attrTrafo = GeometryFactory.negationOf((ReadablePoint2D)
                                                                objectToWorldCOSTrafo.transform(
                                                                        rotationTrafo.transform(rcOffset)));

                            final TransformedFlatNode attrCell = nodeFactory.createBlock(attrTrafo, 1);
                            convertEntityGroup(attribs, wrapContext(attrCell, flatAttributes));
                            arrayContext.add(attrCell);
                        }

                    }
                }
                flatAttributes.add(arrayGrp);
                return;
            }

            // now multiplex scale, rotate and offset
            final Transform m2wTrafo = objectToWorldCOSTrafo.concatenate(
                                               offsetTrafo.concatenate(
                                                       rotationTrafo.concatenate(
                                                               scaleTrafo)));

            // A single insert gets one transformed group with an inheriting context.
            final TransformedFlatNode bloc2 = nodeFactory.createBlock(m2wTrafo, 1);
            bloc.accept(this, createContext(bloc2, flatAttributes, true));
            attachStyle(bloc2, entity);
            flatAttributes.add(bloc2);

            // add attributes
            final ObjectContainer attribs;
            // Attributes go into an identity group under the outer context, so the insert
            // transform does not apply to them.
            if (entity.hasDefaultExtrusion() && (attribs = entity.getAttributes()) != null) {
                final TransformedFlatNode attrGroup = nodeFactory.createBlock(Transform.IDENTITY, 1);
                attachStyle(attrGroup, entity);
                convertEntityGroup(attribs, wrapContext(attrGroup, flatAttributes));
                flatAttributes.add(attrGroup);
            }
        }
    }

    @Override
    public final void visit(DxfDIMENSION entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (!accept(entity, flatAttributes)) {
            final DxfBLOCK bloc;
            if ((bloc = entity.getBlock()) == null) {
                return;
            }
            final AffineMatrix2D m2wTrafo;

            // With USE_INSERT_POINT the matrix is built from the insert point's x and y, the
            // origin when the point is missing, and the entity transform, if set, is
            // pre-concatenated.
            if (USE_INSERT_POINT) {
                Point33 p;
                if ((p = entity.getInsertPoint()) == null) {
                    p = new Point33();
                }
                m2wTrafo = new AffineMatrix2D(1, 0, p.x, 0, 1, p.y);
                final Transform2 t2;
                if ((t2 = entity.getTransformIfSet()) != null) {
                    m2wTrafo.preConcatenate(new AffineMatrix2D(t2));
                }
            } else {
                // Otherwise the dimension's own transform is used as it is.
                m2wTrafo = new AffineMatrix2D(entity.getTransform());
            }
            final TransformedFlatNode parent = nodeFactory.createBlock(m2wTrafo, 1);
            attachStyle(parent, entity);
            bloc.accept(this, wrapContext(parent, flatAttributes));
            flatAttributes.add(parent);
        }
    }

    @Override
    public final void visit(DxfCIRCLE entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (!accept(entity, flatAttributes)) {
            // Circles are tessellated within sizeLimit, styled, and then moved by the entity
            // transform if set.
            FlatVisitable visitable = convertWithStyle(entity.tessellate(sizeLimit), entity, flatAttributes);
            attachStyle(visitable, entity);
            visitable = applyOverride(visitable, entity, true);
            flatAttributes.add(visitable);
        }
    }

    @Override
    public final void visit(DxfBLOCK entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (accept(entity, flatAttributes)) {
            return;
        }

        // A cache hit skips conversion and just adds the existing node.
        TransformedFlatNode blk = (TransformedFlatNode)blockCache.get(entity.getName());

        if (blk == null) {
            final Point3 ref = entity.getBasePoint();
            // The matrix is built from the negated base point, so block contents are placed
            // relative to that point.
            final AffineMatrix2D m2wTrafo = new AffineMatrix2D(1, 0, -ref.getX(), 0, 1, -ref.getY());

            blk = nodeFactory.createNamedBlock(entity.getName(), m2wTrafo, 1);

            // An empty block that has primary text only logs the unsupported-xref warning and
            // stays an empty named block.
            if (entity.getEntityCollection().size2() == 0 && entity.getPrimaryText() != null) {
                entity.getDocument().warnFormat("warn!XRefUnsupported", entity.getName(), entity.getPrimaryText());
            } else {
                convertBlock(entity, wrapContext(blk, flatAttributes));
            }
            attachStyle(blk, entity);

            // The node is cached after its children are converted.
            blockCache.put(entity.getName(), blk);
        }
        flatAttributes.add(blk);
    }

    @Override
    public final void visit(DxfARC entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (!accept(entity, flatAttributes)) {
            // Arcs follow the same path as circles.
            FlatVisitable visitable = convertWithStyle(entity.tessellate(sizeLimit), entity, flatAttributes);
            attachStyle(visitable, entity);
            visitable = applyOverride(visitable, entity, true);
            flatAttributes.add(visitable);
        }
    }

    @Override
    public final void visit(Dxf3DFACE entity, Object context) {
        final FlatAttributes flatAttributes = (FlatAttributes)context;

        if (accept(entity, flatAttributes)) {
            return;
        }

        final List vertexList = entity.getVertices(true);
        // Only the low four bits are used: bit k hides the edge that starts at vertex k.
        final int invisibility = entity.getInvisibleEdges() & 0x0f;

        int frm;
        HeaderSection gs = entity.getDocument().getHeader();
        // Invisible edges are honoured unless the header's isSplFrame is set; if all four bits are
        // set, nothing is drawn.
        if ((gs == null || !gs.isSplFrame()) && invisibility != 0) {
            if (invisibility == 0x0f) {
                return;
            }
            List frameList = new LinkedList();
            ShapeClipper frame = null;
            // An invisible edge k closes the open run at vertex k, and a visible one adds vertex
            // k, opening a run when needed.
            for (frm = 0; frm < vertexList.size(); frm++) {
                if ((invisibility & (1 << frm)) != 0) {
                    if (frame != null) {
                        frame.acceptsArc((Point3)vertexList.get(frm));
                        frameList.add(frame);
                        frame = null;
                    }
                } else {
                    if (frame == null) {
                        frame = nodeFactory.createLeader(0);
                    }
                    frame.acceptsArc((Point3)vertexList.get(frm));
                }
            }
            // A run still open wraps back to vertex 0, e.g. bits 0b0010 give v0,v1 and v2,v3,v0.
            if (frame != null) {
                frame.acceptsArc((Point3)vertexList.get(0));
                frameList.add(frame);
            }
            // A single run is added directly, and several runs are grouped under an identity
            // block.
            if (frameList.size() == 1) {
                frame = (ShapeClipper)frameList.get(0);
                attachStyle(frame, entity);
                flatAttributes.add(applyOverride(frame, entity, false));
            } else {
                TransformedFlatNode frameBlock = nodeFactory.createBlock(Transform.IDENTITY, frameList.size());
                for (Iterator fLit = frameList.iterator(); fLit.hasNext();) {
                    frameBlock.addChild((ShapeClipper)fLit.next());
                }
                attachStyle(frameBlock, entity);
                flatAttributes.add(applyOverride(frameBlock, entity, false));
            }
        } else {
            // With no hidden edges, or with isSplFrame set, one leader runs through all vertices,
            // and reset is called when there are more than two.
            ShapeClipper frame = nodeFactory.createLeader(vertexList.size());
            for (Iterator fLit = vertexList.iterator(); fLit.hasNext();) {
                frame.acceptsArc((Point3)fLit.next());
            }
            if (vertexList.size() > 2) {
                frame.reset();
            }
            attachStyle(frame, entity);
            flatAttributes.add(applyOverride(frame, entity, false));
        }
    }

}
