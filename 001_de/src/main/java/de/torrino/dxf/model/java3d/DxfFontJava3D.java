/*
 * Turns one font glyph into Java 3D geometry at a given offset. Polylines with two or more points
 * become line strips, or, when offsetZ is nonzero, triangle strips that extrude each polyline from
 * z = 0 to z = offsetZ. Single points become points, or vertical line segments when extruded. A
 * first pass counts polylines, vertices and points to size the arrays, and a second pass fills
 * them while tracking the 2D bounds. The result is wrapped in a Java3DChar.
 */
package de.torrino.dxf.model.java3d;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.DxfFont;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.GeometryStripArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.PointArray;
import javax.media.j3d.TriangleStripArray;

public class DxfFontJava3D
{

    public DxfFontJava3D(DxfFont font)
    {
        this.font = font;
    }

    public Java3DChar getJava3DChar(char ch, float offsetX, float offsetY, float offsetZ)
    {
        // Missing characters get the font's fallback shape; shape and fallback both use scale 1.0.
        CharShape shape = font.getCharShapeOrDefault(ch, 1.0, font.getFallbackShape(1.0));
        // Bounds start at the origin and the advance width, so the box always spans at least
        // 0..advance in x and includes y = 0.
        float xmin = 0.0F;
        float xmax = (float) shape.getAdvance(false).getX();
        float ymin = 0.0F;
        float ymax = 0.0F;

        float lineArray[][][] = shape.getPolygons(false);
        // A glyph without polygons still reports its advance, with null geometry.
        if(lineArray == null || lineArray.length <= 0)
            return new Java3DChar(null, (float) shape.getAdvance(false).getX(), 0.0F, xmax, 0.0F, 0.0F);

        int nrPolys = lineArray.length;
        int nrForPolys = 0;
        int nrVertices = 0;
        int nrPoints = 0;
        // Counting pass: polylines with more than one point go to strips and single points to
        // point geometry; empty entries are skipped in both passes.
        for(int i = 0; i < nrPolys; i++)
        {
            int pointsOfPoly = lineArray[i].length;
            if(pointsOfPoly > 1)
            {
                nrForPolys++;
                nrVertices += pointsOfPoly;
            } else
            if(pointsOfPoly > 0)
                nrPoints++;
        }

        GeometryStripArray polyGeometry = null;
        GeometryArray pointGeometry = null;
        if(nrForPolys > 0)
        {
            int strips[] = new int[nrForPolys];
            int strip = 0;
            // Extrusion doubles each strip; for example a 3-point polyline becomes a 6-vertex
            // triangle strip alternating z = 0 and z = offsetZ.
            if(offsetZ != 0.0F)
            {
                for(int i = 0; i < nrPolys; i++)
                    if(lineArray[i].length > 1)
                        strips[strip++] = lineArray[i].length * 2;

                polyGeometry = new TriangleStripArray(nrVertices * 2, 1, strips);
            } else
            {
                for(int i = 0; i < nrPolys; i++)
                    if(lineArray[i].length > 1)
                        strips[strip++] = lineArray[i].length;

                polyGeometry = new LineStripArray(nrVertices, 1, strips);
            }
        }
        if(nrPoints > 0)
            if(offsetZ != 0.0F)
                pointGeometry = new LineArray(nrPoints * 2, 1);
            else
                pointGeometry = new PointArray(nrPoints, 1);
        int nrVertex = 0;
        int nrPoint = 0;
        for(int i = 0; i < nrPolys; i++)
        {
            int pointsOfPoly = lineArray[i].length;
            if(pointsOfPoly > 1)
            {
                // The offset is added before the bounds are updated, so the bounds describe the
                // moved glyph.
                for(int j = 0; j < lineArray[i].length; j++)
                {
                    float vertex[] = new float[3];
                    vertex[0] = lineArray[i][j][0] + offsetX;
                    vertex[1] = lineArray[i][j][1] + offsetY;
                    vertex[2] = 0.0F;
                    if(vertex[0] > xmax)
                        xmax = vertex[0];
                    else
                    if(vertex[0] < xmin)
                        xmin = vertex[0];
                    if(vertex[1] > ymax)
                        ymax = vertex[1];
                    else
                    if(vertex[1] < ymin)
                        ymin = vertex[1];
                    polyGeometry.setCoordinate(nrVertex++, vertex);
                    // The second vertex differs only in z, so the strip zig-zags between the two
                    // levels.
                    if(offsetZ != 0.0F)
                    {
                        vertex[2] = offsetZ;
                        polyGeometry.setCoordinate(nrVertex++, vertex);
                    }
                }

            } else
            if(pointsOfPoly > 0)
            {
                float vertex[] = new float[3];
                vertex[0] = lineArray[i][0][0] + offsetX;
                vertex[1] = lineArray[i][0][1] + offsetY;
                vertex[2] = 0.0F;
                if(vertex[0] > xmax)
                    xmax = vertex[0];
                else
                if(vertex[0] < xmin)
                    xmin = vertex[0];
                if(vertex[1] > ymax)
                    ymax = vertex[1];
                else
                if(vertex[1] < ymin)
                    ymin = vertex[1];
                pointGeometry.setCoordinate(nrPoint++, vertex);
                if(offsetZ != 0.0F)
                {
                    vertex[2] = offsetZ;
                    pointGeometry.setCoordinate(nrPoint++, vertex);
                }
            }
        }

        // Only non-null geometry goes into the result; arrays stays null when every polygon entry
        // was empty.
        GeometryArray arrays[];
        if(polyGeometry != null && pointGeometry != null)
            arrays = (new GeometryArray[] {
                (GeometryArray) polyGeometry, pointGeometry
            });
        else
        if(polyGeometry != null)
            arrays = (new GeometryArray[] {
                (GeometryArray) polyGeometry
            });
        else
        if(pointGeometry != null)
            arrays = (new GeometryArray[] {
                pointGeometry
            });
        else
            arrays = null;
        return new Java3DChar(arrays, (float) shape.getAdvance(false).getX(), xmin, xmax, ymin, ymax);
    }

    private DxfFont font;
}
