package de.torrino.dxf.model.standard.flat;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.Dxf3DFACE;
import de.torrino.dxf.file.DxfARC;
import de.torrino.dxf.file.DxfATTDEF;
import de.torrino.dxf.file.DxfATTRIB;
import de.torrino.dxf.file.DxfAttributeBase;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfCIRCLE;
import de.torrino.dxf.file.DxfDIMENSION;
import de.torrino.dxf.file.DxfEntitiesSection;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHeaderSection;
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
import de.torrino.dxf.file.EntityContainer2;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.LineTypeStyle;
import de.torrino.dxf.file.DocumentResolver;
import de.torrino.dxf.file.Dimensional;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.dxf.file.TextGlyph;
import de.torrino.dxf.file.TextLayout;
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
import unnamed.ClipState;
import unnamed.ColorStyle;
import unnamed.EntityWriteOptions;
import unnamed.AffineMatrix;
import unnamed.AffineTransform2;
import unnamed.BoundingBox;
import unnamed.ReadablePoint3D;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.AffineMatrix2D;
import unnamed.Transform;
import unnamed.Vector2;
import unnamed.ViewSettings;
import unnamed.ViewSettings3D;

/**
 * Converts a DXF document into a 2D model using "flat" shapes.
 */
public class DxfFlatModelConverter extends EntityTypeFilter implements EntityVisitor {

    static {
        I18n.addAppResourceBase("de.torrino.dxf.model.standard.flat.ModelStandardFlatResourceBundle");

        Collections.synchronizedMap(new HashMap());
    }

    /** Shape factory instance used to create shapes and blocks. */
    protected ShapeFactory builder;
    /** Model-Space transformable. */
    protected FlatTransformable modelSpace;
    /** Paper-Space transformable. */
    protected FlatTransformable paperSpace;

    /** Block cache. */
    private Map blockCache;

    /** Options for creating entity properties. */
    private EntityWriteOptions options;

    /** Number of segments for tessellation of arcs or circles. */
    protected final int arcSegments;

    /**
     * Line type converter settings.
     */
    protected final ViewSettings3D lineTypeSettings = new ViewSettings3D();

    /**
     * Default constructor.
     */
    public DxfFlatModelConverter() {
        this(null);
    }

    /**
     * Private constructor.
     * @param prefs preferences (currently unused)
     */
    private DxfFlatModelConverter(final Preferences prefs) {
        this.options = new EntityWriteOptions(false, true, false);
        this.builder = new FlatShapeFactory();
        this.blockCache = new HashMap();
        this.arcSegments = 36;
    }

    /**
     * Passes the given view settings to the line type converter settings.
     * @param viewSettings view settings to apply
     */
    public final void addListener(final ViewSettings viewSettings) {
        // The view settings are copied, so later changes to viewSettings do not reach
        // lineTypeSettings.
        lineTypeSettings.copyFrom(viewSettings);
    }

    /**
     * Sets options for entity conversion.
     * @param options conversion options
     */
    public final void setOptions(final EntityWriteOptions options) {
        this.options = options;
    }

    /**
     * Converts the specified dxf document to the internal model.
     * @param dxf   the document to convert
     */
    public void convertDocument(final DxfFile dxf) {
        DxfEntitiesSection entities = dxf.getEntities();
        DxfLAYER defaultLayer = dxf.getDefaultLayer();
        Collection<DxfEntity> entityList;
        int total = (entityList = entities.getEntities()).size(), current = 0;
        // An empty entity list leaves modelSpace null, so getModelSpace returns null and only the
        // final progress report happens.
        if (!entityList.isEmpty()) {
            modelSpace = builder.newBlock(Transform.IDENTITY, entityList.size());
        } else {
            modelSpace = null;
        }
        FlatContext flatContext = new FlatContext();
        if (modelSpace != null) {
            modelSpace.setColor(Color2.WHITE);
            modelSpace.setLayer(defaultLayer);
            modelSpace.setLineTypeStyle(LineTypeStyle.DEFAULT);
            EntityScope mainContext = createChildContext(modelSpace, null);

            for (DxfEntity entity : entityList) {
                Debug.trace("Converting model space entity %0", entity);
                entity.accept(this, mainContext);
                // Progress is reported per entity as a (current, total) pair; the call after the
                // loop reports 1.0 even for an empty document.
                dxf.reportProgress(++current, total);
            }
            double scale;
            // A positive count scales line types relative to drawing size: the factor is the count
            // times the length of the bounding-box diagonal, e.g. 0.01 * 500 = 5.
            if ((scale = lineTypeSettings.getCount1()) > 0.0) {
                BoundingBox bb = new BoundingBox();
                // hitTest is used here only to fill bb with the extent of model space.
                modelSpace.hitTest(ColorStyle.BLACK_VISIBLE_STYLE, bb, Transform.IDENTITY, dxf.getDefaultLayer(), false);
                double lineFactor = scale * Vector2.length((ReadablePoint3D)bb.getDiagonal());
                modelSpace = (FlatTransformable)modelSpace.deriveEntityScaled(
                        Transform.IDENTITY,
                        dxf.getDefaultLayer(),
                        new LineType(dxf.findLinetype("CONTINUOUS"), 1.0),
                        flatContext,
                        lineFactor);
            } else {
                modelSpace = (FlatTransformable)modelSpace.deriveEntity(Transform.IDENTITY, dxf.getDefaultLayer(), new LineType(dxf.findLinetype("CONTINUOUS"), 1.0), flatContext);
            }
        }
        dxf.reportProgress(1.0);
    }

