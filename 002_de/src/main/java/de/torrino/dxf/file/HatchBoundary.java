package de.torrino.dxf.file;

import java.awt.Shape;

import unnamed.DxfRenderer;
import unnamed.GroupHandler;
import unnamed.Matrix4;

/**
 * Common interface for hatch boundaries
 */
public interface HatchBoundary extends GroupHandler, PropertyCollector {
  /**
   * Returns the type flag on the boundary.
   *
   * @return the type flag
   */
  int getBoundaryType();
  
  /**
   * Returns a copy of this boundary.
   *
   * @return a copy of this boundary
   */
  HatchBoundary copy(CopyContext cc);

  /**
   * May return null when there is nothing to draw.
   */
  Shape toShape();

  /**
   * Shapes from toShape are untransformed, and transform is applied here.
   */
  void draw(DxfRenderer renderer, Matrix4 transform);
}
