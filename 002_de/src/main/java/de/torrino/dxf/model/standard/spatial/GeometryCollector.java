package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.DxfRenderer;
import unnamed.Extents;
import unnamed.BoundingBox;
import unnamed.Matrix4;
import unnamed.Point3D;
import unnamed.ShapeData;

/**
 * A render target that only collects the bounding box of everything drawn.
 *
 */
public final class GeometryCollector implements RenderTarget {

   private DxfRenderer collector;



   /** Creates a new <code>GeometryCollector</code> instance. */
   public GeometryCollector() {
      // getGeometry returns this same box, so it keeps growing with any later drawing.
      collector = new BoundingBox();
   }


   public final Extents getGeometry() {
      return collector;
   }




   //-------------------------------
   //-- Rendering target operations --
   //-------------------------------




   @Override
   public final void addLine(Point3D p0, Point3D p1, Color color, double stroke) {
      collector.addPoint(p0);
      collector.addPoint(p1);
   }




   @Override
   public final void addPolyline(Point3D[] pts, int count, Color color, double stroke, DrawMode dashed) {
      // Only the first count points are used; their order doesn't matter for the box.
      for (int i = count - 1; i >= 0; --i) {
         collector.addPoint(pts[i]);
      }
   }




   @Override
   public final void addFace(ShapeData data, Color color, double penWidth) {
      collector.addPoint(data.getPoints());
   }




   @Override
   public final void addShape(Drawable drawable) {
      // A shape contributes only the points of its face data; the color and width passed here are
      // ignored.
      addFace(drawable.getShapeData(), Color.black, Double.NEGATIVE_INFINITY);
   }




   //
   // we don't need these methods, so we don't implement anything:
   //

   /** Does nothing and can be ignored. */
   @Override
   public final void flush() {
      /* do nothing */}

   /** Does nothing and can be ignored. */
   @Override
   public final void complete() {
      /* do nothing */}


   @Override
   public final ClipResult intersect(Extents e, Matrix4 m) {
      // Every extent is reported as inside, so this target excludes nothing.
      return ClipState.INSIDE; // we don't care
   }




   //------------------------------
   //-- Rendering stack operations --
   //------------------------------




   @Override
   public final Matrix4 getTransform() {
      // No transform is applied here; points are collected exactly as they are passed in.
      return Matrix4.IDENTITY;
   }
}
// GeometryCollector
