/*
 * File chooser filter that matches file names against a list of extensions, ignoring case.
 * Extensions are stored upper-case with a leading dot, and directories are accepted.
 * getPathWithExtension appends the first extension to a path that does not already match.
 */
package de.torrino.gimmicks.swing;

import de.torrino.i18n.I18n;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter {

  static {
    I18n.addAppResourceBase("de.torrino.gimmicks.swing.GimmicksSwingResourceBundle");
  }

  private final static Pattern pipePattern = Pattern.compile("\\|");

  private final String description;
  private final String[] extensions;

  private boolean acceptDirectories = true;

  public ExtensionFileFilter(final String extList, final String description) {
    // "xml|.txt" becomes [".XML", ".TXT"].
    this(pipePattern.split(extList), description);
  }

  /**
   * A filter for one extension, described by its pattern, e.g. "*.xml".
   */
  public ExtensionFileFilter(final String ext) {
    // "xml" and ".xml" both give description "*.xml", keeping the given case.
    this(new String[] {ext}, "*" + (ext.startsWith(".") ? ext : "." + ext));
  }

  /**
   * @return the path of the file, with the first extension of this filter appended unless the
   * name already ends with one of them
   */
  public final String getPathWithExtension(final File file) {
    String path = file.getPath();
    // Files and directories are checked on disk, so a directory path is returned unchanged.
    if (file.isDirectory() || accept(file)) {
      return path;
    }
    // With first extension ".XML", "report" becomes "report.xml".
    return path + this.extensions[0].toLowerCase();
  }

  private ExtensionFileFilter(final String[] ext, final String description) {
    this.description = description;
    this.extensions = new String[ext.length];
    for (int i = 0; i < ext.length; i++) {
      if (ext[i].startsWith(".")) {
        this.extensions[i] = ext[i].toUpperCase();
      }
      else {
        this.extensions[i] = "." + ext[i].toUpperCase();
      }
    }
  }

  @Override
  public final String getDescription() {
    return this.description;
  }

  @Override
  public final boolean accept(final File file) {
    if (file.isDirectory()) {
      return this.acceptDirectories;
    }
    // "Data.Xml" becomes "DATA.XML", which ends with ".XML".
    String upperName = file.getName().toUpperCase();
    for (String ext : this.extensions) {
      if (upperName.endsWith(ext)) {
        return true;
      }
    }
    return false;
  }
}
