package de.torrino.util.settings.swing;

import java.io.File;

/**
 * Which files a list of file names accepts.
 */
public enum FileAcceptor {
  DirectoriesOnly {
    @Override
    public boolean accept(File file) {
      return file.isDirectory();
    }
  },
  FilesAndDirectories {
    @Override
    public boolean accept(File file) {
      return true;
    }
  };

  public abstract boolean accept(File file);
}
