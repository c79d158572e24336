/*
 * Conversion starts at convert(DxfFile), which replaces the root group and feeds each model-space
 * entity, with a top-level Target, into convertEntity. convertEntity skips null and excluded
 * entities and resolves the entity's color and layer against the Target. It then picks a shape by
 * the first matching instanceof branch and adds any non-null result to the Target's group. INSERT
 * and DIMENSION entities go through convertBlock, which makes a child group and a child Target
 * with the composed transformation and the insert's color and layer. It then runs the block's
 * entities back through convert(ObjectContainer) and convertEntity, so nesting of any depth reuses
 * the same path. The projection field is read only when convert(DxfFile) builds the top-level
 * Target, so setProjection must come before that call.
 */
package de.torrino.dxf.model.java2d;

import de.torrino.dxf.file.Dxf3DFACE;
import de.torrino.dxf.file.DxfARC;
import de.torrino.dxf.file.DxfATTDEF;
import de.torrino.dxf.file.DxfATTRIB;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfCIRCLE;
import de.torrino.dxf.file.DxfCircleBase;
import de.torrino.dxf.file.DxfDIMENSION;
import de.torrino.dxf.file.DxfELLIPSE;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfINSERT;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLEADER;
import de.torrino.dxf.file.DxfLINE;
import de.torrino.dxf.file.DxfLWPOLYLINE;
import de.torrino.dxf.file.DxfPOINT;
import de.torrino.dxf.file.DxfPOLYLINE;
import de.torrino.dxf.file.DxfQuadrilinearBase;
import de.torrino.dxf.file.DxfSOLID;
import de.torrino.dxf.file.DxfSPLINE;
import de.torrino.dxf.file.DxfTEXT;
import de.torrino.dxf.file.DxfTRACE;
import de.torrino.dxf.file.Dimensional;
import de.torrino.dxf.file.ObjectContainer;
import de.torrino.dxf.file.Polyline;
import de.torrino.dxf.file.Contour;
import de.torrino.dxf.model.AbstractExcludingDxfConverter;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import unnamed.ReadablePoint3D;

/**
 * Converts the model space of a DXF file into 2D shapes made by a {@link ShapeCreator}.
 * Every entity is projected into the plane by the projection (the XY plane by default); curves
 * are approximated by polylines, blocks become groups of their entities.
 * Texts, hatches and the other entity types without outline are left out.
 */
public class ShapeConverter extends AbstractExcludingDxfConverter {
    /**
     * The projection into the XY plane as Java 2D shows it: z dropped, y pointing down.
     */
    public static final Matrix4X3 PROJECTION_XY = new Matrix4X3(1, 0, 0, 0,
                                                                0, -1, 0, 0,
                                                                0, 0, 0, 0);
    /** The color index meaning BYBLOCK. */
    private static final short COLOR_BYBLOCK = 0;
    /** The color index meaning BYLAYER. */
    private static final short COLOR_BYLAYER = 256;

    /** What the entities of one block (or of the model space) are converted into. */
    private static final class Target {
        /**
         * Every shape converted for this block or for the model space is added to this group.
         */
        final ShapeGroup group;
        /**
         * Maps the coordinates of this block straight into the plane: the projection times every
         * placement above it. Points are sent through it by project.
         */
        final Transformation3D trafo;
        /**
         * Color that BYBLOCK entities inside this block take; at model-space level it is 7.
         */
        final short blockColor;
        /**
         * Layer that entities on layer 0, or with no layer, take inside this block.
         */
        final DxfLAYER blockLayer;

        Target(ShapeGroup group, Transformation3D trafo, short blockColor, DxfLAYER blockLayer) {
            this.group = group;
            this.trafo = trafo;
            this.blockColor = blockColor;
            this.blockLayer = blockLayer;
        }
    }

