/*
 * Declares how the spatial tree gets its nodes: container and point groups for grouped or
 * point-based geometry, and SpatialNode instances for linetypes, fills, outlines, shapes, text and
 * images. Tree-building code can then create nodes without naming concrete classes.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfIMAGEDEF;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.dxf.file.TextData;

import java.awt.Shape;

import unnamed.Transform2;

/**
 * Factory for the elements of the spatial tree.
 */
public interface RendererFactory {

    ContainerGroup createGroup(Transform2 transform, int modelSpace);

    ContainerGroup createNamedGroup(String name, Transform2 transform, int modelSpace);

    ContainerGroup createTextBlock(String text);

    PointGroup createPolyline(int color);

    PointGroup createPolygon(int color);

    SpatialNode createLinetype(PolylineBuilder pb, double weight, boolean isClosed);

    SpatialNode createFillable(PolylineBuilder pb);

    SpatialNode createOutline(PolylineBuilder pb);

    SpatialNode createShape(Shape sh, boolean outline);

    SpatialNode createText(TextData textData);

    SpatialNode createImage(DxfIMAGEDEF imageDefinition,
        SpatialNode clip, Shape clipShape, int brightness, boolean clipInverted);

    /**
     * Builds an image from a shape alone, with no image definition or clip node.
     */
    SpatialNode createImage(Shape creator);
}
