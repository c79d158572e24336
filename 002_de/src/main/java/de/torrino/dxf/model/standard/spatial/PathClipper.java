/*
 * Clips a shape's loops to the viewport by chaining ClippingViewport's static passes, each
 * replacing loops: both x planes, both y planes, then z = offset only when visible and z = -1 only
 * when flipped. clip returns this and does nothing when loops is null.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.Shape2;

/**
 * A clipper for paths.
 *
 * Used internally.
 */
final class PathClipper
        extends SpatialOutline
{
    private ClippingViewport viewport;

    public PathClipper (ClippingViewport _viewport, Shape2 _shape)
    {
        super (_viewport, _shape);
        this.viewport = _viewport;
    }

    public final PathClipper clip ()
    {
        if (loops == null)
        {
            return this;
        }

        loops = ClippingViewport.clipMinX (loops);
        loops = ClippingViewport.clipMaxX (loops);
        loops = ClippingViewport.clipMinY (loops);
        loops = ClippingViewport.clipMaxY (loops);
        if (viewport.visible)
        {
            loops = ClippingViewport.clipMinZ (loops, viewport.offset);
        }
        if (viewport.flipped)
        {
            loops = ClippingViewport.clipMaxZ (loops);
        }
        return this;
    }
}
