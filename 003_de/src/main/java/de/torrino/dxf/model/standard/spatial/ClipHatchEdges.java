package de.torrino.dxf.model.standard.spatial;

import unnamed.Shape2;

/**
 * A shape whose contours are clipped against the z clipping plane(s) of a {@link ClipSpatialElement}.
 */
final class ClipHatchEdges extends ContourPath {

    /**
     * Kept separately so the clip limit and the perspective flag can be read without a cast.
     */
    private ClipSpatialElement owner;

    /**
     * Constructor.
     *
     * @param theParent the clipper we belong to
     * @param theShape  the shape
     */
    public ClipHatchEdges(ClipSpatialElement theParent, Shape2 theShape) {
        super(theParent, theShape);
        this.owner = theParent;
    }


    /**
     * Clips the contours against the z clipping plane(s).
     *
     * @return a reference to this same object
     */
    public final ClipHatchEdges clip() {

        // A shape without contours is returned unchanged.
        if (contours == null) return this;
        // The lower plane clip runs on the output of the clip-limit stage, and only in perspective
        // mode.
        contours = PerspectiveClipper.clipZ(contours, owner.phase);
        if (owner.reversed)
            contours = PerspectiveClipper.clipZLower(contours);

        return this;
    }

}
