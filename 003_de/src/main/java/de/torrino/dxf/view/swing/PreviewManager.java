/*
 * Makes preview-sized thumbnails of drawing files, keeps them in a cache shared by every instance
 * and delivers them to listeners on the Swing event thread. requestPreview registers a listener,
 * answers at once from the cache or with a wait placeholder, and queues a high-priority load;
 * scheduleLoad queues low-priority ones. A pool thread then runs load, which stores a directory,
 * oversize, empty, error or rendered result. It then fires a PreviewNotifier that hands the result
 * to every listener waiting on that path and drops them.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFileException2;
import de.torrino.dxf.file.ModelBackReferenceLostException;
import de.torrino.dxf.model.standard.spatial.ClippedPainter;
import de.torrino.dxf.model.standard.spatial.NamedEntry;
import de.torrino.dxf.model.standard.spatial.SpatialEntityConverter;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Dimension;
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

import unnamed.LayerStyle2;
import unnamed.LayerStyle;
import unnamed.Pair;
import unnamed.SoftCache;
import unnamed.BoundingBox;
import unnamed.Point3;
import unnamed.Transform2;
import unnamed.Vector32;
import unnamed.GeometryFactory;
import unnamed.ImageCentering;
import unnamed.Config;

// *-------------------------------------------------------*
//   PreviewManager
// *-------------------------------------------------------*

public final class PreviewManager
{
  static {
    I18n.addAppResourceBase("de.torrino.dxf.view.swing.PreviewResourceBundle");
  }

  public static final LoadLimiter sharedLimiter = new LoadLimiter();

  /**
   * Caps the pool size; with no configured value the cap is Integer.MAX_VALUE, so the
   * processor-based count in the constructor applies unchanged.
   */
  private static final int maxThreads = Config.getInt("preview.maxthreads", Integer.MAX_VALUE);

  private static final Image waitIcon = Config.loadImage("/de/torrino/gimmicks/resources/wait.png");
  private static final Image fatFileIcon = Config.loadImage("/de/torrino/gimmicks/resources/fat_dxf.png");
  private static final Image errorIcon = Config.loadImage("/de/torrino/gimmicks/resources/error64.png");

  /**
   * Neither image nor message; used for directories, files without an active layout, and failed
   * loads.
   */
  static final Pair noImageResult = Pair.of(null, null);

  final ThreadPoolExecutor executor;

  final LoadLimiter limiter;

  /**
   * Maps each path to the listeners still waiting for it; every access locks on the map itself,
   * both here and in PreviewNotifier.
   */
  final Map pendingListeners = new HashMap();

  /**
   * Static, so one cache of path-to-(image, message) pairs serves every manager; the synchronized
   * wrapper lets pool threads and callers share it.
   */
  static final Map resultCache = Collections.synchronizedMap(new SoftCache());

  final Dimension previewSize;
  final int margin;

  final Image errorImage;

  final Pair waitResult;
  final Pair fatFileResult;
  final Pair emptyFileResult;

  final long maxFileSize;

  public PreviewManager(final Dimension previewSize, final int margin, final LoadLimiter limiter, final long maxFileSize)
  {
    this.previewSize = previewSize;
    this.margin = margin;
    this.limiter = limiter;
    this.maxFileSize = maxFileSize;

    int processors = Runtime.getRuntime().availableProcessors();
    // Half the processors plus ten percent, rounded: 4 processors give round(2.2) = 2 threads, and
    // 1 processor gives round(0.55) = 1.
    int threads = (int) Math.round(0.5 * processors * 1.1);
    if (threads <= 0) {
      threads = 1;
    }
    threads = Math.min(maxThreads, threads);
    // Core and maximum sizes are equal, so the pool stays fixed. The priority queue can grow past
    // its initial capacity of 256, and TaskComparator hands out high-priority tasks first.
    executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MICROSECONDS, new PriorityBlockingQueue(256, new TaskComparator(this)));
    // Tasks the executor rejects are dropped silently, with no exception reaching requestPreview
    // or scheduleLoad.
    executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());

    waitResult = Pair.of(copyImage(waitIcon), I18n.getString("de.torrino.dxf.view.swing.PreviewManager#ttt#wait"));
    fatFileResult = Pair.of(copyImage(fatFileIcon), I18n.getString("de.torrino.dxf.view.swing.PreviewManager#ttt#fatFile"));
    // copyImage(null) gives a blank, fully transparent image, because a new ARGB image starts with
    // every pixel zero.
    emptyFileResult = Pair.of(copyImage(null), I18n.getString("de.torrino.dxf.view.swing.PreviewManager#ttt#emptyFile"));

    errorImage = copyImage(errorIcon);
  }

  private Image copyImage(Image src)
  {
    BufferedImage image = new BufferedImage(previewSize.width, previewSize.height, BufferedImage.TYPE_INT_ARGB);
    if (src != null) {
      new ImageCentering(src, image);
    }
    return image;
  }

  public final void requestPreview(final String path, PreviewListener l)
  {
    // Listener notieren
    synchronized (pendingListeners) {
      Collection listeners = (Collection) pendingListeners.get(path);
      if (listeners == null) {
        listeners = new LinkedList();
        pendingListeners.put(path, listeners);
      }
      listeners.add(l);
    }

    // Ergebnis ermitteln (außerhalb des synchronized-Blocks)
    Pair result = (Pair) resultCache.get(path);
    // A missing entry is replaced by the wait placeholder before the listener is told, so the
    // listener first sees the wait image and message; a cached wait result also leads to a new
    // load task.
    if (result == null) {
      // Nichts da... erst mal das Warte-Ergebnis setzen und den Ladeprozess starten
      result = waitResult;
      resultCache.put(path, result);
    }

    // Das sofort vorhandene Ergebnis bekanntgeben
    l.onPreviewReady(path, (Image) result.key, (String) result.value);
    if (result == waitResult) {
      executor.execute(new PriorityLoadTask(this, true, path));
    }
  }

  final void scheduleLoad(String path)
  {
    executor.execute(new LowPriorityLoadTask(this, false, path));
  }

  final void setResult(final String path, final Image image, final String value)
  {
    storeResult(path, Pair.of(image, value));
  }

  final void fireResult(String path, Image image, String value, boolean clear)
  {
    // Runs a PreviewNotifier on the Swing event thread, which removes the path's listener list
    // while notifying it.
    SwingUtilities.invokeLater(new PreviewNotifier(this, true, path, image, value));
  }

  private void storeResult(final String path, final Pair result)
  {
    resultCache.put(path, result);
    fireResult(path, (Image) result.key, (String) result.value, true);
  }

  final void publishResult(String path, Image image, String value)
  {
    fireResult(path, image, value, true);
  }

  final void load(final String path)
  {
    Pair oldResult = (Pair) resultCache.get(path);
    // Only a missing or wait entry triggers real work; any other cached result is just republished
    // in the else branch.
    if (oldResult == null || oldResult == waitResult) {

      final File file = new File(path);

      // Directories
      if (file.isDirectory()) {
        storeResult(path, noImageResult);
        return;
      }

      // "Fette" Dateien
      if (file.exists()) {
        // Names not ending in .dxf count ten times their length: with maxFileSize 1,000,000, a
        // 200,000-byte file of another type counts as 2,000,000 and gets the fat-file result.
        // Files that do not exist skip this check.
        long length = file.getName().toLowerCase().endsWith(".dxf") ? file.length() : 10 * file.length();
        if (length > maxFileSize) {

          // wenn das zu groß ist...
          storeResult(path, fatFileResult);
          return;
        }
      }

      try {
        final DxfFile dxf = new DxfFile(path);
        SpatialEntityConverter converter = new SpatialEntityConverter();
        converter.visit(dxf);

        NamedEntry entry = converter.getActiveLayout();
        if (entry != null) {

          BoundingBox bounds = entry.getEntity().createLayerCache(dxf.getDefaultLayer());
          // An invalid bounds box, like a zero scale below, gives the empty-file placeholder.
          if (bounds.isValid()) {

            // Wir haben verwertbare Zeichnungsausdehnung...

            // Umrechnen
            // Ausdehnung der Zeichnung
            Vector32 bbSize = bounds.getSize();

            // Bild-Größe abzüglich Rand
            int w = previewSize.width - 2 * margin - 1;
            // This is the drawable area inside the margin; with previewSize 100 by 80 and margin
            // 5, w = 89 and h = 69.
            int h = previewSize.height - 2 * margin - 1;

            // The larger ratio wins so the whole drawing fits: a 178 by 69 drawing gives max(2, 1)
            // = 2, which is inverted to 0.5 pixels per unit.
            double scale = Math.max(bbSize.getX() / w, bbSize.getY() / h);
            if (scale > 0) {
              // Etwas zu tun.
              scale = 1 / scale;

              Point3 min = bounds.getMin();
              Point3 max = bounds.getMax();

              BufferedImage image = new BufferedImage(
                  previewSize.width,
                  previewSize.height,
                  BufferedImage.TYPE_INT_ARGB);

              final double dx = 0.5 * (previewSize.width - 1);
              final double dy = 0.5 * (previewSize.height - 1);

              // Composed from a shift that moves the bounds centre to the origin and max z to
              // zero, a uniform scale with y negated because image y runs downward, and a shift to
              // the image centre.
              Transform2 t = GeometryFactory.translation3D(dx, dy, 0).
                  concatenate(GeometryFactory.scale3D(scale, -scale, scale)).
                  concatenate(GeometryFactory.translation3D(-0.5 * (min.getX() + max.getX()), -0.5 * (min.getY() + max.getY()), -max.getZ()));
              Graphics2D g = image.createGraphics();
              g.setColor(Color.black);
              g.fillRect(0, 0, previewSize.width, previewSize.height);

              // Layer-to-be-drawn setzen
              LayerStyle context = new LayerStyle(dxf.getDefaultLayer());

              // Zeichnen
              entry.getEntity().renderEntity(LayerStyle2.BLACK_THAWED_STYLE, new ClippedPainter(t, g, new Rectangle(previewSize)), context);
              g.dispose();

              Pair pair = Pair.of(image, null);
              resultCache.put(path, pair);
              fireResult(path, image, null, true);
            }
            else {
              Pair pair = emptyFileResult;
              resultCache.put(path, pair);
              publishResult(path, (Image) pair.key, (String) pair.value);
            }
          }
          else {
            Pair pair = emptyFileResult;
            resultCache.put(path, pair);
            publishResult(path, (Image) pair.key, (String) pair.value);
          }
        } else {
          storeResult(path, noImageResult);
        }
      } catch (DxfFileException2 ex) {
        storeResult(path, noImageResult);
      } catch (DxfFileException ex) {
        // Parse and model errors show the error image, with the exception's localized message as
        // text.
        setResult(path, errorImage, ex.getLocalizedMessage());
      } catch (ModelBackReferenceLostException ex) {
        setResult(path, errorImage, ex.getLocalizedMessage());
      }
      catch (OutOfMemoryError ex)
      {
        // When memory runs out, the limiter's count rises, every queued load is discarded and this
        // path gets no image.
        limiter.clear();
        executor.getQueue().clear();
        Debug.warning("Clearing preview queue due to OOM: %0", ex);
        storeResult(path, noImageResult);
      }
      catch (Throwable t) {
        Debug.warning(t);
        storeResult(path, noImageResult);
      }
    }
    else {
      // Ergebnis schon vorhanden
      publishResult(path, (Image) oldResult.key, (String) oldResult.value);
    }
  }
}