    /**
     * Converts the contents of a block.
     * @param b block to convert
     * @param belongsTo context this block belongs to
     */
    protected void convertBlockContents(final DxfBLOCK b, final EntityScope belongsTo) {
        EntityContainer2 entities = b.getEntities();
        entities.accept(this, belongsTo);
    }

    /**
     * Converts a list of primitives into objects.
     * @param drawables the list of primitives to convert
     * @param entity the entity which these primitives belong to
     * @param closedShape whether a closing line shall be drawn from the last to the first point
     * @param arcs flag passed on to the line type handling
     * @param belongsTo context this list belongs to
     * @return the converted model object(s) or <code>null</code> if nothing is to be drawn
     */
    protected final FlatEntity convertPrimitives(final Dimensional[] drawables, final DxfEntity entity, final boolean closedShape, final boolean arcs, final EntityScope belongsTo) {
        PolylineBuilder path = PolylineBuilder.fromPolyVertices(drawables, closedShape, entity.getLtScale());
        return attachXData(createEntityPath(path, entity, arcs, belongsTo), entity, true);
    }

    /**
     * Converts an entity path into a model object.
     * Creation of line type outlines is handled here.
     * @param path the entity path to convert
     * @param entity the entity which this path belongs to
     * @param belongsTo context this entity path belongs to
     * @return the converted model object or <code>null</code> if the shape is to be invisible
     */
    protected final FlatEntity convertEntityPath(final PolylineBuilder path, final DxfEntity entity, final EntityScope belongsTo) {
        return createEntityPath(path, entity, true, belongsTo);
    }

    private FlatEntity createEntityPath(final PolylineBuilder path, final DxfEntity entity, final boolean arcs, final EntityScope belongsTo) {
        FlatEntity go;
        LineType lt;
        double ltScale = entity.getLtScale();
        // Line-type choice: disabled settings or a zero scale force CONTINUOUS. A default line
        // type with a nonzero scale yields null, which defers the pattern to newPolyline.
        if (!lineTypeSettings.isEnabled()) {
            lt = new LineType("CONTINUOUS", null, 0.0);
        } else if (entity.hasDefaultLineType() && ltScale != 0.0) {
            lt = null;
        } else if (ltScale == 0.0) {
            lt = new LineType("CONTINUOUS", null, 0.0);
        } else {
            // The pattern scale is the document scale times the entity scale, e.g. 2.0 * 0.5 =
            // 1.0.
            lt = new LineType(entity.getClippedBox(belongsTo.getLayer(), belongsTo.getLineWidth()), entity.getDocument().getLinetypeScale() * ltScale);
        }
        go = addPathWithLineType(path, lt, arcs, ltScale, belongsTo);
        return go;
    }

    /**
     * Adds an entity path with the specified line type.
     * @param path the entity path to convert
     * @param lt the line type to use
     * @param arcs flag passed on (inverted) to the path creation
     * @param ltscale line type scale
     * @param belongsTo context this entity path belongs to
     * @return the converted model object or <code>null</code> if the shape is to be invisible
     */
    protected final FlatEntity addPathWithLineType(final PolylineBuilder path, final LineType lt, final boolean arcs, final double ltscale, final EntityScope belongsTo) {
        // Chains are built here only for a continuous line type or a scope that does not inherit.
        // An inheriting scope, or a null line type, keeps the line type on a polyline.
        if (lt != null && (lt.isContinuous() || !belongsTo.isInherited())) {
            // The arcs flag is passed inverted to both path-building calls.
            path.buildChains(lt, new AffineMatrix(belongsTo.getLinetype()), !arcs);

            if (path.isCurved()) {
                return builder.newPath(path);
            } else {
                return builder.newSpline(path);
            }
        } else {
            return builder.newPolyline(path, lt, ltscale, !arcs);
        }
    }