    /**
     * The one factory for every group, point and path, including those inside nested blocks.
     */
    private final ShapeCreator creator;
    /**
     * Becomes the trafo of the top-level Target. Changing it after convert leaves the built root
     * as it is.
     */
    private Transformation3D projection = PROJECTION_XY;
    /**
     * Replaced by each call of convert(DxfFile); earlier roots are not kept here.
     */
    private ShapeGroup root;

    /**
     * Creates a converter.
     * @param creator the factory of the shapes
     */
    public ShapeConverter(ShapeCreator creator) {
        this.creator = creator;
    }

    /**
     * Sets the projection from world coordinates into the plane of the shapes.
     * @param projection the projection, its z result is ignored
     */
    public void setProjection(Transformation3D projection) {
        this.projection = projection;
    }

    /**
     * The group of the shapes of the last converted file.
     * @return the root group, or <code>null</code> before the first conversion
     */
    public Object getRoot() {
        return root;
    }

    /**
     * Converts the model space entities of a file into the root group.
     * @param dxfFile the file
     */
    public void convert(DxfFile dxfFile) {
        // Layer 0 acts as the block layer at the top level. If it is null, BYLAYER colors of
        // entities without their own layer stay at index 256.
        DxfLAYER layer0 = dxfFile.getLayer("0");
        root = creator.createGroup(new DxfProperties((short) 7, layer0, null, null));
        // Color 7 serves both the root group's properties and the top-level BYBLOCK color.
        Target target = new Target(root, projection, (short) 7, layer0);
        // Only model-space entities are walked here; block contents are reached only through
        // INSERT and DIMENSION entities.
        for (Iterator it = dxfFile.getEntities().getModelSpaceEntities().iterator(); it.hasNext(); ) {
            convertEntity((DxfEntity) it.next(), dxfFile, target);
        }
    }

    /**
     * Each of these overloads casts dd to Target, so dd must be a Target made by this class, or a
     * ClassCastException follows.
     */
    public void convert(Dxf3DFACE dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfARC dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfBLOCK dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfCIRCLE dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfDIMENSION dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfINSERT dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfLINE dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfPOINT dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfPOLYLINE dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfSOLID dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfTEXT dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfTRACE dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfATTDEF dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }
    public void convert(DxfATTRIB dxfe, DxfFile dxfFile, Object dd) { convertEntity(dxfe, dxfFile, (Target) dd); }

    /**
     * Block contents come through here. Each object is cast to DxfEntity, and null entries are
     * skipped later by convertEntity.
     */
    public void convert(ObjectContainer dxfe, DxfFile dxfFile, Object dd) {
        for (Iterator it = dxfe.getObjects().iterator(); it.hasNext(); ) {
            convertEntity((DxfEntity) it.next(), dxfFile, (Target) dd);
        }
    }

    /** The entity type of an entity as the excluded types name it. */
    private static boolean isType(DxfEntity entity, EntityTypeEnum type) {
        // Matching is by type name string, not by class.
        return type.getType().equals(entity.getTypeName());
    }

    private boolean isExcluded(DxfEntity entity) {
        // Only these 14 types can ever be excluded. ELLIPSE, SPLINE, LEADER, LWPOLYLINE and any
        // other type not listed always pass.
        EntityTypeEnum[] types = {
            ENTITY_TYPE_3DFACE, ENTITY_TYPE_ARC, ENTITY_TYPE_BLOCK, ENTITY_TYPE_CIRCLE, ENTITY_TYPE_DIMENSION,
            ENTITY_TYPE_INSERT, ENTITY_TYPE_LINE, ENTITY_TYPE_POINT, ENTITY_TYPE_POLYLINE, ENTITY_TYPE_SOLID,
            ENTITY_TYPE_TEXT, ENTITY_TYPE_TRACE, ENTITY_TYPE_ATTDEF, ENTITY_TYPE_ATTRIB
        };
        for (int i = 0; i < types.length; i++) {
            if (isType(entity, types[i])) {
                // The first name match decides: the entity is excluded when its type is not set to
                // be converted.
                return !isConvertedType(types[i]);
            }
        }
        return false;
    }

