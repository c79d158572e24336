/*
 * Wraps a DocumentSpace and forwards most calls, but replaces its extents and its isActive flag
 * with values computed once in the constructor. When the wrapped space is not active and has a
 * block record or valid extents, the geometry counts as flat if its z range is within the
 * tolerance of its larger x or y range. Flat extents are then cut down to a two-dimensional box.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.BlockRecord;

import java.awt.Color;
import java.awt.image.BufferedImage;

import unnamed.BoundingBox;
import unnamed.DocumentSpace;
import unnamed.Bounds;
import unnamed.LayoutInfo;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.PropertyResolver;
import unnamed.SpaceType;
import unnamed.Vector32;

/**
 * A filter for {@link DocumentSpace} pages which reduces the extents to two
 * dimensions if the geometry is flat in z direction.
 */
public final class FlatteningWrapper implements DocumentSpace {
   private final DocumentSpace delegate;
   private final boolean flat;
   private final Bounds bounds;


   private FlatteningWrapper(DocumentSpace delegate, double tolerance) {
      this.delegate = delegate;
      Bounds geometry = delegate.getPalette();
      if (!delegate.isActive() && (delegate.getBlockRecord() != null || geometry.isValid())) {
         final Point33 max = geometry.getMax();
         final Point33 min = geometry.getMin();
         final Vector32 range = max.subtract(min);
         final double size = Math.max(range.x, range.y);
         // Example with the default tolerance 1E-4: an x range of 100 and a y range of 50 give a
         // limit of 0.01, so a z range of 0.005 is flat and the box keeps only the x and y
         // corners.
         if (range.z <= size * tolerance) {
            flat = true;
            final BoundingBox b = new BoundingBox();
            b.addPoint(new Point22(min.x, min.y));
            b.addPoint(new Point22(max.x, max.y));
            geometry = b;
         }
         else {
            flat = false;
         }
      }
      else {
         // An active wrapped space, or one with neither a block record nor valid extents, is
         // reported as flat with its extents left unchanged.
         flat = true;
      }
      bounds = geometry;
   }


   public FlatteningWrapper(DocumentSpace delegate) {
      this(delegate, 1E-4);
   }


   @Override
   public final String getName() {
      return delegate.getName();
   }


   @Override
   public final LayoutInfo getLayoutInfo() {
      return delegate.getLayoutInfo();
   }


   @Override
   public final Bounds getPalette() {
      return bounds;
   }


   @Override
   public final boolean isActive() {
      return flat;
   }


   @Override
   public final BlockRecord getBlockRecord() {
      return delegate.getBlockRecord();
   }


   @Override
   public final Bounds getBackground() {
      return delegate.getBackground();
   }


   @Override
   public final SpatialNode getSettings() {
      return delegate.getSettings();
   }


   @Override
   public final int getIndex() {
      return delegate.getIndex();
   }


   @Override
   public final BufferedImage renderPreview(int width, Color bg) {
      return delegate.renderPreview(width, bg);
   }


   @Override
   public final SpaceType getSpaceType() {
      return delegate.getSpaceType();
   }


   @Override
   public final PropertyResolver getResolver() {
      // The cast throws ClassCastException when the resolver is not a SpatialNode.
      return (SpatialNode) delegate.getResolver();
   }
}
// FlatteningWrapper