    /**
     * Converts a 4-point primitive like a solid or a trace.
     * @param entity quadrilinear to convert
     * @param belongsTo context this entity belongs to
     */
    private void convertQuadrilinear(final DxfQuadrilinearBase entity, final EntityScope belongsTo) {
        Object shape;
        Point33[] corners = entity.getCorners();

        // Trailing corners equal to their predecessor in x and y are dropped. A triangle stored
        // with corners[3] equal to corners[2] ends with n=2, giving three points.
        int n = 3;
        while (n > 0 && corners[n].x == corners[n -1].x && corners[n].y == corners[n - 1].y) {
            --n;
        }

        FlatFilter list = builder.newList(n + 1);
        // The switch falls through on purpose. For n=3 the points go in as corners 2, 3, 1, 0,
        // which walks the outline 0-1-3-2 in reverse. For smaller n the trailing corners that were
        // trimmed coincide in x and y with the ones kept, so no outline point is lost.
        switch (n) {
            case 3: list.acceptRange(corners[2]);
            case 2: list.acceptRange(corners[3]);
            case 1: list.acceptRange(corners[1]);
            case 0: list.acceptRange(corners[0]);
                break;
        }
        shape = list;
        // Only an outline of at least three points is closed; one or two points stay an open list.
        if (n >= 2) {
            list.finish();
        }

        applyEntityStyle((FlatEntity)shape, entity);
        shape = attachXData((FlatEntity)shape, entity, true);
        belongsTo.addShape((FlatEntity)shape);
    }

    /**
     * Converts an attribute entity depending on the attribute mode of the document.
     * @param entity attribute entity to convert
     * @param belongsTo context this entity belongs to
     */
    private void convertAttribute(final DxfAttributeBase entity, final EntityScope belongsTo) {
        DxfHeaderSection hs = entity.getDocument().getHeader();
        // A missing header counts as mode 1. Mode 0 drops all attributes, 1 keeps only visible
        // ones, 2 keeps all of them, and any other mode drops them.
        switch (hs != null ? hs.getMode() : (short)1) {
            case 0:     // no attributes are converted
                return;
            case 1:     // only visible attributes are converted
                if (!entity.isVisible()) {
                    return;
                }
                // fall through
            case 2:     // all attributes are converted
                // convert entity
                convertWithFaces((DxfEntity)entity, entity, belongsTo);
                return;
            default:
                return;
        }
    }

    /**
     * Converts a list of entities into objects.
     * @param entities entity list to convert
     * @param belongsTo context this entity list belongs to
     */
    public void convertEntityList(final EntityContainer2 entities, final EntityScope belongsTo) {
        // Each list gets its own block with a child scope, and the block is added to the parent
        // only after all its entities are visited.
        FlatTransformable block = builder.newBlock(Transform.IDENTITY, entities.size());
        EntityScope context = createChildContext(block, belongsTo);
        for (DxfEntity entity : (Collection<DxfEntity>)entities.getEntities()) {
            entity.accept(this, context);
        }
        belongsTo.addShape(block);
    }

    /**
     * Attaches the extrusion of the entity to the specified object.
     * @param shape the object to attach the extrusion to
     * @param entity the entity which provides the extrusion
     * @param clip whether the extrusion shall be applied
     * @return <code>shape</code>
     */
    protected static FlatEntity attachXData(final FlatEntity shape, final DxfEntity entity, final boolean clip) {
        // A null shape passes through as null. When clip is false the extrusion is ignored and the
        // shape is returned unchanged.
        if (shape == null) {
            return null;
        }
        Transform2 ex;
        if (clip && (ex = entity.getExtrusionTransform()) != null) {
            AffineTransform2 worldToSc = new AffineTransform2(ex);
            shape.updateView(worldToSc);
        }
        return shape;
    }

    /**
     * Applies the entity style information (color, linetype, layer etc)
     * to a shape.
     * @param shape shape to process
     * @param entity entity which provides style information
     */
    protected final void applyEntityStyle(final FlatEntity shape, final DxfEntity entity) {
        options.writeEntity(shape, entity);
    }

    /**
     * Retrieves the generated model-space representation.
     * @return representation of model space
     */
    public final FlatTransformable getModelSpace() {
        return modelSpace;
    }

    /**
     * Retrieves the generated paper-space representation.
     * @return representation of paper space
     */
    public final FlatTransformable getPaperSpace() {
        return paperSpace;
    }

