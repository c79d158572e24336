package de.torrino.geom;

import java.awt.geom.Point2D;

/**
 * Triangulation of a simple polygon (one without self intersections),
 * as the polygons which {@link PolygonTool#simplify} returns.
 * The triangles are cut off as ears, one vertex at a time.
 */
public final class NarkhedeManochaAlgorithm {

    private NarkhedeManochaAlgorithm() {
    }

    /**
     * Triangulates a simple polygon.
     *
     * @param polygon the polygon
     * @return the triangles, each as the indices of its three vertices in the polygon
     */
    public static int[][] triangulate_polygon(PolygonShape polygon) {
        int n = polygon.getNumberVertices();
        // a closing vertex which repeats the first one is no vertex of its own
        if (n > 1 && polygon.getVertex(0).equals(polygon.getVertex(n - 1)))
            --n;
        if (n < 3)
            return new int[0][];
        final double[] x = new double[n];
        final double[] y = new double[n];
        double area = 0;
        for (int i = 0; i < n; i++) {
            Point2D p = polygon.getVertex(i);
            x[i] = p.getX();
            y[i] = p.getY();
        }
        for (int i = 0, j = n - 1; i < n; j = i++)
            area += x[j] * y[i] - x[i] * y[j];
        final double orientation = area >= 0 ? 1 : -1;

        final int[] remaining = new int[n];
        for (int i = 0; i < n; i++)
            remaining[i] = i;
        int count = n;
        final int[][] triangles = new int[n - 2][];
        int t = 0;
        while (count > 3) {
            int ear = -1;
            for (int i = 0; i < count && ear < 0; i++) {
                int a = remaining[(i + count - 1) % count];
                int b = remaining[i];
                int c = remaining[(i + 1) % count];
                if (orientation * cross(x, y, a, b, c) <= 0)
                    continue;  // reflex or degenerate corner
                boolean empty = true;
                for (int k = 0; k < count && empty; k++) {
                    int p = remaining[k];
                    if (p != a && p != b && p != c && inside(x, y, a, b, c, p, orientation))
                        empty = false;
                }
                if (empty)
                    ear = i;
            }
            if (ear < 0)
                ear = 0;  // only degenerate corners are left: cut anyway to finish
            triangles[t++] = new int[] {
                remaining[(ear + count - 1) % count], remaining[ear], remaining[(ear + 1) % count] };
            System.arraycopy(remaining, ear + 1, remaining, ear, count - ear - 1);
            --count;
        }
        triangles[t] = new int[] { remaining[0], remaining[1], remaining[2] };
        return triangles;
    }

    private static double cross(double[] x, double[] y, int a, int b, int c) {
        return (x[b] - x[a]) * (y[c] - y[b]) - (y[b] - y[a]) * (x[c] - x[b]);
    }

    private static boolean inside(double[] x, double[] y, int a, int b, int c, int p, double orientation) {
        return orientation * cross(x, y, a, b, p) >= 0
            && orientation * cross(x, y, b, c, p) >= 0
            && orientation * cross(x, y, c, a, p) >= 0;
    }
}
