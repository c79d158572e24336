package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import unnamed.Transform;

/**
 * Context of a node in the flat tree.
 * <p>It resolves the transformation, layer and line type of the
 * target node. Where the target doesn't define its own value,
 * the value of the parent context is used.
 */
public class FlatAttributes
{
    /**
     * Contexts form a chain up to a root whose parent is null, and every computed value is
     * resolved by walking up this chain.
     */
    private final TransformedFlatNode target;
    private final FlatAttributes parent;
    private final boolean inherit;

    // computed members
    private Transform transform;
    private DxfLAYER layer;
    private LineTypeDefinition2 lineType;

    public FlatAttributes(FlatAttributes parent, TransformedFlatNode target, boolean inherit)
    {
        this.parent = parent;
        this.target = target;
        this.inherit = inherit;
    }

    /**
     * Gets the inherit flag this context was created with.
     *
     * @return inherit flag
     */
    public boolean getInherit()
    {
        return inherit;
    }

    /**
     * Add a new visitable drawing primitive into the flat tree.
     * @param visitable primitive to add, ignored if <CODE>null</CODE>
     */
    public void add(FlatVisitable visitable)
    {
        if (visitable != null) {
            target.addChild(visitable);
        }
    }

    /**
     * Get the absolute transformation matrix.
     * This is the transformation of the parent context, if any,
     * concatenated with the transformation of the target node.
     * @return resulting transformation matrix
     */
    public Transform getTransform()
    {
        // Computed once and cached, so later changes to a target's transform are not seen. The
        // first call concatenates once per ancestor, recursing up to the root.
        if (transform == null) {
            transform = parent != null ? parent.getTransform().concatenate(target.getTransform()) : target.getTransform();
        }
        return transform;
    }

    /**
     * Get the current layer.
     * It is the layer of the target node resolved against the layer
     * of the parent context, or the parent's layer if the target has none.
     * @return the current layer
     */
    public DxfLAYER getLayer()
    {
        // A null result is not cached, so a chain with no layer anywhere is walked again on every
        // call.
        if (layer == null) {
            // The root context takes the target's own layer as it is, with nothing to resolve
            // against.
            if (parent == null) {
                layer = target.getLayer();
            }
            /*
             * Else compute layer
             */
            else {
                DxfLAYER own;
                if ((own = target.getLayer()) == null) {
                    layer = parent.getLayer();
                }
                else {
                    layer = own.resolveWith(parent.getLayer());
                }
            }
        }
        return layer;
    }

    /**
     * Gets the current line type: the line type of the target node
     * resolved against the current layer and the parent's line type,
     * or the parent's line type if the target has none.
     * @return linetype to use
     */
    public LineTypeDefinition2 getLineType()
    {
        if (lineType == null) {
            final LineTypeDefinition2 own;

            // Same caching rule as for the layer: a null line type is resolved again on each call.
            if (parent == null) {
                lineType = target.getLineType();
            }
            else if ((own = target.getLineType()) == null) {
                lineType = parent.getLineType();
            }
            else {
                // Resolves against this context's resolved layer from getLayer(), not the target's
                // own layer.
                lineType = own.resolve(getLayer(), parent.getLineType());
            }
        }
        return lineType;
    }

}
