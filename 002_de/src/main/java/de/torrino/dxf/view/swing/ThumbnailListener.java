/*
 * Callback given a file and its preview image, or null when no preview could be made.
 */
package de.torrino.dxf.view.swing;

import java.awt.Image;
import java.io.File;

interface ThumbnailListener {
  void previewReady(File sourceFile, Image image);
}
