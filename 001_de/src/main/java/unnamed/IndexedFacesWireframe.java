/*
 * Stores polygon faces as wireframe lines. Corners are added to the point list, and each triangle
 * or polygon becomes one index line whose last index repeats the first, so the outline is closed.
 */
package unnamed;

import de.torrino.dxf.model.standard.geometry.IndexedFacesElement;
import de.torrino.dxf.model.standard.geometry.wireframe.WireframeIndexedLines;
import de.torrino.trafo.Point3D;

public final class IndexedFacesWireframe extends WireframeIndexedLines implements IndexedFacesElement {
  public final int addCorners(Point3D[] points, int start, int count) {
    return addPoints(points, start, count);
  }

  public final int addCorners(Point3D[] points) {
    return addPoints(points, 0, points.length);
  }

  public final int addCorner(Point3D point) {
    return addPoints(new Point3D[]{point});
  }

  public final void addTriangle(int a, int b, int c) {
    addLine(new int[]{a, b, c, a});
  }

  /**
   * [0,1,2] becomes [0,1,2,0], and an already closed [0,1,2,0] is stored as a copy. An empty array
   * throws an ArrayIndexOutOfBoundsException.
   */
  public final void addPolygon(int[] indices) {
    if (indices[0] != indices[indices.length - 1]) {
      int[] ii = new int[indices.length + 1];
      System.arraycopy(indices, 0, ii, 0, indices.length);
      ii[indices.length] = ii[0];
      addLine(ii);
    } else {
      addLine(indices.clone());
    }
  }

  public final int getMaximalPolygonCorners() {
    return Integer.MAX_VALUE;
  }
}
