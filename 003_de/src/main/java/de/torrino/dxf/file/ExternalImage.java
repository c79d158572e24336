package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.Config;
import unnamed.EquivalenceSet;
import unnamed.MatchMode;
import unnamed.MipmapImage;
import unnamed.Priority;
import unnamed.ResourceLocator;

/**
 * Class to handle external images for DXF.<br>
 * The image is loaded asynchronously. As long as it is not available, the {@link #getImage}
 * methods return <code>null</code>.
 *
 */
public final class ExternalImage {
  private final DxfIMAGEDEF imageDef;
  private final String fileName;

  String path;
  BufferedImage image;
  ImageLoadStatus status = ImageLoadStatus.Unknown;
  private final List listeners = new LinkedList();

  private MipmapImage cachedImage;

  /**
   * An empty or missing file name gives LocationUnknown. A name without a dot or with an
   * unsupported suffix gives UnsupportedFormat. Otherwise a high-priority load task is submitted
   * and the status stays Unknown until that task reports.
   */
  ExternalImage(DxfIMAGEDEF imageDef, int imageWidth, int imageHeight) {
    this.imageDef = imageDef;
    DxfFile document = imageDef.getDocument();
    FontConfig config = document.getEffectiveOptions();

    this.fileName = imageDef.fileName;
    if (this.fileName != null && !this.fileName.isEmpty()) {
      int dotPos;
      if ((dotPos = this.fileName.lastIndexOf('.')) >= 0) {
        final String suffix = this.fileName.substring(dotPos);
        if (DxfIMAGEDEF.isReadableImageFormat(suffix)) {
          // Both '/' and '\' count as separators. For example, "img\a.png" gives base "a",
          // directory "img\" and suffix ".png".
          final int separatorPos = Math.max(this.fileName.lastIndexOf('/'), this.fileName.lastIndexOf('\\'));
          final String basePart = this.fileName.substring(separatorPos + 1, dotPos);
          final String dirPart = (separatorPos >= 0) ? this.fileName.substring(0, separatorPos + 1) : "";

          Set directories = new EquivalenceSet();
          directories.add(dirPart);
          addSearchPaths(directories, document);

          final ResourceLocator locator = config.getFontProvider();
          Iterable names = DxfFile.buildFontNameVariants(basePart, suffix, File.separator, locator);
          Collection resources = new LinkedList();

          // Every name variant is tried in every directory. A failing lookup is logged and
          // skipped, so the remaining candidates are still tried.
          for (String o : (Iterable<String>) names) {
            String name = o;
            for (String o1 : (Set<String>) directories) {
              String directory = o1;
              try {
                resources.add(locator.resolveRelative(directory, name, MatchMode.NameCaseInsensitive, document.getVisibilityMode()));
              } catch (IOException ex) {
                Debug.error(ex);
              }
            }
          }
          config.getExecutor().execute(Priority.High, new ImageLoader(this, resources, imageWidth, imageHeight, document));
        } else {
          notifyStatus(document, ImageLoadStatus.UnsupportedFormat);
        }
      } else {
        notifyStatus(document, ImageLoadStatus.UnsupportedFormat);
      }
    } else {
      notifyStatus(document, ImageLoadStatus.LocationUnknown);
    }
  }

  /**
   * Adds nothing if the document has no file name. Each existing directory is also tried relative
   * to the document's folder, and that folder itself is added last. For example, "/d/x.dxf" with
   * "img/" adds "/d/img/" and "/d/".
   */
  private static void addSearchPaths(Collection directories, DxfFile document) {
    String docPath;
    if ((docPath = document.getFileName()) != null) {
      String zipPath = null;
      if (document.isZipped()) {
        zipPath = "zip:" + docPath;
        directories.add(zipPath);
      }
      int lastSlashPos = docPath.lastIndexOf('/');
      // Backslash is a separator in the document path only on Windows.
      if (Config.isWindows()) {
        lastSlashPos = Math.max(lastSlashPos, docPath.lastIndexOf('\\'));
      }
      docPath = docPath.substring(0, lastSlashPos + 1);
      for (Object o : new ArrayList(directories)) {
        String dir = (String) o;
        // Compared by reference against the string added above, so only the zip entry is left
        // unprefixed.
        if (dir != zipPath) {
          directories.add(docPath + dir);
        }
      }
      directories.add(docPath);
    }
  }

