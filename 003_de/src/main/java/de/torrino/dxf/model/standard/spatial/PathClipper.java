/*
 * Clips a shape's contours against the planes of its owning ClipViewport, feeding each stage's
 * output into the next: right, left, bottom, top, then back only when clipEnabled and front only
 * when reversed. Null contours are left as they are.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.Shape2;

final class PathClipper extends ContourPath
{
    public PathClipper(ClipViewport owner, Shape2 shape)
    {
        super(owner, shape);
        this.owner = owner;
    }

    public final PathClipper clip()
    {
        if (contours == null)
        {
            return this;
        }

        contours = ClipViewport.clipRight(contours);
        contours = ClipViewport.clipLeft(contours);
        contours = ClipViewport.clipBottom(contours);
        contours = ClipViewport.clipTop(contours);
        if (owner.clipEnabled)
        {
            contours = ClipViewport.clipBack(contours, owner.phase);
        }
        if (owner.reversed)
        {
            contours = ClipViewport.clipFront(contours);
        }

        return this;
    }

    private ClipViewport owner;
}