    /**
     * Converts a face source. <br>
     * If its layout is valid, a block containing one object per glyph
     * will be produced.
     * @param entity the entity which the face source comes from
     * @param faceSource the face source to convert
     * @param belongsTo context the new object will belong to
     */
    protected final void convertWithFaces(final DxfEntity entity, final de.torrino.dxf.file.FaceSource faceSource, final EntityScope belongsTo) {
        TextLayout layout = faceSource.getLayout(null);
        // Nothing is added for an invalid layout. Otherwise each glyph becomes one text object,
        // placed by its own transform inside a block that carries the face source and layout
        // transforms.
        if (layout.isValid()) {
            FlatTransformable shape = builder.newBlock(faceSource.getTransform());
            shape.updateView(new AffineTransform2(layout.getTransform()));
            for (TextGlyph glyph : layout.getGlyphs()) {
                FlatEntity glyphObject;
                glyphObject = builder.newText(glyph);
                glyphObject.updateView(glyph.getTransform());
                shape.addEntity(glyphObject);
            }
            applyEntityStyle(shape, entity);
            belongsTo.addShape(shape);
        }
    }

    /**
     * Retrieves a flag whether reading of line types is enabled.
     * @return <code>true</code> iff reading of line types is enabled
     */
    public final boolean isLineTypeEnabled() {
        return lineTypeSettings.isEnabled();
    }

    /**
     * Creates a child context for a given target, inheriting properties from
     * the passed parent.
     * @param target target object
     * @param parent parent context
     * @return new context for object and/or children
     */
    protected final EntityScope createChildContext(final FlatTransformable target, final EntityScope parent) {
        // A child inherits only if its parent exists and itself inherits; a null parent gives a
        // non-inheriting root scope.
        return newContext(target, parent, parent != null && parent.isInherited());
    }

