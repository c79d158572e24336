package de.torrino.dxf.model.java3d;

import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Transform3D;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

/**
 * Helpers between the viewer's geometry classes and Java 3D.
 */
public final class Utilities {
    /** Whether new appearances draw polygons as outlines only. */
    private static boolean wireframeMode = false;

    private Utilities() {
    }

    public static boolean getWireframeMode() {
        return wireframeMode;
    }

    /**
     * Sets the polygon mode of appearances created from now on; those already built are changed
     * by their owner.
     */
    public static void setWireframeMode(boolean wireframe) {
        wireframeMode = wireframe;
    }

    public static Point3d point2point(Point3D p) {
        return new Point3d(p.x, p.y, p.z);
    }

    public static Point3d[] points2points(Point3D[] points) {
        return points2points(points, 0, points.length);
    }

    /**
     * Converts count points starting at index start.
     */
    public static Point3d[] points2points(Point3D[] points, int start, int count) {
        final Point3d[] result = new Point3d[count];
        for (int i = 0; i < count; i++) {
            result[i] = point2point(points[start + i]);
        }
        return result;
    }

    public static Transform3D matrix2transform(Transformation3D t) {
        return new Transform3D(t.getComponents());
    }

    /**
     * An appearance of one color, unlit, whose polygon mode follows the wireframe mode and may be
     * changed later.
     */
    public static Appearance createStandardAppearance(Color3f color) {
        final Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.SHADE_FLAT));
        final PolygonAttributes polygonAttributes = new PolygonAttributes(
                wireframeMode ? PolygonAttributes.POLYGON_LINE : PolygonAttributes.POLYGON_FILL,
                PolygonAttributes.CULL_NONE, 0);
        polygonAttributes.setCapability(PolygonAttributes.ALLOW_MODE_WRITE);
        appearance.setPolygonAttributes(polygonAttributes);
        appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
        return appearance;
    }

    /**
     * Returns the node itself or its nearest parent that carries the entity tree node of the
     * converter as user data; null if there is none.
     */
    public static Node getEnclosingEntityNode(Node node) {
        while (node != null && !(node.getUserData() instanceof DefaultMutableTreeNode)) {
            node = node.getParent();
        }
        return node;
    }
}
