/*
 * Lets the user pick one or more files in an open dialog and loads each one into the frame. The
 * chooser starts in the frame's shared load directory. The frame configures it before it is shown
 * and takes it back after an approved dialog.
 */
package de.torrino.dxf.swing;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.gimmicks.swing.SizedFileChooser;
import de.torrino.i18n.I18n;

final class AddFileAction extends ResourcedAction {
  private DxfFrameSwing frame;

  AddFileAction(DxfFrameSwing frame, String key) {
    super(key);
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    SizedFileChooser fc = new SizedFileChooser(DxfFrameSwing.loadDir);
    fc.setDialogTitle(I18n.getString("diaAddFile"));
    fc.setMultiSelectionEnabled(true);
    DxfFrameSwing.configureChooser(fc);

    if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
      if (fc.getCurrentDirectory() != null) {
        File[] dirs = fc.getSelectedFiles();
        if (dirs != null) {
          for (File file : dirs) {
            // Each selected path is loaded with the flag true, while the argument handler in this
            // package calls the same loader with false.
            frame.loadFile(file.getPath(), true);
          }
        }
      }
      DxfFrameSwing.releaseChooser(fc);
    }
  }

  /* (non-Javadoc)
   * @see de.torrino.gimmicks.swing.ActionBase#clone()
   */
  @Override
  protected final Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
