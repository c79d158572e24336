/*
 * Callbacks an image save action uses: write the file, give the start directory, and supply the
 * dialog parent.
 */
package de.torrino.dxf.swing;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

public interface ImageSaveHelper {
  void doSave(String filename, String format) throws IOException;
  File getLastSaveDir();
  Frame getDialogParentFrame();
}
