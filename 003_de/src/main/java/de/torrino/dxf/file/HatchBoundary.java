package de.torrino.dxf.file;

import java.awt.Shape;

import unnamed.CurveSink;
import unnamed.Transform2;

/**
 * Interface class for a hatch boundary edge.
 * Hatch boundary edges can be of several types, and implement this interface.
 * For each data type, there is a specific implementation.
 */
public interface HatchBoundary extends unnamed.DxfGroupVisitor, unnamed.ObjectVisitor, PropertyContributor
{

    /**
     * Returns the boundary edge's type flag.
     */
    public int getBoundaryType();

    /**
     * Transforms this class in a copy context.
     *
     * @param cc context of copy operation
     */
    public HatchBoundary transform(final DocumentResolver cc);

    /**
     * Returns the AWT shape for this boundary part.
     */
    public Shape getShape();

    /**
     * Draws this boundary part.
     */
    public void draw(final CurveSink accu, final Transform2 layout);

}
