/*
 * Wraps another Dimensional and passes every call through, except that getPosition replaces the z
 * coordinate with the polyline's own position z.
 */
package de.torrino.dxf.file;

import unnamed.Point33;

final class PolylineBoundsWrapper implements Dimensional
{
    private DxfPOLYLINE polyline;
    private final Dimensional delegate;

    public PolylineBoundsWrapper(DxfPOLYLINE polyline, Dimensional delegate)
    {
        this.polyline = polyline;
        this.delegate = delegate;
    }

    @Override
    public final Point33 getPosition()
    {
        Point33 bounds = delegate.getPosition();
        // Example: wrapped position (3, 4, 0) with polyline z 7 yields (3, 4, 7); the polyline's z
        // is read on each call, so later changes show through.
        return new Point33(bounds.x, bounds.y, polyline.position.z);
    }

    @Override
    public final double getBulge()
    {
        return delegate.getBulge();
    }

    @Override
    public final double getStartWidth()
    {
        return delegate.getStartWidth();
    }

    @Override
    public final double getEndWidth()
    {
        return delegate.getEndWidth();
    }
}
