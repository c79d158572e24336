/*
 * Converts a parsed DXF file into a tree of geometry elements, all created through the supplied
 * GeometryElementProvider. convert(DxfFile) walks the model-space entities into a model root and,
 * unless paper space is discarded, the paper-space entities into a paper root. Each entity's
 * accept call dispatches back to the matching convert overload, with the target group passed as
 * the Object argument, and that overload appends its element to the group. Arcs become polylines,
 * circles become filled 36-corner disks, 3D faces, solids and traces become points, lines,
 * triangles or quads, and blocks, inserts and dimensions become transformation elements that wrap
 * nested groups. Text, attribute, polyline, ellipse, spline, hatch, leader and viewport entities
 * pass only the exclusion check and add nothing. After convert, the results are read through
 * getModel and getPaper.
 */
package de.torrino.dxf.model.standard.geometry;

import de.torrino.dxf.file.Dxf14Converter;
import de.torrino.dxf.file.Dxf3DFACE;
import de.torrino.dxf.file.DxfARC;
import de.torrino.dxf.file.DxfATTDEF;
import de.torrino.dxf.file.DxfATTRIB;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfCIRCLE;
import de.torrino.dxf.file.DxfDIMENSION;
import de.torrino.dxf.file.DxfELLIPSE;
import de.torrino.dxf.file.DxfQuadrilinearBase;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.ObjectContainer;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.DxfINSERT;
import de.torrino.dxf.file.DxfLEADER;
import de.torrino.dxf.file.DxfLINE;
import de.torrino.dxf.file.DxfLWPOLYLINE;
import de.torrino.dxf.file.DxfMTEXT;
import de.torrino.dxf.file.DxfPOINT;
import de.torrino.dxf.file.DxfPOLYLINE;
import de.torrino.dxf.file.DxfSOLID;
import de.torrino.dxf.file.DxfSPLINE;
import de.torrino.dxf.file.DxfTEXT;
import de.torrino.dxf.file.DxfTRACE;
import de.torrino.dxf.file.DxfVIEWPORT;
import de.torrino.dxf.model.AbstractExcludingDxfConverter;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import unnamed.ReadablePoint3D;
import unnamed.Transform2;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * This converter converts the DXF elements into DrawAble elements.
 *
 * @see de.torrino.dxf.model.standard.DrawAble for a description of the DrawAble interface.
 */
public class GeometryConverter extends AbstractExcludingDxfConverter implements Dxf14Converter {
    /**
     * Number of segments for a full turn. Circles use exactly this many corners, and arcs use the
     * share of it that matches their angular span.
     */
    protected static final int CIRCLE_SEGMENTS = 36;
    /**
     * Used whenever an entity has no arbitrary-axis transform, so its points pass through
     * unchanged.
     */
    private static final Transformation3D identityTransformation;

    static {
        identityTransformation = Transformation3D.IDENTITY;
    }

    private final GeometryElementProvider elementProvider;
    /**
     * Set by convert only when model space has entities. Otherwise it stays null, or keeps the
     * root from an earlier convert call on this instance.
     */
    private GeometryElementRoot modelRoot;
    /**
     * Set only when paper space is kept and has entities, and otherwise behaves like modelRoot.
     */
    private GeometryElementRoot paperRoot;
    private boolean discardingInvisibleEntites = true;
    /**
     * When true, convert skips paper space entirely and the progress total counts only model-space
     * entities.
     */
    private boolean discardingPaperSpaceEntities = true;

    public GeometryConverter(GeometryElementProvider elementProvider) {
        new HashMap<Object, Object>();
        this.elementProvider = elementProvider;
    }

    public boolean isDiscardingInvisibleEntites() {
        return discardingInvisibleEntites;
    }

    public void setDiscardingInvisibleEntites(boolean discardingInvisibleEntites) {
        this.discardingInvisibleEntites = discardingInvisibleEntites;
    }

    public boolean isDiscardingPaperSpaceEntities() {
        return discardingPaperSpaceEntities;
    }

    public void setDiscardingPaperSpaceEntities(boolean discardingPaperSpaceEntities) {
        this.discardingPaperSpaceEntities = discardingPaperSpaceEntities;
    }

