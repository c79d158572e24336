package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfIMAGEDEF;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Polyline;
import de.torrino.dxf.file.TextLayout;
import de.torrino.dxf.file.LineTypeDefinition2;

import java.awt.Shape;

import unnamed.MipmapImage;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * A factory class for spatial entities.
 * By subclassing this class it is possible to create different
 * implementations of the basic primitives.
 *
 * @see SpatialHandler
 */
public class SpatialEntityFactory {

    /** create a basic group */
    public ChildHolder createPolyline(final Transform2 bounds, final int capacity) {
        // createGroupedEntity and createHatchGroup build their groups through this method, so
        // overriding it changes those groups too.
        return new EntityGroup(bounds, capacity);
    }

    /** create a guarded group */
    public ChildHolder createPoint(final Transform2 bounds, final int capacity) {
        return new VisibilityGuard(bounds, capacity);
    }

    /** create a named group */
    public ChildHolder createNamedEntity(final String name, final Transform2 bounds, final int capacity) {
        return new NamedEntity(name, bounds, capacity);
    }

    /** create a string entity */
    public ChildHolder createLabel(final String label) {
        return new StringText(label);
    }

    /** create a primitive container */
    public VertexContainer createCircle(final int capacity) {
        return new de.torrino.dxf.model.standard.spatial.Polyline(capacity);
    }

    /** create a filled primitive container */
    public VertexContainer createArc(final int capacity, final boolean isEllipse) {
        return new FilledPolyline(capacity, isEllipse);
    }

    /** create a shape wrapper */
    public SpatialHandler createShape(final Shape shape, final boolean isFilled) {
        return new ShapeEntity(shape, isFilled);
    }

    /** create a drawable wrapper */
    public SpatialHandler createDrawable(final Shape2 drawable) {
        return new ShapeEntity(drawable);
    }

    /**
     * Creates a new outline entity.
     * @param points control points
     * @param angle the angle
     * @return entity
     */
    public SpatialHandler createOutline(final Polyline points,
                                        final double angle,
                                        final boolean allPoints)
    {
        // The factory itself is passed on so the outline builds its parts with the same, possibly
        // overridden, factory.
        return new TextStyleGroup(this, points, angle, allPoints);
    }


    /**
     * A combination of solid and wide line entities.
     * If the polyline has arcs the entity is put into a new group
     * together with them.
     */
    public SpatialHandler createGroupedEntity(final Polyline renderable,
                                              final boolean isFilled)
    {
        // Both variants render the same polyline, and isFilled decides which one is shown; the
        // arcs below are added either way.
        final SpatialHandler entity = new FillModeSelector(
            new SolidPathEntity(renderable),
            new WideLineEntity(renderable), isFilled);
        final Shape2[] arcs;
        // getArcs returning null means the polyline has no arcs, so no group is built. An empty
        // array still yields a group holding only the carrier.
        if (null == (arcs = renderable.getArcs()))
        {
            return entity; // no arcs found, so we'll just return
        }

        // create the group to host our solid and wire entities
        final ChildHolder group = createPolyline(Transform2.IDENTITY,
            1 + arcs.length);

        // first add the carrier
        group.addChild(entity);

        // then add the arcs
        for (final Shape2 child : arcs) {
            // Arcs are wrapped with createDrawable, and the group comes from createPolyline, so a
            // subclass that overrides either also changes how grouped polylines are built.
            final SpatialHandler component = createDrawable(child);
            // BY_BLOCK makes each arc follow the line type of its container instead of carrying
            // its own.
            component.setLineType(LineTypeDefinition2.BY_BLOCK);
            group.addChild(component);
        }
        return group;
    }

    /** create a polyline entity, grouped with its arcs if it has any */
    public SpatialHandler createHatchGroup(final Polyline renderable) {
        // Same grouping as createGroupedEntity, but the carrier is a plain polyline entity with no
        // fill selection.
        final SpatialHandler entity = new PolylineEntity(renderable);
        final Shape2[] arcs;
        // A null from getArcs returns the bare entity; an empty array gives a one-child group.
        if (null == (arcs = renderable.getArcs())) {
            return entity; // no arcs found, so we'll just return
        }

        // create the group to host our entities
        final ChildHolder group = createPolyline(Transform2.IDENTITY, 1
            + arcs.length);

        // first add the carrier
        group.addChild(entity);

        // then add the arcs
        for (final Shape2 child : arcs) {
            final SpatialHandler component = createDrawable(child);
            component.setLineType(LineTypeDefinition2.BY_BLOCK);
            group.addChild(component);
        }
        return group;
    }

    /** create a text entity */
    public SpatialHandler createInsert(final TextLayout data) {
        // The factory is passed in so the text entity creates its sub-entities through any
        // subclass overrides.
        return new TextEntity(data, this);
    }

    /** create a wrapper for raster images */
    public SpatialHandler createImage(final DxfIMAGEDEF params,
                                      final SpatialHandler image,
                                      final Shape clipShape,
                                      final int transparency,
                                      final boolean inList)
    {
        return new RasterImage(params, image, clipShape, transparency, inList);
    }

    /** create a wrapper for raster images (by reference) */
    public SpatialHandler createImageReference(final MipmapImage instance,
                                               final SpatialHandler renderHint,
                                               final int transparency)
    {
        return new RasterImage(instance, renderHint, transparency);
    }

    /** creates a raster image entity for a shape */
    public SpatialHandler createRasterShape(final Shape polygon) {
        // Only the shape is given, and both image arguments are null.
        return new RasterImage(null, null, polygon, 255, true);
    }

    /** Create an entity for the given contents and layer */
    public ViewportEntity createLayered(final SpatialHandler contents,
                                        final DxfLAYER layers,
                                        final TransformingVisitor transformer)
    {
        return new ViewportEntity(contents, layers, transformer);
    }

    /**
     * Create an entity that selects between solid and wire based on the filled property.
     * @param solid the filled instance available
     * @param wire the wired instance available
     * @param isFilled determines which instance to select
     * @return selecting entity
     */
    public SpatialHandler createCompound(final SpatialHandler solid,
                                         final SpatialHandler wire,
                                         final boolean isFilled)
    {
        return new FillModeSelector(solid, wire, isFilled);
    }

}
