/*
 * Holds one glyph's Java 3D geometry, its advance width and its flat bounding rectangle, kept as
 * two corners at z = 0.
 */
package de.torrino.dxf.model.java3d;

import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Point3D;

import javax.media.j3d.GeometryArray;

public class Java3DChar
{
    Java3DChar(GeometryArray glyphGeometries[], float advance, float xmin,
            float xmax, float ymin, float ymax)
    {
        this.glyphGeometries = glyphGeometries;
        this.advance = advance;
        minBound = new Point3D(xmin, ymin, 0.0D);
        maxBound = new Point3D(xmax, ymax, 0.0D);
    }

    public GeometryArray[] getGlyphGeometries()
    {
        return glyphGeometries;
    }

    public float getAdvance()
    {
        return advance;
    }

    /**
     * Grows the given box by both corners, so the box covers the glyph's whole x-y extent.
     */
    public void combineBounds(BoundingBox boundingBox)
    {
        boundingBox.add(minBound);
        boundingBox.add(maxBound);
    }

    private GeometryArray glyphGeometries[];
    private float advance;
    private Point3D minBound;
    private Point3D maxBound;
}