    /**
     * Static creation method for new context objects.
     * @param obj object to create context for
     * @param parent parent object
     * @param inherited whether to inherit properties from <code>parent</code>
     * @return new context instance
     */
    protected static EntityScope newContext(final FlatTransformable obj, final EntityScope parent, final boolean inherited) {
        return new EntityScope(parent, obj, inherited);
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to indicate that an
     * unknown entity has been found.
     * @param entity the unknown entity
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitUnknownEntity(final DxfEntity entity, final Object arg) {
        // Unknown entities are logged and otherwise ignored, so conversion continues.
        Debug.warning("Cannot convert unknown entity: " + entity);
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit a list of entities
     * @param entityList the entity list
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public void visitEntityList(final EntityContainer2 entityList, final Object arg) {
        convertEntityList(entityList, (EntityScope)arg);
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit an attribute value.
     * @param entity the attribute
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitAttrib(final DxfATTRIB entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (!accept(entity, mainContext)) {
            convertAttribute(entity, mainContext);
        }
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit an attribute definition.
     * @param entity the attribute definition
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitAttdef(final DxfATTDEF entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        // Attribute definitions are converted only when their value is editable.
        if (!accept(entity, mainContext) && entity.isValueEditable()) {
            convertAttribute(entity, mainContext);
        }
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit a trace.
     * @param entity the trace
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitTrace(final DxfTRACE entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (!accept(entity, mainContext)) {
            convertQuadrilinear(entity, mainContext);
        }
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit a text.
     * @param entity the text
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitText(final DxfTEXT entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (!accept(entity, mainContext)) {
            convertWithFaces(entity, entity, mainContext);
        }
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit a solid.
     * @param entity the solid
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitSolid(final DxfSOLID entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (!accept(entity, mainContext)) {
            convertQuadrilinear(entity, mainContext);
        }
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit a shape.
     * @param entity the shape
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitShape(final DxfSHAPE entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        // A true result from accept skips conversion of the entity.
        if (accept(entity, mainContext)) {
            return;
        }
        Shape shape = entity.getShape();
        // A SHAPE entity without a resolvable shape adds nothing.
        if (shape == null) {
            return;
        }

        FlatEntity sh = builder.newShape(ClipState.fromShape(shape, entity.getTransform()), false);
        applyEntityStyle(sh, entity);
        sh = attachXData(sh, entity, false);
        mainContext.addShape(sh);
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit a polyline.
     * @param entity the polyline
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitPolyline(final DxfPOLYLINE entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (accept(entity, mainContext)) {
            return;
        }

        FlatEntity shape = null;
        short fl = entity.getFlags();

        if ((fl & 0x40) != 0) {
            // a polyface mesh
            // parse data contained in entity
            EntityContainer2 vertices = entity.getVertices();
            final int vertexEntries = vertices.size();

            int vertexCount = 0;
            // The initial capacity comes from the M count clamped to 1..vertexEntries, or 16 when
            // the count is not positive; e.g. M=1000 with 50 entries starts at 50. The array
            // doubles when full.
            int vertexMax = entity.getMeshMCount() <= 0 ? 16 : Math.max(1, Math.min(entity.getMeshMCount(), vertexEntries));
            Point22 vertexParam[] = new Point22[vertexMax];
            int faceCount = 0;
            // The face capacity uses the same rule with the N count and a default of 4; each face
            // takes four ints.
            int faceMax = entity.getMeshNCount() <= 0 ? 4 : Math.max(1, Math.min(entity.getMeshNCount(), vertexEntries));
            int[] faceParam = new int[4 * faceMax];
            int offset = 0;

            for (DxfVERTEX v : (Collection<DxfVERTEX>)vertices.getEntities()) {
                // Vertex records flagged 0x40 carry coordinates; all other records are read as
                // face records holding four vertex references.
                if ((v.getFlags() & 0x40) != 0) {
                    if (vertexCount == vertexMax) {
                        vertexMax <<= 1;
                        Point22[] newParam;

                        newParam = new Point22[vertexMax];
                        System.arraycopy(vertexParam, 0, newParam, 0, vertexMax >> 1);
                        vertexParam = newParam;
                    }
                    vertexParam[vertexCount++] = new Point22(v.getLocation());
                } else {
                    // faceCount is already incremented here. The new array holds (faceMax+1)*8
                    // ints, which is at least four per face after faceMax is doubled.
                    if (faceCount++ == faceMax) {
                        int[] newParam;

                        newParam = new int[faceCount * 8];
                        System.arraycopy(faceParam, 0, newParam, 0, 4 * faceMax);
                        faceMax <<= 1;
                        faceParam = newParam;
                    }

                    boolean afterVisible = true;
                    // Copy face data to faceParam
                    for (int i = 0; i < 4; i++) {
                        int[] vr = v.getReferences();
                        faceParam[offset++] = vr[i];
                        if (vr[i] > 0) {
                            if (afterVisible) {
                                // the first visible edge comes after a hidden one
                                afterVisible = false;
                            }
                        } else if (vr[i] < 0) {
                            afterVisible = true;
                        } else {
                            // A zero reference ends the face record early; offset skips the unused
                            // slots so every record still occupies exactly four ints. Those slots
                            // keep Java's zero default, which the drawing loop below reads as the
                            // end of the face.
                            offset += 4 - i - 1;
                            break;
                        }
                    }
                }
            }
            // shrink arrays
            if (vertexCount != vertexMax) {
                vertexMax = vertexCount;
            }
            if (faceCount != faceMax) {
                faceMax = faceCount;
            }

            FlatTransformable mesh = null;
            // With no faces, mesh stays null and the loop below does not run, so the polyline
            // produces a null shape.
            if (faceMax > 0) {
                mesh = builder.newBlock(Transform.IDENTITY, faceMax);
            }

            // Create surfaces
            FlatFilter lastList = builder.newList(1);
            // Each face is drawn as runs of visible edges. For references 1, 2, -3, 4 the face
            // yields the chain v1-v2-v3, then v4 closed back to v1 at the end.
            for (int nFace = 0, base = 0; nFace < faceMax; ++nFace, base += 4) {
                boolean listEndInvisible = true;
                // stop at the first invalid vertex number
                for (int idx = 0; idx < 4 && faceParam[base + idx] >= -vertexMax && faceParam[base + idx] <= vertexMax; ++idx) {
                    int vertexNr = faceParam[base + idx];
                    if (vertexNr > 0) {
                        if (listEndInvisible) {
                            // we have a transition invisible -> visible,
                            // start new list
                            lastList = builder.newList(4 - idx + 1);
                            listEndInvisible = false;
                        }
                        lastList.acceptPoint(vertexParam[vertexNr - 1]);
                    } else if (vertexNr < 0) {
                        // end of visible list?
                        if (!listEndInvisible) {
                            // end the current list
                            listEndInvisible = true;
                            // A negative reference still contributes its vertex as the end point
                            // of the visible run before the run is closed and added.
                            lastList.acceptPoint(vertexParam[-vertexNr - 1]);
                            mesh.addEntity(lastList);
                        }
                    } else {
                        // the rest of the list is filled with 0
                        break;
                    }
                }
                // A run still open after the last reference is closed back to the face's first
                // vertex, whatever the sign of that first reference.
                if (!listEndInvisible) {
                    // end list at start point
                    if (faceParam[base] < 0) {
                        lastList.acceptPoint(vertexParam[-faceParam[base] - 1]);
                    } else if (faceParam[base] > 0) {
                        lastList.acceptPoint(vertexParam[faceParam[base] - 1]);
                    }
                    mesh.addEntity(lastList);
                }
            }

            shape = mesh;
        } else if ((fl & 0x30) != 0) {
            // We build a net from the rows and the columns of the vertices
            EntityContainer2 vertices = entity.getVertices();
            Iterator<DxfVERTEX> verticesList = vertices.getEntities().iterator();
            final int vertexEntries = vertices.size();
            final int numRowsChecked;
            final int numColsChecked;
            // With flag 0x04 set, the smoothed density counts are used in place of the mesh
            // counts.
            if ((entity.getFlags() & 0x04) != 0) {
                numRowsChecked = entity.getSmoothMDensity();
                numColsChecked = entity.getSmoothNDensity();
            } else {
                numRowsChecked = entity.getMeshMCount();
                numColsChecked = entity.getMeshNCount();
            }
            if (!verticesList.hasNext()) {
                // no vertices -> early exit
                shape = null;
            } else if (numRowsChecked <= 0 || numColsChecked <= 0 ||
                       (long)numRowsChecked * numColsChecked > vertexEntries) {
                // mesh dimensions do not match the available vertices
                shape = null;
            } else {
                // construct block from structured vertices
                boolean closeM = (entity.getFlags() & 0x01) != 0;
                boolean closeN = (entity.getFlags() & 0x20) != 0;
                int numRows = numRowsChecked;
                int numCols = numColsChecked;
                int numRowShapes = numRows + (closeM ? 1 : 0);
                int numColShapes = numCols + (closeN ? 1 : 0);

                // rows[j] collects column j across all rows, and cols[i] collects the points of
                // row i. The names are used as they stand.
                FlatFilter rows[] = new FlatFilter[numColShapes];
                for (int i = 0; i < numColShapes; ++i) {
                    rows[i] = builder.newList(numRowShapes);
                }
                FlatFilter cols[] = new FlatFilter[numRowShapes];
                for (int i = 0; i < numRowShapes; ++i) {
                    cols[i] = builder.newList(numColShapes);
                }
                FlatTransformable block = builder.newBlock(Transform.IDENTITY, numRowShapes + numColShapes);

                for (int i = 0; i < numRows; ++i) {
                    for (int j = 0; j < numCols; ++j) {
                        DxfVERTEX v = null;
                        while (verticesList.hasNext()) {
                            v = verticesList.next();
                            // Vertices flagged 0x10 are skipped and are not counted as grid
                            // points.
                            if ((v.getFlags() & 0x10) == 0) {
                                break;
                            }
                            v = null;
                        }
                        if (v == null) {
                            // Running out of vertices ends only the current row; the row polyline
                            // collected so far is still added.
                            break;
                        }
                        rows[j].acceptPoint(v.getLocation());
                        cols[i].acceptPoint(v.getLocation());
                    }
                    // Closing in N (flag 0x20) closes each row polyline; closing in M (flag 0x01)
                    // closes each column polyline below.
                    if (closeN) {
                        cols[i].finish();
                    }
                    block.addEntity(cols[i]);
                }
                for (int j = 0; j < numCols; ++j) {
                    if (closeM) {
                        rows[j].finish();
                    }
                    block.addEntity(rows[j]);
                }
                shape = block;
            }
        } else {
            // Get vertices
            boolean closePline = (entity.getFlags() & 0x01) != 0;
            boolean arcs = (entity.getFlags() & 0x80) != 0;
            shape = convertPrimitives(entity.getDrawables(), entity, closePline, arcs, mainContext);
        }
        applyEntityStyle(shape, entity);
        mainContext.addShape(shape);
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit a point.
     * @param entity the point
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitPoint(final DxfPOINT entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (accept(entity, mainContext)) {
            return;
        }

        FlatFilter shape_ = builder.newList(1);
        shape_.acceptPoint(entity.getPosition());
        applyEntityStyle(shape_, entity);
        mainContext.addShape(attachXData(shape_, entity, false));
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit a line.
     * @param entity the line
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitLine(final DxfLINE entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (accept(entity, mainContext)) {
            return;
        }
        PolylineBuilder points = entity.getPath();

        FlatEntity shape = convertEntityPath(points, entity, mainContext);
        applyEntityStyle(shape, entity);
        // Lines, points, shapes and 3D faces pass false here, so their extrusion is not applied.
        // Circles, arcs and polyline primitives pass true.
        shape = attachXData(shape, entity, false);
        mainContext.addShape(shape);
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit an insert.
     * @param entity the insert
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitInsert(final DxfINSERT entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (accept(entity, mainContext)) {
            return;
        }

        // the block may not be available
        DxfBLOCK block = entity.getBlock();
        if (block == null) {
            return;
        }

        Transform t1 = GeometryFactory.scale2D(entity.getScaleX(), entity.getScaleY());
        Transform t2 = GeometryFactory.rotationOf(entity.getRotationRadians());
        Transform t3 = new AffineMatrix2D(entity.getExtrusionOrIdentity());
        ReadablePoint3D tp = entity.getInsertPos();
        Transform t4 = GeometryFactory.translation2D(tp.getX(), tp.getY());

        if (entity.getRowCount() > 1 || entity.getColumnCount() > 1) {

            boolean converted_attributes = false;

            EntityContainer2 attributes = entity.getAttributes();
            if (entity.hasAttributes() && attributes != null) {
                converted_attributes = true;
            }

            // The capacity is one block per cell, doubled when attribute copies are added per
            // cell; e.g. 3 rows x 2 columns with attributes gives 12.
            FlatTransformable composite = builder.newBlock(Transform.IDENTITY, entity.getRowCount() * entity.getColumnCount() * (converted_attributes ? 2 : 1));
            applyEntityStyle(composite, entity);
            EntityScope mainContext_ = newContext(composite, mainContext, true);

            for (int row = entity.getRowCount() - 1; row >= 0; --row) {
                for (int col = entity.getColumnCount() - 1; col >= 0; --col) {
                    Vector2 v2d = new Vector2(col * entity.getColumnSpacing(), row * entity.getRowSpacing());
                    Transform t5 = GeometryFactory.translationOf(v2d);

                    // The full cell transform is built from scale t1, cell offset t5, rotation t2,
                    // insertion point t4 and extrusion t3, nested as written.
                    Transform t = t3.multiply(t4.multiply(t2.multiply(t5.multiply(t1))));

                    FlatTransformable ip = builder.newBlock(t, 1);
                    EntityScope mainContextSub = createChildContext(ip, mainContext_);
                    block.accept(this, mainContextSub);
                    applyEntityStyle(ip, entity);
                    mainContext_.addShape(ip);

                    if (converted_attributes) {
                        // Each attribute copy gets only the cell offset, rotated and extruded,
                        // with neither the insert scale nor the insertion point applied.
                        Vector2 vv2d = t3.transformVector(t2.transformVector(v2d));
                        Transform tt5 = GeometryFactory.translationOf(vv2d);
                        ip = builder.newBlock(tt5, 1);
                        convertEntityList(attributes, createChildContext(ip, mainContext));
                        mainContext_.addShape(ip);
                    }
                }
            }
            mainContext.addShape(composite);
        } else {
            Transform t = t3.multiply(t4.multiply(t2.multiply(t1)));

            FlatTransformable blk = builder.newBlock(t, 1);
            // newContext with inherited=true marks the block contents as inheriting even when the
            // parent scope does not. This steers addPathWithLineType to the polyline branch for
            // patterned lines.
            block.accept(this, newContext(blk, mainContext, true));
            applyEntityStyle(blk, entity);
            mainContext.addShape(blk);

            EntityContainer2 attributes;
            if (entity.hasAttributes() && (attributes = entity.getAttributes()) != null) {
                // Attributes get their own identity block beside the block geometry, so the insert
                // transform is not applied to them.
                blk = builder.newBlock(Transform.IDENTITY, 1);
                applyEntityStyle(blk, entity);
                convertEntityList(attributes, createChildContext(blk, mainContext));
                mainContext.addShape(blk);
            }
        }
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit a dimension.
     * @param entity the dimension
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitDimension(final DxfDIMENSION entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (accept(entity, mainContext)) {
            return;
        }

        // the block may not be available
        DxfBLOCK block = entity.getBlock();
        // A dimension without a block adds nothing to the scope.
        if (block == null) {
            // dimension has no block associated with it, assume the dimension is invisible
            return;
        }
        AffineTransform2 t;
        // With the dimension transform enabled, the block is shifted by the dimension origin
        // (treated as zero when missing), and the extrusion is concatenated after that shift.
        // Otherwise only the extrusion or identity is used.
        if (useDimensionTransform) {
            // shift by the dimension's origin and apply the extrusion
            Point33 off;
            if ((off = entity.getOrigin()) == null) {
                off = new Point33();
            }
            t = new AffineTransform2(1.0, 0.0, off.x, 0.0, 1.0, off.y);
            Transform2 ex;
            if ((ex = entity.getExtrusionTransform()) != null) {
                t.concatenateInPlace(new AffineTransform2(ex));
            }
        } else {
            t = new AffineTransform2(entity.getExtrusionOrIdentity());
        }

        FlatTransformable dim = builder.newBlock(t, 1);
        applyEntityStyle(dim, entity);
        block.accept(this, createChildContext(dim, mainContext));
        mainContext.addShape(dim);
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit a circle.
     * @param entity the circle
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitCircle(final DxfCIRCLE entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (accept(entity, mainContext)) {
            return;
        }

        PolylineBuilder cl = entity.tessellate(arcSegments);
        FlatEntity cshape = convertEntityPath(cl, entity, mainContext);
        applyEntityStyle(cshape, entity);
        cshape = attachXData(cshape, entity, true);
        mainContext.addShape(cshape);
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit a block.
     * @param entity the block
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitBlock(final DxfBLOCK entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (accept(entity, mainContext)) {
            return;
        }

        FlatTransformable block_ = null;

        // Blocks are cached by getName. The first visit converts and styles the block, and every
        // later visit adds the same cached instance. Its style therefore comes from the first
        // visiting entity.
        block_ = (FlatTransformable)blockCache.get(entity.getName());
        if (block_ == null) {
            // create a new block
            Point3 base = entity.getBasePoint();
            // Moves the block base point to the origin; a base point (10, 5) gives the offset
            // (-10, -5).
            AffineTransform2 toOrigin = new AffineTransform2(1.0, 0.0, -base.getX(), 0.0, 1.0, -base.getY());
            block_ = builder.newNamedBlock(entity.getName(), toOrigin, 1);
            // A block that has no entities but has an external name only produces a warning, yet
            // it is still cached and added empty.
            if (entity.getEntities().size() == 0 && entity.getExternalName() != null) {
                entity.getDocument().printFormattedInfo("warn!XRefUnsupported", entity.getName(), entity.getExternalName());
            } else {
                convertBlockContents(entity, createChildContext(block_, mainContext));
            }
            applyEntityStyle(block_, entity);
            // store it for later reuse
            blockCache.put(entity.getName(), block_);
        }
        mainContext.addShape(block_);
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor} interface to visit an arc.
     * @param entity the arc
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visitArc(final DxfARC entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (accept(entity, mainContext)) {
            return;
        }

        PolylineBuilder cl = entity.tessellate(arcSegments);
        FlatEntity ashape = convertEntityPath(cl, entity, mainContext);
        applyEntityStyle(ashape, entity);
        ashape = attachXData(ashape, entity, true);
        mainContext.addShape(ashape);
    }

    /**
     * Called by the {@link EntityVisitor EntityVisitor } interface to visit a 3-D face.
     * @param entity the 3-D face
     * @param arg Argument. May be <code>null</code>.
     */
    @Override
    public final void visit3DFace(final Dxf3DFACE entity, final Object arg) {
        EntityScope mainContext = (EntityScope)arg;
        if (accept(entity, mainContext)) {
            return;
        }
        Point33[] corners = entity.getCorners();
        // Bit i of the low four bits marks the edge that starts at corner i as invisible. A value
        // of 15 hides all edges.
        int edgeFlags = entity.getEdgeFlags() & 0xf;
        DxfHeaderSection hs = entity.getDocument().getHeader();
        // A header with isEnabled set forces the full outline even when some edges are flagged
        // invisible.
        if (edgeFlags == 0 || (hs != null && hs.isEnabled())) {
            // complete face definition

            int n = 3;
            while (n > 0 && corners[n].x == corners[n -1].x && corners[n].y == corners[n - 1].y) {
                --n;
            }

            FlatFilter list = builder.newList(n + 1);
            for (int i = 0; i <= n; i++) {
                list.acceptRange(corners[i]);
            }
            if (n >= 2) {
                list.finish();
            }

            applyEntityStyle(list, entity);
            mainContext.addShape(attachXData(list, entity, false));
        } else {
            if (edgeFlags == 15) {
                // all edges invisible
                return;
            }
            // complicated face -- connect all visible edges
            List<FlatFilter> objects = new LinkedList<>();
            FlatFilter actual = null;
            final int length = corners.length;
            // Visible edges are joined into chains. For flags 0b0100 the result is the chain
            // c0-c1-c2 plus the chain c3-c0, so two objects end up in a block.
            for (int i = 0; i < length; ++i) {
                if ((edgeFlags & (1 << i)) != 0) {
                    // terminate existing, if any
                    if (actual != null) {
                        actual.acceptRange(corners[i]);
                        objects.add(actual);
                        actual = null;
                    }
                } else {
                    // initialize or continue list
                    if (actual == null) {
                        actual = builder.newList(0);
                    }
                    actual.acceptRange(corners[i]);
                }
            }
            if (actual != null) {
                // terminate final item
                actual.acceptRange(corners[0]);
                objects.add(actual);
            }
            // At least one bit is clear here, so at least one chain exists; a single chain is
            // added without a wrapping block.
            if (objects.size() != 1) {
                // build block
                FlatTransformable block = builder.newBlock(Transform.IDENTITY, objects.size());
                for (FlatFilter shape_ : objects) {
                    block.addEntity(shape_);
                }
                applyEntityStyle(block, entity);
                mainContext.addShape(attachXData(block, entity, false));
            } else {
                FlatFilter shape_ = objects.get(0);
                applyEntityStyle(shape_, entity);
                mainContext.addShape(attachXData(shape_, entity, false));
            }
        }
    }


}
