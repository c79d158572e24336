package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

/**
 * The frame's print command: prints the active view through the frame's print job.
 */
public final class PrintAction extends ResourcedAction {
  final DxfFrameSwing frame;

  public PrintAction(final DxfFrameSwing frame, final String name) {
    super(name);
    this.frame = frame;
  }

  public void actionPerformed(final ActionEvent e) {
    frame.printView();
  }
}
