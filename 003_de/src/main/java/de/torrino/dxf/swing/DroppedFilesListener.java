/*
 * Goes through the argument strings in order and loads each non-empty one through the frame with
 * the flag false, skipping empty strings.
 */
package de.torrino.dxf.swing;

import unnamed.ArgumentHandler;

/**
 * Passes each non-empty argument on to the frame.
 *
 */
final class DroppedFilesListener implements ArgumentHandler {
  private DxfFrameSwing frame;

  DroppedFilesListener(DxfFrameSwing frame) {
    super();
    this.frame = frame;
  }

  @Override
  public final void handle(String[] arguments) {
    for (String file : arguments) {
      if (!file.isEmpty()) {
        frame.loadFile(file, false);
      }
    }
  }
}
