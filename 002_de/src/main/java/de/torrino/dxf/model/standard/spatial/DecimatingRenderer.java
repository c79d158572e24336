/*
 * Holds a stack of transforms for a renderer and thins out drawing. Each add call counts towards
 * callCount, and only every reduceFactor-th call is handed to the subclass's on-method, whose
 * boolean result is tallied as accepted or rejected; the rest are counted as skipped. setTransform
 * pushes the current transform concatenated with a new one, and pop removes it but never goes
 * below the base entry. getTransform combines the model transform with the root target's transform
 * when one is set.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.util.Stack;

import unnamed.DrawMode;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * A {@link StateStack} base class that manages a stack of transformations.
 *
 */
public abstract class DecimatingRenderer implements StateStack {
   /** The stack of transformation matrices. */
   private Stack transformStack = new Stack();

   /** Statistics. */
   private int acceptedCount, rejectedCount, skippedCount, callCount;

   /** Only every reduceFactor-th drawing call is passed on. */
   private int reduceFactor = 1;

   /** The enabled state. */
   private boolean enabled = false;

   /**
    * The root target. Set by the constructors taking one or by
    * {@link #setRoot(RenderTarget)}, <code>null</code> otherwise.
    */
   protected RenderTarget delegate;


   protected DecimatingRenderer() {
      // With no transform given, the base entry of the stack is the identity.
      this(Transform2.IDENTITY);
   }

   protected DecimatingRenderer(Transform2 m) {
      transformStack.push(m);
   }

   protected DecimatingRenderer(RenderTarget dxfRenderer) {
      this();
      this.delegate = dxfRenderer;
   }

   protected DecimatingRenderer(RenderTarget dxfRenderer, Transform2 m) {
      this(m);
      this.delegate = dxfRenderer;
   }

   /**
    * Drops every pushed transform and makes m the new base entry, so pop cannot go below it.
    */
   protected final void resetTransform(Transform2 m) {
      transformStack.clear();
      transformStack.push(m);
   }

   public final Transform2 getCurrentTransform() {
      return (Transform2)transformStack.peek();
   }

   @Override
   public final void setTransform(Transform2 m) {
      transformStack.push(getCurrentTransform().concatenate(m));
   }

   @Override
   public final void pop() {
      // The base entry pushed by a constructor or by resetTransform must stay, so the stack never
      // shrinks below one entry and getCurrentTransform always has something to peek at.
      if (transformStack.size() > 1) {
         transformStack.pop();
      }
      else {
         throw new UnsupportedOperationException("called popModelTransformation more often than pushModelTransformation()");
      }
   }

   @Override
   public final void setLevel(int reduceFactor) {
      // Zero is rejected because reduceFactor is the divisor in the call filter of the add
      // methods.
      if (reduceFactor > 0) {
         this.reduceFactor = reduceFactor;
      }
      else {
         throw new IllegalArgumentException("reduceFactor has to be greater than 0!");
      }
   }

   @Override
   public final int depth() {
      // Reports the number of accepted drawing calls, not the size of the transform stack.
      return acceptedCount;
   }

   protected abstract boolean onLine(Point33 start, Point33 end, Color color, double width);

   // delegates to abstract onLine
   @Override
   public final void addLine(Point33 start, Point33 end, Color color, double width) {
      // Counting starts at 0, so the first call always goes through; with reduceFactor 3, calls 0
      // and 3 reach onLine, while calls 1 and 2 only raise skippedCount.
      if (callCount++ % reduceFactor == 0) {
         if (onLine(start, end, color, width)) {
            ++acceptedCount;
         }
         else {
            ++rejectedCount;
         }
      }
      else {
         ++skippedCount;
      }
   }

   protected abstract boolean onPolyline(Point33[] points, int vcount, Color color, double width, DrawMode mode);

   // delegates to abstract onPolyline
   @Override
   public final void addPolyline(Point33[] points, int vcount, Color color, double width, DrawMode mode) {
      // Lines, polylines, faces and shapes share the one callCount, so the reduce factor thins the
      // mixed sequence of calls rather than each kind on its own.
      if (callCount++ % reduceFactor == 0) {
         if (onPolyline(points, vcount, color, width, mode)) {
            ++acceptedCount;
         }
         else {
            ++rejectedCount;
         }
      }
      else {
         ++skippedCount;
      }
   }

   protected abstract boolean onFace(Shape2 face, Color color, double width);

   // delegates to abstract onFace
   @Override
   public final void addFace(Shape2 face, Color color, double width) {
      if (callCount++ % reduceFactor == 0) {
         if (onFace(face, color, width)) {
            ++acceptedCount;
         }
         else {
            ++rejectedCount;
         }
      }
      else {
         ++skippedCount;
      }
   }

   protected abstract boolean onShape(Drawable shape);

   // delegates to abstract onShape
   @Override
   public final void addShape(Drawable shape) {
      if (callCount++ % reduceFactor == 0) {
         if (onShape(shape)) {
            ++acceptedCount;
         }
         else {
            ++rejectedCount;
         }
      }
      else {
         ++skippedCount;
      }
   }

   @Override
   public final void setActive(boolean flag) {
      enabled = flag;
   }


   @Override
   public final boolean isActive() {
      return enabled;
   }

   @Override
   public final void setRoot(RenderTarget root) {
      delegate = root;
   }


   /**
    * Returns the model transform, combined with the transform of the root target
    * if there is one.
    */
   @Override
   public Transform2 getTransform() {
      if (null != delegate) {
         // The root's transform is multiplied by the model transform, in that order.
         return delegate.getTransform().multiply(getModelTransform());
      }
      return getModelTransform();
   }


   /**
    * Overridden to clone the transform stack.
    */
   @Override
   public Object clone() {
      try {
         DecimatingRenderer copy = (DecimatingRenderer)super.clone();
         // The copy gets its own Stack holding the same transform entries, so pushes and pops on
         // one renderer don't change the other's stack; the counters and the delegate are carried
         // over as they stand by super.clone.
         copy.transformStack = new Stack();
         copy.transformStack.addAll(this.transformStack);
         return copy;
      }
      catch (CloneNotSupportedException e) {
         Debug.error(e);
         return null;
      }
   }
}
// DecimatingRenderer
