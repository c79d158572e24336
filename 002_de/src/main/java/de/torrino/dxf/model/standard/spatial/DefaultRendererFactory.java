/*
 * Builds the concrete nodes of the spatial tree: groups, block references, text blocks, polylines,
 * polygons, linetype groups, fillable and outlined paths, plain shapes, text and raster images.
 * Most methods call one constructor. createFillable and createOutline also add each pattern shape
 * the PolylineBuilder reports, as an extra continuous-linetype path entity in one group.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfIMAGEDEF;
import de.torrino.dxf.file.LineTypeStyle;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.dxf.file.TextData;

import java.awt.Shape;

import unnamed.Transform2;
import unnamed.Config;
import unnamed.Shape2;

/**
 * Default implementation for a {@link RendererFactory}.
 */
public final class DefaultRendererFactory implements RendererFactory {

    /**
     * Read once, when the class loads, from the configuration key wide.line.fill; it defaults to
     * false.
     */
    static final boolean WIDE_LINE_FILL = Config.getBoolean("wide.line.fill", false);

    // ==================================================
    // Implementation of RendererFactory
    // --------------------------------------------------

    @Override
    public final ContainerGroup createGroup(Transform2 transform, int style) {
        return new EntityGroup(transform, style);
    }

    @Override
    public final ContainerGroup createNamedGroup(String name, Transform2 transform, int modelSpace) {
        return new BlockReference(name, transform, 1);
    }

    @Override
    public final ContainerGroup createTextBlock(String text) {
        return new TextBlock(text);
    }

    @Override
    public final PointGroup createPolyline(int style) {
        return new Polyline(style);
    }

    @Override
    public final PointGroup createPolygon(int style) {
        return new Polygon(style);
    }

    @Override
    public final SpatialNode createLinetype(PolylineBuilder pb, double thickness, boolean isClosed) {
        return new LinetypeGroup(this, pb, thickness, isClosed);
    }

    @Override
    public final SpatialNode createFillable(PolylineBuilder pb) {
        // Two views of the same builder are made, a normal polyline shape and a paired-path solid,
        // and the FillModeSwitch holds both.
        PolylineShape2 normal = new PolylineShape2(pb);
        PairedPathShape solid = new PairedPathShape(pb);
        FillModeSwitch result = new FillModeSwitch(normal, solid);
        Shape2[] patternEntity = pb.getStyles();
        // Without pattern styles the switch is returned alone. Otherwise a group of capacity 1 + n
        // holds the switch first and then one path entity per pattern shape, so 3 patterns give a
        // group of 4.
        if (patternEntity == null) return result;
        EntityGroup entity = new EntityGroup(1 + patternEntity.length);
        entity.add(result);
        for (Shape2 xs : patternEntity) {
            PathEntity path = new PathEntity(xs);
            // Pattern shapes are always given a continuous linetype, whatever style the builder
            // carries.
            path.setLinetype(LineTypeStyle.CONTINUOUS);
            entity.add(path);
        }
        return entity;
    }

    @Override
    public final SpatialNode createOutline(PolylineBuilder pb) {
        SpatialNode outline = new PolylineShape(pb);
        Shape2[] patternEntity = pb.getStyles();
        // Groups exactly as createFillable does, except that the outline is a single PolylineShape
        // instead of a fill-mode switch.
        if (patternEntity == null) return outline;
        EntityGroup entity = new EntityGroup(1 + patternEntity.length);
        entity.add(outline);
        for (Shape2 xs : patternEntity) {
            PathEntity path = new PathEntity(xs);
            path.setLinetype(LineTypeStyle.CONTINUOUS);
            entity.add(path);
        }
        return entity;
    }

    @Override
    public final SpatialNode createShape(Shape sh, boolean needLineweight) {
        return new PathEntity(sh, needLineweight);
    }

    @Override
    public final SpatialNode createText(TextData textData) {
        return new TextEntity(textData);
    }

    @Override
    public final SpatialNode createImage(DxfIMAGEDEF imageDefinition, SpatialNode clip, Shape clipShape, int images, boolean clipInverted) {
        return new RasterImage(imageDefinition, clip, clipShape, images, clipInverted);
    }

    @Override
    public final SpatialNode createImage(Shape creator) {
        // A shape-only image with no definition and no clip node; 0xff is passed as the image
        // value and clipInverted is true.
        return new RasterImage(null, null, creator, 0xff, true);
    }
}
