package de.torrino.dxf.model.standard.spatial;

import unnamed.Shape2;

/**
 * A shape whose contours are clipped against the view frustum of a {@link PerspectiveClipper}.
 */
final class ClipHatchBoundary extends ContourPath {

    /**
     * Kept separately so the clip limit and the perspective flag can be read without a cast.
     */
    private PerspectiveClipper owner;

    /**
     * Constructor.
     *
     * @param theParent the clipper we belong to
     * @param theShape  the shape
     */
    public ClipHatchBoundary(PerspectiveClipper theParent, Shape2 theShape) {
        super(theParent, theShape);
        this.owner = theParent;
    }


    /**
     * Clips the contours against the planes x = &plusmn;z, y = &plusmn;z and the z clipping plane(s).
     *
     * @return a reference to this same object
     */
    public final ClipHatchBoundary clip() {

        // A shape without contours is returned unchanged.
        if (contours == null) return this;
        // Each stage works on the output of the previous one. The lower z plane is added only in
        // perspective mode.
        contours = PerspectiveClipper.clipXPlusZ(contours);
        contours = PerspectiveClipper.clipXMinusZ(contours);
        contours = PerspectiveClipper.clipYMinusZ(contours);
        contours = PerspectiveClipper.clipYPlusZ(contours);
        contours = PerspectiveClipper.clipZ(contours, owner.phase);
        if (owner.reversed)
            contours = PerspectiveClipper.clipZLower(contours);

        return this;
    }

}
