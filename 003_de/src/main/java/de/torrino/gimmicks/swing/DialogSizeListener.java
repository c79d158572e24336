package de.torrino.gimmicks.swing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Remembers the size of a resized file chooser dialog in {@link SizedFileChooser#sizeKey}.
 */
final class DialogSizeListener extends ComponentAdapter {

  @Override
  public void componentResized(ComponentEvent e) {
    SizedFileChooser.sizeKey.updateSize(e.getComponent());
  }
}
