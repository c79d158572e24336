package de.torrino.dxf.file;

import java.awt.Shape;

import unnamed.CurveSink;
import unnamed.GroupHandler;
import unnamed.Transform2;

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
  HatchBoundary copy(DocumentResolver cc);

  /**
   * May return null when there is nothing to draw.
   */
  Shape toShape();

  /**
   * Shapes from toShape are untransformed, and transform is applied here.
   */
  void draw(CurveSink renderer, Transform2 transform);
}