  /**
   * Listeners are copied and cleared under the lock, then each is called once outside it. Later
   * listeners are called at once by addListener.
   */
  synchronized void notifyStatus(Reporter reporter, ImageLoadStatus status) {
    this.status = status;

    switch (status) {
      case Okay:
        reporter.printFormat("msgImgLoad", this.fileName, this.path);
        break;
      case LocationUnknown:
        reporter.warnFormat("warnImgNotFound", this.fileName);
        break;
      case UnsupportedFormat:
        reporter.warnFormat("warnImgWrongFormat", this.fileName);
        break;
      case SizeMismatch:
        reporter.warnFormat("warnImgSizeMismatch", this.fileName);
        break;
      default:
        break;
    }

    final List listenerList;
    synchronized (this) {
      listenerList = new ArrayList(this.listeners);
      this.listeners.clear();
    }
    for (Object listener1 : listenerList) {
      ImageListener listener = (ImageListener) listener1;
      listener.onLoad(this);
    }
  }

  /** Returns the associated DxfIMAGEDEF entity. */
  public final DxfIMAGEDEF getImageDef() {
    return this.imageDef;
  }


  /**
   * Built lazily once the image is loaded and cached; returns null before that.
   */
  private synchronized MipmapImage buildImage() {
    if (this.cachedImage == null && this.image != null) {
      this.cachedImage = new MipmapImage(this.imageDef.getDocument().getEffectiveOptions().getExecutor(), this.image,
                                         true);
    }

    return this.cachedImage;
  }

  /**
   * Returns the image, clipped to the given shape if it does not contain the whole image,
   * or <code>null</code>, if not loaded.
   *
   * @param clip clipping shape, or <code>null</code> for no clipping
   * @return the image or <code>null</code>, if not loaded.
   */
  public final synchronized MipmapImage getImage(Shape clip) {
    MipmapImage image;
    if ((image = buildImage()) != null) {
      // With no clip, or a clip covering the whole image, the cached image is returned. Otherwise
      // a new clipped image is created on every call.
      if (clip == null || clip.contains(image.getBounds().getBounds2D())) {
        return image;
      }
      return new MipmapImage(this.imageDef.getDocument().getEffectiveOptions().getExecutor(), image, clip);
    }
    return null;
  }

  /**
   * Returns the current status of image loading.
   *
   * @return the current status of image loading
   */
  public final synchronized ImageLoadStatus getStatus() {
    return this.status;
  }

  /**
   * Returns the file name.
   *
   * @return the file name.
   */
  public final String getFileName() {
    return this.fileName;
  }

  /**
   * Returns the full image path.<br>
   * Is <code>null</code>, if not already loaded.
   *
   * @return the full image path.
   */
  public final synchronized String getPath() {
    return this.path;
  }

  /**
   * Adds the specified {@code ImageListener} to be informed when image loading is over.<br>
   * If this object's image loading is already over, the listener is notified immediately.
   *
   * @param listener the listener
   */
  public final synchronized void addListener(ImageListener listener) {
    // Only while loading is still pending is the listener stored; afterwards it is called
    // immediately and not kept.
    if (this.status == ImageLoadStatus.Unknown) {
      this.listeners.add(listener);
    } else {
      listener.onLoad(this);
    }
  }

  /**
   * Removes the specified {@code ImageListener} to not inform that listener from any more events from this object.<br>
   * If this listener not in the list, the call has no effect.
   *
   * @param listener the listener
   */
  public final synchronized void removeListener(ImageListener listener) {
    this.listeners.remove(listener);
  }
}