    /**
     * Reports progress to the file before each entity as (entities done so far, total). Example:
     * with 10 model-space and 5 paper-space entities and paper space kept, the ratios run 0/15 to
     * 14/15, and the final step sets 1.0.
     */
    public void convert(DxfFile dxfFile) {
        EntitySection entities = dxfFile.getEntities();
        // The total matches the number of entities that are actually visited, so the ratio
        // approaches 1 as the last entity is reached.
        int totalEntities = discardingPaperSpaceEntities ? entities.getNrOfModelSpaceEntities() : entities.size();
        int currentEntity = 0;

        if (entities.getNrOfModelSpaceEntities() > 0) {
            modelRoot = elementProvider.createGeometryElementRoot();
            modelRoot.setDxfFile(dxfFile);
            for (DxfEntity entity : (Collection<DxfEntity>) entities.getModelSpaceEntities()) {
                dxfFile.setProgressRatio(currentEntity, totalEntities);
                // accept calls back into the convert overload for the entity's type, with
                // modelRoot as the group that receives the result.
                entity.accept(this, modelRoot);
                currentEntity++;
            }
        }
        // Paper space shares currentEntity with model space, so its progress carries on from where
        // model space stopped.
        if (!discardingPaperSpaceEntities) {
            if (entities.getNrOfPaperSpaceEntities() > 0) {
                paperRoot = elementProvider.createGeometryElementRoot();
                paperRoot.setDxfFile(dxfFile);
                for (DxfEntity entity : (Collection<DxfEntity>) entities.getPaperSpaceEntities()) {
                    dxfFile.setProgressRatio(currentEntity, totalEntities);
                    entity.accept(this, paperRoot);
                    currentEntity++;
                }
            }
        }

        // Set explicitly because the loops report only the count before each entity and never
        // reach the full total.
        dxfFile.setProgress(1.0);
    }

    /**
     * Wraps every item of the container in one fresh group and appends that group to o, which must
     * be a GeometryElementGroup. Insert attributes come through here. Unlike the entity overloads,
     * the container itself gets no exclusion check.
     */
    @Override
    public void convert(ObjectContainer entities, DxfFile dxfFile, Object o) {
        GeometryElementGroup group = elementProvider.createGeometryElementGroup();

        for (DxfEntity entity : (Collection<DxfEntity>) entities.getItems()) {
            entity.accept(this, group);
        }

        ((GeometryElementGroup) o).addElement(group);
    }

