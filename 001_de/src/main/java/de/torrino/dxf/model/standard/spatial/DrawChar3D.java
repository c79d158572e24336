package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;

/**
 * A character of a font.
 * Does not know its own font size.
 */
public class DrawChar3D {
    // line points of the character, one array per line
    Point3D[][] points;
    private float horizontalAdvance;
    private float verticalAdvance;
    private int maxLineLength = 0;
    private final CharShape charShape;

    public DrawChar3D ( CharShape ch ) {
        this.charShape = ch;
        float[][][] lines;
        // When the shape has no lines, points stays null; draw then does nothing and calcBounds
        // returns 0.
        if ((lines = ch.getPolygons(false)) != null && lines.length > 0) {
            points = new Point3D[lines.length][];
            for ( int i = 0; i < lines.length; i++ ) {
                points[i] = new Point3D[lines[i].length];
                int j;
                // Only x and y of each vertex are used and z is set to 0, so the character lies in
                // the xy plane.
                for ( j = 0; j < lines[i].length; j++ )
                    points[i][j] = new Point3D(lines[i][j][0], lines[i][j][1], 0);
                // After the loop j equals this line's point count, so maxLineLength ends up as the
                // largest number of points in any one line.
                if (j > maxLineLength) {
                    maxLineLength = j;
                }
            }
        }
        this.horizontalAdvance = (float) ch.getAdvance(false).getX();
        this.verticalAdvance = (float) ch.getAdvance(true).getY();
    }

    /**
     * Draws this character.
     * @param drawer the drawer
     */
    public void draw ( Drawer3D drawer, Transformation3D trafo, Color color ) {
        if (points != null) {
            // Drawing uses the CharShape itself; points only decide whether anything is drawn at
            // all.
            drawer.drawShape(charShape.getOutline(false), trafo, color, charShape.isComposite());
        }
    }

    /** Calcs and updates Bounds
	 * @param bounds Bounds to be updated
     * @param trafo an initial Trafo
     * @return the number of points
     */
    public int calcBounds ( Bounds bounds, Transformation3D trafo ) {
        int nr = 0;
        Point3D p;
        if (points != null) {
            // A null trafo means the points are added to the bounds untransformed.
            if ( trafo == null ) {
                for ( int i = 0; i < points.length; i++ ) {
                    nr += points[i].length;
                    for ( int j = 0; j < points[i].length; j++ )
                        bounds.add(points[i][j]);
                }
            } else {
                for ( int i = 0; i < points.length; i++ ) {
                    nr += points[i].length;
                    for ( int j = 0; j < points[i].length; j++ ) {
                        p = trafo.mult( points[i][j]);
                        bounds.add(p);
                    }
                }
            }
        }
        // The total number of points over all lines, counting repeated points, or 0 when there are
        // none.
        return nr;
    }

    /**
    * Returns the horizontal position increment.
    * @return horizontal advance
    */
    public float getHorizontalAdvance() {
        return horizontalAdvance;
    }

    /**
    * Returns the vertical position increment for a lf character.
    * @return vertical advance
    */
    public float getVerticalAdvance() {
        return verticalAdvance;
    }
}