    /** The properties of an entity, BYLAYER and BYBLOCK colors and layer 0 resolved. */
    private static DxfProperties propertiesOf(DxfEntity entity, Target target) {
        DxfLAYER layer = entity.getLayer();
        // Layer 0 inherits the layer of the enclosing block, or layer 0 itself at the top level.
        if (layer == null || "0".equals(layer.getName())) {
            layer = target.blockLayer;
        }
        short color = entity.getColorIndex();
        // The layer is resolved first, so a BYLAYER entity on layer 0 inside a block takes the
        // color of the insert's layer. A BYBLOCK entity (0) inside a block inserted with color 1
        // gets 1.
        if (color == COLOR_BYBLOCK) {
            color = target.blockColor;
        } else if (color == COLOR_BYLAYER && layer != null) {
            color = layer.getColorIndex();
        }
        return new DxfProperties(color, layer, entity, null);
    }

    private Point2D project(ReadablePoint3D p, Transformation3D trafo) {
        // The z result of the transformation is dropped; only x and y reach the shape.
        Point3D q = trafo.mult(new Point3D(p.getX(), p.getY(), p.getZ()));
        return new Point2D.Double(q.x, q.y);
    }

    private void convertEntity(DxfEntity entity, DxfFile dxfFile, Target target) {
        if (entity == null || isExcluded(entity)) {
            return;
        }
        DxfProperties props = propertiesOf(entity, target);
        Object shape = null;
        // The first matching branch wins. TEXT, ATTDEF, ATTRIB and other types that no branch
        // matches leave shape null and are dropped.
        if (entity instanceof DxfINSERT) {
            DxfINSERT insert = (DxfINSERT) entity;
            // Points go through trafo.mult(point), so the rightmost factor acts first: scale, then
            // rotate about z, then translate. With scale 2, rotation 90° and insert point
            // (10,0,0), the block point (1,0,0) becomes (2,0,0), then (0,2,0), then (10,2,0).
            shape = convertBlock(insert.getBlock(), Matrix4X3.createTranslation(insert.getInsertPoint().getX(),
                                                                          insert.getInsertPoint().getY(),
                                                                          insert.getInsertPoint().getZ())
                                 .mult(Matrix4X3.createZRotation(insert.getRotationRadians()))
                                 .mult(Matrix4X3.createScaling(insert.getScaleX(), insert.getScaleY(), insert.getScaleZ())),
                                 dxfFile, props, target);
        } else if (entity instanceof DxfDIMENSION) {
            // A dimension's block gets no insert point, rotation or scale of its own; its
            // placement is a freshly constructed Matrix4X3.
            shape = convertBlock(((DxfDIMENSION) entity).getBlock(), new Matrix4X3(), dxfFile, props, target);
        } else if (entity instanceof DxfPOINT) {
            shape = creator.createPoint(project(((DxfPOINT) entity).getPosition(), target.trafo), props);
        } else if (entity instanceof DxfLINE) {
            shape = createPath(((DxfLINE) entity).getPoints(), props, target);
        } else if (entity instanceof DxfCircleBase) {
            // Uses the same segment count as ellipses and contour building, so all curves are
            // equally fine.
            shape = createPath(((DxfCircleBase) entity).tessellate(DEFAULT_CIRCLE_SEGMENTS), props, target);
        } else if (entity instanceof DxfELLIPSE) {
            shape = createPath(((DxfELLIPSE) entity).getPolyline(DEFAULT_CIRCLE_SEGMENTS), props, target);
        } else if (entity instanceof DxfSPLINE) {
            shape = createPath(((DxfSPLINE) entity).computePath(), props, target);
        } else if (entity instanceof DxfLEADER) {
            shape = createPath(((DxfLEADER) entity).createLeaderPath(), props, target);
        } else if (entity instanceof DxfLWPOLYLINE) {
            DxfLWPOLYLINE poly = (DxfLWPOLYLINE) entity;
            // Bit 1 of the flags marks a closed polyline, for both polyline kinds.
            shape = createPath(Polyline.fromVertices(poly.getVertices(), (poly.getFlags() & 1) != 0), props, target);
        } else if (entity instanceof DxfPOLYLINE) {
            DxfPOLYLINE poly = (DxfPOLYLINE) entity;
            java.util.Collection vertices = poly.getVertices().getObjects();
            shape = createPath(Polyline.fromVertices((Dimensional[]) vertices.toArray(new Dimensional[vertices.size()]),
                                                     (poly.getFlags() & 1) != 0), props, target);
        } else if (entity instanceof DxfQuadrilinearBase) {
            shape = createCorners(DxfQuadrilinearBase.reorderCorners(((DxfQuadrilinearBase) entity).getCornerList(true)), props, target);
        } else if (entity instanceof Dxf3DFACE) {
            shape = createCorners(((Dxf3DFACE) entity).getVertices(true), props, target);
        }
        // Null results from dropped types, missing blocks or empty paths add nothing to the group.
        if (shape != null) {
            target.group.addShape(shape);
        }
    }

