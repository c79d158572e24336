/*
 * File chooser filter that first asks the owning setting's acceptor, then admits directories so
 * the user can navigate, and otherwise requires the name to match one of the extension patterns.
 */
package de.torrino.util.settings.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import unnamed.Config;

/**
 * A file filter where the accepted files have one of a list of extension
 */
final class FileExtensionFilter extends FileFilter
{
  private String[] extensions;
  private String description;
  private RecentListSetting owner;

  FileExtensionFilter(RecentListSetting owner, String[] extensions, String description)
  {
    this.owner = owner;
    this.extensions = extensions;
    this.description = description;
  }

  public final boolean accept(File file)
  {
    if(!owner.filter.accept(file))
    {
      return false;
    }
    if(file.isDirectory())
    {
      return true;
    }
    for(String ext : extensions)
    {
      // Both pattern and file name are lower-cased, so a difference in case alone never prevents a
      // match.
      if(Config.matches(ext.toLowerCase(), file.getName().toLowerCase()))
      {
        // File name matches wildcard
        return true;
      }
    }
    return false;
  }

  public final String getDescription()
  {
    return description;
  }
}
