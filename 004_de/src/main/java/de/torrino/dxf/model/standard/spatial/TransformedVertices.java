package de.torrino.dxf.model.standard.spatial;

import unnamed.Model;
import unnamed.Vector3;

/**
 * Collection of transformed vertices.
 */
public abstract class TransformedVertices {
  protected Vector3[] vertices;
  protected int count;

  /**
   * Constructs a new TransformedVertices
   * @param renderer the renderer holding a default transform
   * @param sourceVertices the source vertices
   * @param count the number of vertices to be taken from the source array
   */
  protected TransformedVertices(AbstractShapeRenderer renderer, Vector3[] sourceVertices, int count) {
    // transform the vertices
    final Model transform = renderer.getCurrentTransform();
    // The array holds exactly count entries. count must not exceed the length of sourceVertices.
    vertices = new Vector3[count];
    for (int i = count - 1; i >= 0; i--)
      vertices[i] = transform.transformed(sourceVertices[i]);
    this.count = count;
  }

  /**
   * Returns the vertices array.
   * @return the vertices array
   */
  public final Vector3[] getVertices() {
    return vertices;
  }

  /**
   * Returns the vertex count.
   * @return the vertex count
   */
  public final int getCount() {
    return count;
  }
}
