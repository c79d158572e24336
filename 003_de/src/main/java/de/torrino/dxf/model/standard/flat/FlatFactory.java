package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.Polyline;
import de.torrino.dxf.file.TextLayout;

import java.awt.Shape;

import unnamed.Transform;

/**
 * The interface provides the access to the back-end factories
 * which create the nodes of the flat tree.
 */
public interface FlatFactory
{
    /**
     * Creates a node for unnamed blocks.
     *
     * @param transform transformation matrix
     * @param size expected number of children
     * @return a new group node
     */
    public TransformedFlatNode createBlock(Transform transform, int size);

    /**
     * Creates a node for named blocks.
     *
     * @param name block name
     * @param transform transformation matrix
     * @param size expected number of children
     * @return a new group node
     */
    public TransformedFlatNode createNamedBlock(String name, Transform transform, int size);

    /**
     * Find an existing named block.
     * @param blockName the block to lookup
     * @return the appropriate block
     */
    public TransformedFlatNode findBlock(String blockName);

    /**
     * Create an empty leader node.
     *
     * @param size the expected number of points
     * @return the empty leader
     */
    public ShapeClipper createLeader(int size);

    /**
     * Wrap an AWT shape into a drawing primitive.
     * @param shape the shape
     * @param fill whether the shape is filled
     * @return the shape primitive
     */
    public FlatVisitable createShape(Shape shape, boolean fill);

    /**
     * Render a {@link Polyline} using the given linetype.
     *
     * @param path    path to draw
     * @param linetype linetype to apply
     * @param ltscale  line-type scale (factor) for this specific entity
     * @param closed   is the path closed
     * @return a Visitable for the primitive drawing
     */
    public FlatVisitable createStyledPath(Polyline path, LineType linetype, double ltscale, boolean closed);

    /**
     * Render a {@link Polyline} without specific linetype.
     *
     * @param path path to draw
     * @return a Visitable for the primitive drawing
     */
    public FlatVisitable createPath(Polyline path);

    /**
     * Render a filled {@link Polyline}.
     *
     * @param path     path to draw
     * @return a Visitable for the primitive drawing
     */
    public FlatVisitable createFilledPath(Polyline path);

    /**
     * Create a drawing primitive from a text layout.
     *
     * @param layout text layout
     * @return a Visitable for the primitive drawing
     */
    public FlatVisitable createPathFromFV(TextLayout layout);
}
