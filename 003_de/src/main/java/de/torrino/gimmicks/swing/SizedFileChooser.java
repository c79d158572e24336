/*
 * File chooser whose dialog takes its size from a shared ComponentSizeSetting, with the same size
 * listener attached to each dialog. When built with a FileHolder, the starting directory is read
 * from it before the dialog opens and written back after the user approves.
 */
package de.torrino.gimmicks.swing;

import java.awt.Component;
import java.awt.event.ComponentListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import unnamed.ComponentSizeSetting;
import unnamed.FileHolder;

public final class SizedFileChooser extends JFileChooser {

  /**
   * One setting shared by all instances, so every chooser dialog uses the same stored size.
   */
  public static final ComponentSizeSetting sizeKey = new ComponentSizeSetting("FILE_CHOOSER_SIZE");

  private final static ComponentListener sizeListener = new DialogSizeListener();

  private final FileHolder directoryProvider;

  public SizedFileChooser() {
    this.directoryProvider = (FileHolder) null;
  }

  public SizedFileChooser(final File currentDirectory) {
    super(currentDirectory);
    this.directoryProvider = (FileHolder) null;
  }

  public SizedFileChooser(final FileHolder provider) {
    this.directoryProvider = provider;
  }

  @Override
  protected final JDialog createDialog(Component parent) {
    // A holder returning null leaves the current directory as it is.
    if (this.directoryProvider != null) {
      File currentDirectory = this.directoryProvider.getFile();
      if (currentDirectory != null) {
        setCurrentDirectory(currentDirectory);
      }
    }
    JDialog rc = super.createDialog(parent);
    // The size is applied before positioning, so centering on the parent uses the restored size.
    sizeKey.applyTo(rc);
    rc.setLocationRelativeTo(parent);
    rc.addComponentListener(sizeListener);
    return rc;
  }

  @Override
  public final int showDialog(final Component parent, final String approveButtonText) {
    int button;
    // JFileChooser's open and save dialogs go through showDialog too. Only approval stores, and
    // what is stored is the current directory, not the selected file.
    if (((button = super.showDialog(parent, approveButtonText)) == APPROVE_OPTION)
     && (this.directoryProvider != null)) {
      this.directoryProvider.setFile(getCurrentDirectory());
    }
    return button;
  }
}