    /** A group of the entities of a block, placed by the given transformation. */
    private Object convertBlock(DxfBLOCK block, Transformation3D placement, DxfFile dxfFile, DxfProperties props,
                                Target target) {
        // A missing block makes the INSERT or DIMENSION vanish from the output.
        if (block == null) {
            return null;
        }
        ShapeGroup group = creator.createGroup(props);
        // The block's base point is moved to the origin before the placement. With base (5,5,0),
        // insert point (10,0,0) and no rotation or scale, the block point (5,5,0) goes to (0,0,0)
        // and then to (10,0,0).
        Transformation3D trafo = target.trafo.mult(placement)
            .mult(Matrix4X3.createTranslation(-block.getBasePoint().getX(), -block.getBasePoint().getY(),
                                              -block.getBasePoint().getZ()));
        // The child Target carries the insert's resolved color and layer, so BYBLOCK and layer-0
        // entities inside the block take them.
        convert(block.getEntityCollection(), dxfFile, new Target(group, trafo, props.getColor(), props.getLayer()));
        return group;
    }

    /** A path through the contours of a polyline. */
    private Object createPath(Polyline polyline, DxfProperties props, Target target) {
        if (polyline == null) {
            return null;
        }
        // Contours must be built before getContours is read.
        polyline.buildContours(null, DEFAULT_CIRCLE_SEGMENTS);
        Contour[] contours = polyline.getContours();
        if (contours == null || contours.length == 0) {
            return null;
        }
        GeneralPathShape path = creator.createGeneralPath(props);
        if (path == null) {
            return null;
        }
        for (int c = 0; c < contours.length; c++) {
            ReadablePoint3D[] points = contours[c].getPoints();
            for (int i = 0; i < points.length; i++) {
                // Each contour starts with moveTo, so separate contours are never joined by a
                // line.
                if (i == 0) {
                    path.moveTo(project(points[i], target.trafo));
                } else {
                    path.lineTo(project(points[i], target.trafo));
                }
            }
            // Open contours stay open. Only contours that report closed get a closing segment.
            if (contours[c].isClosed()) {
                path.closePath();
            }
        }
        return path;
    }

    /** A closed path through the corners of a SOLID, TRACE or 3DFACE. */
    private Object createCorners(List corners, DxfProperties props, Target target) {
        GeneralPathShape path = creator.createGeneralPath(props);
        // Unlike createPath, an empty corner list still returns the empty path, so it is added to
        // the group.
        if (path == null || corners.isEmpty()) {
            return path;
        }
        for (int i = 0; i < corners.size(); i++) {
            Point2D p = project((ReadablePoint3D) corners.get(i), target.trafo);
            if (i == 0) {
                path.moveTo(p);
            } else {
                path.lineTo(p);
            }
        }
        // The corner path is always closed, whatever the number of corners.
        path.closePath();
        return path;
    }
}
