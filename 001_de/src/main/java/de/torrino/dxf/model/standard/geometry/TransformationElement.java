package de.torrino.dxf.model.standard.geometry;

import de.torrino.trafo.Transformation3D;

/**
 * Specific {@link GeometryElement} having a {@link GeometryElement} in his children and a transformation to be applied
 * before drawing the children.
 */
public interface TransformationElement extends GeometryElement {
    public void setElement(GeometryElement element);

    /**
     * The converter calls this both before and after setElement, so neither order may be required.
     */
    public void setTransformation(Transformation3D transformation);
}