    /**
     * Approximates the arc by an open polyline in the arc's plane. A radius of zero or less gives
     * a single point at the transformed center.
     */
    @Override
    public void convert(DxfARC dxfarc, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfarc, o)) {
            return;
        }
        IndexedLinesElement linesElement = elementProvider.createIndexedLinesElement();
        double radius = dxfarc.getRadius();
        double arcStartAngle = dxfarc.getStartAngle();
        double arcEndAngle = dxfarc.getEndAngle();
        Point3D center = toPoint3D(dxfarc.getCenter());
        // getTransformIfSet may yield null, which toTransformation3D passes through as null, so
        // the identity stands in.
        Transformation3D arbitraryAxisTransformation = toTransformation3D(dxfarc.getTransformIfSet());
        if (arbitraryAxisTransformation == null) {
            arbitraryAxisTransformation = identityTransformation;
        }

        if (radius > 0) {
            // Normalises the end angle so that it lies after the start angle by at most one full
            // turn. The tiny tolerance keeps a full circle from being cut down to zero span.
            // Example: start 6.11 rad and end 0.17 rad give end 0.17 + 2π ≈ 6.46, a span of about
            // 0.35 rad.
            while (arcEndAngle <= arcStartAngle) {
                arcEndAngle += Math.PI * 2;
            }
            while (arcEndAngle - arcStartAngle > Math.PI * 2 + 0.00000001) {
                arcEndAngle -= Math.PI * 2;
            }

            // Segment count is the span times 36 divided by 2π, rounded up. Example: a 95° arc
            // gives 9.5, so 10 segments and 11 points, each 9.5° apart.
            int numberOfSegments = (int) Math.ceil((arcEndAngle - arcStartAngle) * CIRCLE_SEGMENTS / 2 / Math.PI);
            // At least two segments, so even a very small arc gets a point between its ends.
            if (numberOfSegments < 2) {
                numberOfSegments = 2;
            }
            double delta = (arcEndAngle - arcStartAngle) / numberOfSegments;
            // A zero step would collapse every point onto the start, so the code falls back to a
            // full 36-segment circle.
            if (delta == 0) {
                numberOfSegments = CIRCLE_SEGMENTS;
                delta = Math.PI * 2 / CIRCLE_SEGMENTS;
            }
            Point3D[] points = new Point3D[numberOfSegments + 1];
            int[] indices = new int[numberOfSegments + 1];
            double angle = arcStartAngle;
            // Runs numberOfSegments + 1 times so that the end point is included. The angle is
            // accumulated by addition, so the last point can differ from the exact end angle by
            // rounding.
            for (int i = 0; i < numberOfSegments + 1; i++, angle += delta) {
                points[i] = new Point3D(center.x + radius * Math.cos(angle), center.y + radius * Math.sin(angle), center.z);
                // Points are built at center.z in the entity's own plane, then mapped in place by
                // the transform.
                arbitraryAxisTransformation.transform(points[i]);
                indices[i] = i;
            }

            linesElement.addPoints(points);
            linesElement.addLine(indices);
        } else {
            // Degenerate arc with a radius of zero or less: a one-point line at the transformed
            // center.
            linesElement.addPoints(new Point3D[]{arbitraryAxisTransformation.mult(center)}, 0, 1);
            linesElement.addLine(new int[]{0});
        }

        setEntityInfo(linesElement, dxfarc, dxfFile);
        ((GeometryElementGroup) o).addElement(linesElement);
    }

    @Override
    public void convert(DxfATTDEF dxfattdef, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfattdef, o)) {
            return;
        }
    }

    @Override
    public void convert(DxfATTRIB dxfattrib, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfattrib, o)) {
            return;
        }
    }

    /**
     * Converts the block's entities into o. When the base point is not the origin, they go inside
     * an inverse translation, so the base point maps to the origin. Example: a base of (5,2,0)
     * moves an entity at (5,2,0) to (0,0,0).
     */
    @Override
    public void convert(DxfBLOCK dxfblock, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfblock, o)) {
            return;
        }
        Point3D base = toPoint3D(dxfblock.getBasePoint());
        if (base.x != 0 || base.y != 0 || base.z != 0) {
            // add transformation
            Transformation3D trafo = Matrix4X3.createInverseTranslation(base);
            GeometryElementGroup geoGrp = elementProvider.createGeometryElementGroup();
            TransformationElement trafoElem;
            trafoElem = elementProvider.createTransformationElement();
            trafoElem.setTransformation(trafo);
            trafoElem.setElement(geoGrp);
            ((GeometryElementGroup) o).addElement(trafoElem);
            // From here on the block content and its entity info go to the new inner group. With a
            // zero base point, the caller's group itself receives this block's layer, color and
            // line type.
            o = geoGrp;
        }
        dxfblock.getEntityCollection().accept(this, o);
        setEntityInfo((GeometryElementGroup) o, dxfblock, dxfFile);
    }

    /**
     * Builds a filled disk with 36 corners on the circle, first starting at angle 0 and then
     * mapped through the transform. A radius of zero or less gives a single point instead.
     */
    @Override
    public void convert(DxfCIRCLE dxfcircle, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfcircle, o)) {
            return;
        }
        double radius = dxfcircle.getRadius();
        Point3D center = toPoint3D(dxfcircle.getCenter());
        Transformation3D arbitraryAxisTransformation = toTransformation3D(dxfcircle.getTransformIfSet());
        if (arbitraryAxisTransformation == null) {
            arbitraryAxisTransformation = identityTransformation;
        }

        GeometryElement circleElement;
        if (radius > 0) {
            IndexedFacesElement facesElement = elementProvider.createIndexedFacesElement();
            circleElement = facesElement;

            double delta = Math.PI * 2 / CIRCLE_SEGMENTS;
            Point3D[] points = new Point3D[CIRCLE_SEGMENTS];
            int[] indices = new int[CIRCLE_SEGMENTS];
            double angle = 0;
            for (int i = 0; i < CIRCLE_SEGMENTS; i++, angle += delta) {
                points[i] = new Point3D(center.x + radius * Math.cos(angle), center.y + radius * Math.sin(angle), center.z);
                arbitraryAxisTransformation.transform(points[i]);
                indices[i] = i;
            }

            facesElement.addCorners(points);
            // If the provider's faces element accepts polygons of 36 corners, the disk is one
            // polygon. Otherwise it becomes a fan of 36 triangles around the center.
            if (facesElement.getMaximalPolygonCorners() >= CIRCLE_SEGMENTS) {
                facesElement.addPolygon(indices);
            } else {
                // The element is fresh and already holds corners 0–35, so the center becomes index
                // 36. The last triangle is (35, 0, 36), which closes the fan through the modulo.
                facesElement.addCorner(arbitraryAxisTransformation.mult(center));
                for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
                    facesElement.addTriangle(i, (i + 1) % CIRCLE_SEGMENTS, CIRCLE_SEGMENTS);
                }
            }
        } else {
            IndexedLinesElement linesElement = elementProvider.createIndexedLinesElement();
            circleElement = linesElement;
            linesElement.addPoint(arbitraryAxisTransformation.mult(center));
            linesElement.addLine(new int[]{0});
        }

        setEntityInfo(circleElement, dxfcircle, dxfFile);
        ((GeometryElementGroup) o).addElement(circleElement);
    }

    /**
     * Draws the dimension's block shifted by the insert point. A missing insert point means the
     * origin, so the block then stays where it is.
     */
    @Override
    public void convert(DxfDIMENSION dxfdimension, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfdimension, o)) {
            return;
        }
        DxfEntity blockEntity = dxfdimension.getBlock();
        if (blockEntity != null) {
            Point3D insertPoint = dxfdimension.getInsertPoint() != null ? toPoint3D(dxfdimension.getInsertPoint()) : null;
            if (insertPoint == null) {
                insertPoint = new Point3D();
            }
            Matrix4X3 trafo = Matrix4X3.createTranslation(insertPoint);

            GeometryElementGroup geoGrp = elementProvider.createGeometryElementGroup();
            TransformationElement trafoElem;
            trafoElem = elementProvider.createTransformationElement();
            trafoElem.setElement(geoGrp);
            trafoElem.setTransformation(trafo);

            // The block is converted into the group after the group is already linked to the
            // transformation element. Only the transformation element gets the dimension's entity
            // info.
            blockEntity.accept(this, geoGrp);

            setEntityInfo(trafoElem, dxfdimension, dxfFile);
            ((GeometryElementGroup) o).addElement(trafoElem);
        }
    }

    /**
     * Turns a 3D face into a point, a segment, a triangle or a quad, depending on how many of its
     * last corners repeat. An empty vertex list adds nothing.
     */
    @Override
    public void convert(Dxf3DFACE dxf3dface, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxf3dface, o)) {
            return;
        }
        final List cornerList = dxf3dface.getVertices(true);
        if (cornerList.isEmpty()) {
            return;
        }
        Point3D[] corners = new Point3D[4];
        for (int k = 0; k < corners.length; k++) {
            // Pads to four corners by repeating the last vertex. Example: three vertices a, b, c
            // give the corners a, b, c, c.
            corners[k] = toPoint3D((ReadablePoint3D) cornerList.get(Math.min(k, cornerList.size() - 1)));
        }

        int nrOfCorners;
        // Steps back from the last corner while it equals its predecessor in x, y and z, and stops
        // at the first difference. nrOfCorners ends as the index of the last distinct corner.
        // Examples: a, b, c, c gives 2 (a triangle), a, a, a, a gives 0 (a point), and a, b, b, c
        // stays 3, because only trailing repeats are collapsed.
        for (nrOfCorners = 3; nrOfCorners >= 1; nrOfCorners--) {
            if (corners[nrOfCorners].x != corners[nrOfCorners - 1].x) {
                break;
            }
            if (corners[nrOfCorners].y != corners[nrOfCorners - 1].y) {
                break;
            }
            if (corners[nrOfCorners].z != corners[nrOfCorners - 1].z) {
                break;
            }
        }

        GeometryElement faceElement = null;
        // 0 gives a single point and 1 gives one segment. Only the first nrOfCorners + 1 corners
        // are copied.
        if (nrOfCorners <= 1) {
            IndexedLinesElement linesElement = elementProvider.createIndexedLinesElement();
            faceElement = linesElement;

            linesElement.addPoints(corners, 0, nrOfCorners + 1);
            switch (nrOfCorners) {
                case 0:
                    linesElement.addLine(new int[]{0});
                    break;
                case 1:
                    linesElement.addLine(new int[]{0, 1});
                    break;
                default:
                    break;
            }
        } else {
            switch (nrOfCorners) {
                case 2: {
                    IndexedFacesElement trianglesElement = elementProvider.createIndexedFacesElement();
                    faceElement = trianglesElement;
                    trianglesElement.addCorners(corners, 0, nrOfCorners + 1);
                    trianglesElement.addTriangle(0, 1, 2);
                    break;
                }

                case 3: {
                    Point3D middlePoint;
                    // The average of the four corners serves as the hub for the fan or for the
                    // four-triangle fallback.
                    middlePoint = new Point3D((corners[0].x + corners[1].x + corners[2].x + corners[3].x) / 4,
                            (corners[0].y + corners[1].y + corners[2].y + corners[3].y) / 4,
                            (corners[0].z + corners[1].z + corners[2].z + corners[3].z) / 4);

                    AdjacentFacesElement stripFanElement;
                    // The provider may return null to show it has no fan support, and then indexed
                    // faces are used instead.
                    stripFanElement = elementProvider.createTriangleFanElement();
                    if (stripFanElement != null) {
                        faceElement = stripFanElement;
                        // Order is hub, the four corners, then corner 0 again, which closes the
                        // fan into four triangles.
                        stripFanElement.addCorner(middlePoint);
                        stripFanElement.addCorners(corners);
                        stripFanElement.addCorner(corners[0]);
                    } else {
                        IndexedFacesElement facesElement = elementProvider.createIndexedFacesElement();
                        faceElement = facesElement;

                        facesElement.addCorners(corners, 0, nrOfCorners + 1);
                        int maximalPolygonCorners = facesElement.getMaximalPolygonCorners();
                        // More than three corners per polygon gives one quad. Exactly three gives
                        // four triangles around the middle point. Fewer than three cannot hold any
                        // face and throws.
                        if (maximalPolygonCorners > 3) {
                            facesElement.addPolygon(new int[]{0, 1, 2, 3});
                        } else {
                            if (maximalPolygonCorners < 3) {
                                throw new RuntimeException("Maximal polygon corners must be 3 at least.");
                            }
                            // addCorner returns the new corner's index, 4 here, because corners
                            // 0–3 were added first.
                            int middle = facesElement.addCorner(middlePoint);
                            facesElement.addTriangle(0, 1, middle);
                            facesElement.addTriangle(1, 2, middle);
                            facesElement.addTriangle(2, 3, middle);
                            facesElement.addTriangle(3, 0, middle);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }

        setEntityInfo(faceElement, dxf3dface, dxfFile);
        ((GeometryElementGroup) o).addElement(faceElement);
    }

    /**
     * Places the block referenced by an INSERT through its scaling, its Z rotation, the
     * translation to its insert point and its arbitrary-axis transform. The result is a single
     * transformed copy, or one copy per cell of a rows × columns array.
     */
    @Override
    public void convert(DxfINSERT dxfinsert, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfinsert, o)) {
            return;
        }
        DxfEntity blockEntity = dxfinsert.getBlock();
        if (blockEntity != null) {
            Matrix4X3 scaleTrafo = Matrix4X3.createScaling(dxfinsert.getScaleX(), dxfinsert.getScaleY(), dxfinsert.getScaleZ());
            Transformation3D rotTrafo = Matrix4X3.createZRotation(dxfinsert.getRotationRadians());
            Transformation3D arbTrafo = toTransformation3D(dxfinsert.getTransform());
            Transformation3D transTrafo = Matrix4X3.createTranslation(toPoint3D(dxfinsert.getInsertPoint()));

            // An array is any insert with more than one row or column. Example: 2 rows × 3 columns
            // gives six transformed copies.
            if (dxfinsert.getRows() > 1 || dxfinsert.getColumns() > 1) {
                ObjectContainer attrEntities = dxfinsert.getAttributes();
                boolean hasAttributes = attrEntities != null;

                GeometryElementGroup grpElement = elementProvider.createGeometryElementGroup();
                ((GeometryElementGroup) o).addElement(grpElement);

                // Each cell converts the block again into its own group, so the geometry is
                // duplicated per cell rather than shared.
                for (int row = dxfinsert.getRows() - 1; row >= 0; row--) {
                    for (int col = dxfinsert.getColumns() - 1; col >= 0; col--) {
                        // Cell offset in block space. Example: column 2 with a column distance of
                        // 10 and row 1 with a row distance of 5 gives (20, 5, 0).
                        Vector3D vector = new Vector3D(col * dxfinsert.getColDist(), row * dxfinsert.getRowDist(), 0);
                        Matrix4X3 colTrafo = Matrix4X3.createTranslation(vector);
                        // The cell offset is composed between the rotation and the scaling, so
                        // each copy shifts by its offset within the rotated placement.
                        Transformation3D completeTrafo = arbTrafo.mult(transTrafo.mult(rotTrafo.mult(colTrafo.mult(scaleTrafo))));
                        GeometryElementGroup innerGrpElement = elementProvider.createGeometryElementGroup();
                        blockEntity.accept(this, innerGrpElement);
                        TransformationElement trafoElement;
                        trafoElement = elementProvider.createTransformationElement();
                        trafoElement.setTransformation(completeTrafo);
                        trafoElement.setElement(innerGrpElement);
                        grpElement.addElement(trafoElement);
                        if (hasAttributes) {
                            // Attributes receive only the cell offset, rotated and mapped through
                            // arbTrafo, without the scaling or the insert-point translation. They
                            // keep their own stored positions and shift from cell to cell.
                            vector = arbTrafo.mult(rotTrafo.mult(vector));
                            colTrafo = Matrix4X3.createTranslation(vector);
                            GeometryElementGroup attributesElement = elementProvider.createGeometryElementGroup();
                            trafoElement = elementProvider.createTransformationElement();
                            trafoElement.setTransformation(colTrafo);
                            trafoElement.setElement(attributesElement);
                            // Adds a further group of the attribute entities inside
                            // attributesElement, through the container overload.
                            this.convert(attrEntities, dxfFile, attributesElement);
                            grpElement.addElement(trafoElement);
                        }
                    }
                }
                setEntityInfo(grpElement, dxfinsert, dxfFile);
                // Returns here because the array branch has already placed attributes for each
                // cell. Without it, the attributes would also be added once more below.
                return;
            } else {
                // Same composition as an array cell, without a cell offset.
                Transformation3D completeTrafo = arbTrafo.mult(transTrafo.mult(rotTrafo.mult(scaleTrafo)));
                GeometryElementGroup grpElement = elementProvider.createGeometryElementGroup();
                blockEntity.accept(this, grpElement);
                TransformationElement trafoElement;
                trafoElement = elementProvider.createTransformationElement();
                trafoElement.setTransformation(completeTrafo);
                trafoElement.setElement(grpElement);
                setEntityInfo(trafoElement, dxfinsert, dxfFile);
                ((GeometryElementGroup) o).addElement(trafoElement);
            }

            ObjectContainer attrEntities;
            {
                attrEntities = dxfinsert.getAttributes();
                if (attrEntities != null) {
                    // Single-copy case: the attributes go straight into o, outside the insert's
                    // transformation element.
                    convert(attrEntities, dxfFile, o);
                }
            }
        }
    }

    /**
     * A two-point line element built from the stored start and end points. No arbitrary-axis
     * transform is applied here.
     */
    @Override
    public void convert(DxfLINE dxfline, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfline, o)) {
            return;
        }
        IndexedLinesElement linesElement;
        linesElement = elementProvider.createIndexedLinesElement();
        Point3D[] points = new Point3D[]{toPoint3D(dxfline.getStartPoint()), toPoint3D(dxfline.getEndPoint())};
        linesElement.addPoints(points, 0, 2);
        linesElement.addLine(new int[]{0, 1});
        setEntityInfo(linesElement, dxfline, dxfFile);
        ((GeometryElementGroup) o).addElement(linesElement);
    }

    /**
     * A point is stored as a one-index line element.
     */
    @Override
    public void convert(DxfPOINT dxfpoint, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfpoint, o)) {
            return;
        }
        IndexedLinesElement pointsElement;
        pointsElement = elementProvider.createIndexedLinesElement();
        pointsElement.addPoint(toPoint3D(dxfpoint.getPosition()));
        pointsElement.addLine(new int[]{0});
        setEntityInfo(pointsElement, dxfpoint, dxfFile);
        ((GeometryElementGroup) o).addElement(pointsElement);
    }

    @Override
    public void convert(DxfPOLYLINE dxfpolyline, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfpolyline, o)) {
            return;
        }
    }

    @Override
    public void convert(DxfSOLID dxfsolid, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfsolid, o)) {
            return;
        }
        convertSolid(dxfsolid, dxfFile, o);
    }

    /**
     * Shared by SOLID and TRACE. It counts the distinct trailing corners as the 3D face does, maps
     * the kept corners through the optional transform, and emits a point, a segment, a triangle or
     * a quad.
     */
    private void convertSolid(DxfQuadrilinearBase solid, DxfFile dxfFile, Object o) {
        Point3D[] baseCorners = toPoint3D(solid.getCorners());
        int nrOfCorners;
        for (nrOfCorners = 3; nrOfCorners >= 1; nrOfCorners--) {
            if (baseCorners[nrOfCorners].x != baseCorners[nrOfCorners - 1].x) {
                break;
            }
            if (baseCorners[nrOfCorners].y != baseCorners[nrOfCorners - 1].y) {
                break;
            }
            if (baseCorners[nrOfCorners].z != baseCorners[nrOfCorners - 1].z) {
                break;
            }
        }

        Point3D[] corners = new Point3D[nrOfCorners + 1];
        Transformation3D arbitraryAxisTransformation = toTransformation3D(solid.getTransformIfSet());
        if (arbitraryAxisTransformation == null) {
            arbitraryAxisTransformation = identityTransformation;
        }
        // Falls through on purpose, so case 3 fills all four corners. The third and fourth stored
        // corners are swapped, which turns the stored order into an outline order. Example with
        // three distinct corners: the triangle uses the stored corners 0, 1 and 3.
        switch (nrOfCorners) {
            case 3:
                corners[3] = arbitraryAxisTransformation.mult(baseCorners[2]);
            case 2:
                corners[2] = arbitraryAxisTransformation.mult(baseCorners[3]);
            case 1:
                corners[1] = arbitraryAxisTransformation.mult(baseCorners[1]);
            case 0:
                corners[0] = arbitraryAxisTransformation.mult(baseCorners[0]);
                break;
            default:
                break;
        }

        GeometryElement solidElement = null;

        if (nrOfCorners <= 1) {
            IndexedLinesElement linesElement = elementProvider.createIndexedLinesElement();
            solidElement = linesElement;
            linesElement.addPoints(corners);
            switch (nrOfCorners) {
                case 0:
                    linesElement.addLine(new int[]{0});
                    break;
                // Falls into default, which only breaks, so the missing break changes nothing.
                case 1:
                    linesElement.addLine(new int[]{0, 1});
                default:
                    break;
            }
        } else {
            switch (nrOfCorners) {
                case 2: {
                    IndexedFacesElement trianglesElement = elementProvider.createIndexedFacesElement();
                    solidElement = trianglesElement;
                    trianglesElement.addCorners(corners, 0, 3);
                    trianglesElement.addTriangle(0, 1, 2);
                    break;
                }

                case 3: {
                    AdjacentFacesElement stripElement = elementProvider.createTriangleStripElement();
                    if (stripElement != null) {
                        solidElement = stripElement;
                        // Putting corners 2 and 3 back in their stored order gives the zigzag
                        // order that a strip needs for two triangles over the quad.
                        stripElement.addCorners(new Point3D[]{corners[0], corners[1], corners[3], corners[2]});
                    } else {
                        IndexedFacesElement facesElement = elementProvider.createIndexedFacesElement();
                        solidElement = facesElement;

                        facesElement.addCorners(corners);
                        int maximalPolygonCorners = facesElement.getMaximalPolygonCorners();
                        if (maximalPolygonCorners > 3) {
                            facesElement.addPolygon(new int[]{0, 1, 2, 3});
                        } else {
                            if (maximalPolygonCorners < 3) {
                                throw new RuntimeException("Maximal polygon corners must be 3 at least.");
                            }
                            // Two triangles split the outline along the diagonal from corner 2 to
                            // corner 0.
                            facesElement.addTriangle(0, 1, 2);
                            facesElement.addTriangle(2, 3, 0);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }

        setEntityInfo(solidElement, solid, dxfFile);
        ((GeometryElementGroup) o).addElement(solidElement);
    }

    @Override
    public void convert(DxfTEXT dxftext, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxftext, o)) {
            return;
        }
    }

    @Override
    public void convert(DxfTRACE dxftrace, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxftrace, o)) {
            return;
        }
        convertSolid(dxftrace, dxfFile, o);
    }

    @Override
    public void convert(DxfLWPOLYLINE dxflwpolyline, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxflwpolyline, o)) {
            return;
        }
    }

    @Override
    public void convert(DxfELLIPSE dxfellipse, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfellipse, o)) {
            return;
        }
    }

    @Override
    public void convert(DxfSPLINE dxfspline, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfspline, o)) {
            return;
        }
    }

    @Override
    public void convert(DxfMTEXT dxfmtext, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfmtext, o)) {
            return;
        }
    }

    @Override
    public void convert(DxfHATCH dxfhatch, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfhatch, o)) {
            return;
        }
    }

    @Override
    public void convert(DxfLEADER dxfleader, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfleader, o)) {
            return;
        }
    }

    @Override
    public void convert(DxfVIEWPORT dxfviewport, DxfFile dxfFile, Object o) {
        if (isExcludedFromConversion(dxfviewport, o)) {
            return;
        }
    }

    /**
     * Copies the entity's layer, color index and line-type name onto the element, and links the
     * entity. A null element is skipped. The entity's line type must not be null.
     */
    protected static void setEntityInfo(GeometryElement element, DxfEntity entity, DxfFile dxf) {
        if (element != null) {
            element.setLayer(entity.getLayer());
            element.setColorIndex(entity.getColorIndex());
            element.setLineStyleName(entity.getLineType().getName());
            element.setDxfEntity(entity);
        }
    }

    /**
     * Null until a convert call has found model-space entities.
     */
    public GeometryElementRoot getModel() {
        return modelRoot;
    }

    /**
     * Null unless paper space was kept and had entities.
     */
    public GeometryElementRoot getPaper() {
        return paperRoot;
    }

    /**
     * A point of the DXF model as a point of the trafo package.
     */
    private static Point3D toPoint3D(ReadablePoint3D p) {
        return new Point3D(p.getX(), p.getY(), p.getZ());
    }

    /**
     * Points of the DXF model as points of the trafo package.
     */
    private static Point3D[] toPoint3D(ReadablePoint3D[] p) {
        Point3D[] result = new Point3D[p.length];
        for (int i = 0; i < p.length; i++) {
            result[i] = toPoint3D(p[i]);
        }
        return result;
    }

    /**
     * A transform of the DXF model as a transformation of the trafo package; null stays null.
     */
    private static Transformation3D toTransformation3D(Transform2 t) {
        if (t == null) {
            return null;
        }
        return new Matrix4X3(t.getM00(), t.getM01(), t.getM02(), t.getM03(),
                             t.getM10(), t.getM11(), t.getM12(), t.getM13(),
                             t.getM20(), t.getM21(), t.getM22(), t.getM23());
    }
}
