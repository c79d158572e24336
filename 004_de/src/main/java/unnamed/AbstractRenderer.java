/*
 * Renders a view by drawing an image produced by the subclass and then painting overlay painters
 * on top of it. Two painter lists are kept: painters added with the first flag reach the picture
 * only when a subclass calls paintPainters, while the others are painted by renderTo after the
 * image. renderTo measures its own duration into lastPaintTime, which getTotalTime adds to the
 * subclass's base time. The pre-paint and post-paint listeners are called only when a subclass
 * calls firePrePaint or firePostPaint.
 */
package unnamed;

import de.torrino.dxf.file.DrawingTransformer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

/**
 * Base implementation of a view component which renders into images.
 */
public abstract class AbstractRenderer
   implements Renderable, ViewComponent
{
   private final List prePaintListeners = new LinkedList();
   private final List postPaintListeners = new LinkedList();
   /**
    * Painted by renderTo after the image, when bit 2 of the flags is set.
    */
   private final List overlayPainters = new LinkedList();
   /**
    * Painters added with pFirst true, painted only through paintPainters.
    */
   private final List painters = new LinkedList();
   private final List transforms = new LinkedList();
   /**
    * Wall-clock milliseconds spent in the most recent renderTo call.
    */
   private long lastPaintTime;
   private boolean cacheable = true;

   @Override
   public abstract Component getComponent();

   @Override
   public final void addPainter (OverlayPainter pPainter, boolean pFirst)
   {
      // Each list holds a given painter at most once.
      if (pFirst) {
         if (!this.painters.contains (pPainter)) {
            this.painters.add (pPainter);
         }
      }
      else if (!this.overlayPainters.contains (pPainter)) {
         this.overlayPainters.add (pPainter);
      }

   }

   @Override
   public final void removePainter (OverlayPainter pPainter, boolean pBefore)
   {
      if (pBefore) {
         this.painters.remove (pPainter);
      }
      else {
         this.overlayPainters.remove (pPainter);
      }

   }

   public abstract Dimension getSize();

   public final void paint (Graphics g)
   {
      // Flags 3 sets both bits: bit 1 is passed to renderImage as includePainters, and bit 2
      // enables the overlay painters.
      this.renderTo (g, this.getSize(), 3, false);
   }

   private void renderTo (final Graphics pGraphics, final Dimension size, final int flags, final boolean pSupportCaching)
   {
      long t = System.currentTimeMillis();

      // The subclass renders into a disposable copy, so changes it makes to the graphics state do
      // not carry over into the overlay painting.
      Graphics g2d = pGraphics.create();
      Image bi = this.renderImage (g2d, size, (flags & 1) != 0, false);
      g2d.dispose();
      // A null image is tolerated, and the overlays are still painted.
      if (bi != null) {
         pGraphics.drawImage (bi, 0, 0, this.getComponent());
      }

      if ((flags & 2) != 0) {
         boolean vector = false;
         Dimension dim = size;
         Graphics g = pGraphics;
         for (OverlayPainter v : (List<OverlayPainter>) this.overlayPainters) {
            // Each overlay gets its own copy, disposed afterwards, so one painter's clip or
            // transform cannot affect the next.
            Graphics g2d2 = g.create();
            v.paintLayer (g2d2, dim, vector);
            g2d2.dispose();
         }
      }

      this.lastPaintTime = System.currentTimeMillis() - t;
   }

   protected abstract Image renderImage (Graphics pGraphics, Dimension size, boolean includePainters, boolean isFinalRendering);

   protected abstract long getBaseTime();

   protected final void paintPainters (Graphics pGraphics, Dimension size, boolean vector)
   {
      for (OverlayPainter v : (List<OverlayPainter>) this.painters) {
         Graphics g2d = pGraphics.create();
         v.paintLayer (g2d, size, vector);
         g2d.dispose();
      }

   }

   public final Drawing transform (Drawing pDrawing)
   {
      for (DrawingTransformer transformer : (List<DrawingTransformer>) this.transforms) {
         pDrawing = transformer.getResult();
      }
      return pDrawing;
   }

   public Drawing getTransformedDrawing()
   {
      return this.transform (this.getDrawing());
   }

   @Override
   public final Image createViewImage (int painterFlags)
   {
      final Dimension size = this.getSize();
      // Component.createImage returns null for a component that is not displayable, so this needs
      // a displayable component.
      Image img = this.getComponent().createImage (size.width, size.height);
      // The caller's flags choose which painter lists take part in this image.
      Graphics g = img.getGraphics();
      this.renderTo (g, size, painterFlags, false);
      g.dispose();
      return img;
   }

   public final long getTotalTime()
   {
      return this.getBaseTime() + this.lastPaintTime;
   }

   @Override
   public final void addPrePaintListener (PrePaintListener pListener)
   {
      this.prePaintListeners.add (pListener);
   }

   protected final void firePrePaint()
   {
      // Listeners run in registration order, and a listener added twice is called twice, because
      // add does not check for duplicates.
      for (PrePaintListener l : (List<PrePaintListener>) this.prePaintListeners) {
         l.prePaint();
      }

   }

   @Override
   public final void addPostPaintListener (PostPaintListener pListener)
   {
      this.postPaintListeners.add (pListener);
   }

   protected final void firePostPaint (DrawingContext pDrawingContext)
   {
      for (PostPaintListener l : (List<PostPaintListener>) this.postPaintListeners) {
         l.postPaint();
      }

   }
}
