package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.CurveSink;
import unnamed.Bounds;
import unnamed.BoundingBox;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * A render target that only collects the bounding box of everything drawn.
 *
 */
public final class GeometryCollector implements RenderTarget {

   private CurveSink collector;



   /** Creates a new <code>GeometryCollector</code> instance. */
   public GeometryCollector() {
      // getGeometry returns this same box, so it keeps growing with any later drawing.
      collector = new BoundingBox();
   }


   public final Bounds getGeometry() {
      return collector;
   }




   //-------------------------------
   //-- Rendering target operations --
   //-------------------------------




   @Override
   public final void addLine(Point33 p0, Point33 p1, Color color, double stroke) {
      collector.addPoint(p0);
      collector.addPoint(p1);
   }




   @Override
   public final void addPolyline(Point33[] pts, int count, Color color, double stroke, DrawMode dashed) {
      // Only the first count points are used; their order doesn't matter for the box.
      for (int i = count - 1; i >= 0; --i) {
         collector.addPoint(pts[i]);
      }
   }




   @Override
   public final void addFace(Shape2 data, Color color, double penWidth) {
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
   public final ClipResult intersect(Bounds e, Transform2 m) {
      // Every extent is reported as inside, so this target excludes nothing.
      return ClipState.INSIDE; // we don't care
   }




   //------------------------------
   //-- Rendering stack operations --
   //------------------------------




   @Override
   public final Transform2 getTransform() {
      // No transform is applied here; points are collected exactly as they are passed in.
      return Transform2.IDENTITY;
   }
}
// GeometryCollector
