/*
 * Renders DXF files into square preview images on a thread pool whose priority queue runs
 * requested previews ahead of preloads. requestPreview records the listener in pending, then
 * queues the job. loadPreview answers from the shared cache when it can; otherwise it draws the
 * file, caches the image or BLANK_IMAGE and publishes it. publish hands delivery to
 * ThumbnailNotifier on the Swing event thread.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileError;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.Matrices;
import de.torrino.dxf.model.standard.spatial.ClippedPolylineRenderer;
import de.torrino.dxf.model.standard.spatial.LayoutEntry;
import de.torrino.dxf.model.standard.spatial.SpatialConverter;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import unnamed.BoundingBox;
import unnamed.CacheMap;
import unnamed.DrawPhase;
import unnamed.Point33;
import unnamed.RenderContext;
import unnamed.Size2D;
import unnamed.Transform;
import unnamed.Util;

final class ThumbnailLoader {
  /**
   * Upper bound on pool threads, taken from the preview.maxthreads setting; unbounded by default.
   */
  private static final int MAX_THREADS = Util.getIntProperty("preview.maxthreads", Integer.MAX_VALUE);
  /**
   * Cache marker for files with no preview; listeners receive null in its place.
   */
  static final Image BLANK_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);

  static void preload(ThumbnailLoader thumb, File file) {
    thumb.executor.execute(new LowPriorityTask(thumb, false, file));
  }

  final void publish(final File file, final Image image) {
    SwingUtilities.invokeLater(new ThumbnailNotifier(this, file, image));
  }

  // --- loader task -------------------------------------------------------

  static void loadPreview(final ThumbnailLoader thumb, final File file) {
    Image img;
    if ((img = (Image) cache.get(file)) != null) {
      // A cached BLANK_IMAGE means an earlier attempt found nothing, so listeners get null again
      // without reparsing.
      thumb.publish(file, (img == BLANK_IMAGE) ? null : img);
    } else {
      if (file.isDirectory()) {
        cache.put(file, BLANK_IMAGE);
        thumb.publish(file, (Image) null);
      } else {

        try {
          DxfFile f = new DxfFile(file.getPath());
          SpatialConverter model = new SpatialConverter();
          model.read(f);
          LayoutEntry layout;
          if ((layout = model.getLayout()) != null) {
            BoundingBox curve = layout.getDrawable().getBounds(f.getModelInfo());
            if (curve.isValid()) {
              final Size2D size = curve.getSize();
              // The larger side is fitted into PREVIEW_SIZE minus five pixels. For a size of 128
              // the limit is 123, so a 246 by 100 drawing gives zoom 2 and scale 0.5.
              final int thumbSize = FilePreviewAccessory.PREVIEW_SIZE - 4 - 1;
              final double zoom = Math.max(size.getWidth() / thumbSize, size.getHeight() / thumbSize);
              // Zero zoom comes from a zero-size box and would divide by zero; it falls through to
              // the blank result.
              if (zoom > 0) {
                final double full = 1 / zoom;
                final Point33 top = curve.getCenter();
                final Point33 bottom = curve.getMaximum();
                final BufferedImage thumbImg = new BufferedImage(FilePreviewAccessory.PREVIEW_SIZE,
                        FilePreviewAccessory.PREVIEW_SIZE, BufferedImage.TYPE_INT_ARGB);
                // Read right to left: move the box center to the origin and z by the box maximum,
                // scale by 1/zoom with y flipped so drawing up is image up, then move to the image
                // center.
                final Transform t =
                        Matrices.translation(0.5 * (FilePreviewAccessory.PREVIEW_SIZE - 1),
                                0.5 * (FilePreviewAccessory.PREVIEW_SIZE - 1), 0.0)
                                .multiply(Matrices.scaling(+full, -full, +full))
                                .multiply(Matrices.translation(-top.x, -top.y, -bottom.z));
                Graphics2D g = thumbImg.createGraphics();
                g.setColor(Color.black);
                g.fillRect(0, 0, FilePreviewAccessory.PREVIEW_SIZE, FilePreviewAccessory.PREVIEW_SIZE);
                layout.getDrawable().draw(
                        DrawPhase.DEFAULT,
                        new ClippedPolylineRenderer(t, g,
                                new Rectangle(0, 0, FilePreviewAccessory.PREVIEW_SIZE, FilePreviewAccessory.PREVIEW_SIZE)),
                        new RenderContext(f.getModelInfo())
                );
                g.dispose();
                cache.put(file, thumbImg);
                thumb.publish(file, thumbImg);
                return;
              }
            }
          }
        } catch (DxfFileException e) {
          // ignore
        } catch (DxfFileError e) {
          // ignore
        } catch (OutOfMemoryError e) {
          // clear all pending requests
          thumb.limiter.clear();
          thumb.executor.getQueue().clear();
          Debug.error("Clearing preview queue due to OOM: %0", e);
        } catch (Throwable e) {
          Debug.error(e);
        }
        // mark unable to render
        cache.put(file, BLANK_IMAGE);
        thumb.publish(file, (Image) null);
      }
    }
  }

  final ThreadPoolExecutor executor;
  final PreviewLimiter limiter;

  /**
   * Maps each file to the listeners waiting for it; guarded by locking the map itself, here and in
   * ThumbnailNotifier.
   */
  final Map pending = new HashMap();
  /**
   * Static, so every loader shares one cache keyed by File.
   */
  static final Map cache = Collections.synchronizedMap(new CacheMap());

  private ThumbnailLoader(PreviewLimiter limiter) {
    this.limiter = limiter;
    final int cpus = Runtime.getRuntime().availableProcessors();
    // About 0.55 threads per processor and at least one: 8 processors give round(4.4) = 4.
    int threads = (int) Math.round(cpus * 0.5 * 1.1);
    if (threads <= 0)
      threads = 1;
    threads = Math.min(MAX_THREADS, threads);
    // Fixed pool size. The queue grows without bound from a starting capacity of 256, so the
    // discard policy drops jobs only after shutdown.
    this.executor = new ThreadPoolExecutor(threads, threads,
            0,
            TimeUnit.MICROSECONDS,
            new PriorityBlockingQueue(256, new TaskComparator(this))
    );

    this.executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
  }

  ThumbnailLoader(PreviewLimiter limiter, byte unused) {
    this(limiter);
  }
  // --- task -------------------------------------------------------

  static void requestPreview(ThumbnailLoader loader, File file, ThumbnailListener listener) {
    // Requests for one file share one list. Each request queues its own job, and the first publish
    // notifies every listener in the list.
    synchronized (loader.pending) {
      Collection queue;
      if ((queue = (Collection) loader.pending.get(file)) == null) {
        queue = new LinkedList();
        loader.pending.put(file, queue);
      }

      queue.add(listener);
    }

    loader.executor.execute(new HighPriorityTask(loader, true, file));
  }
}
