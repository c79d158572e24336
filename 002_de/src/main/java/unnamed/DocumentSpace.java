/*
 * Read-only view of one drawing space: its name, index, type, layout, bounds, navigation settings
 * and block record, plus its property resolver and a preview image rendered at a given size and
 * background color.
 */
package unnamed;

import de.torrino.dxf.file.AbstractBlockRecord;
import de.torrino.dxf.model.standard.spatial.NavigationSettings;

import java.awt.Color;
import java.awt.image.BufferedImage;

public interface DocumentSpace {
  String getName();

  LayoutInfo getLayoutInfo();

  Bounds getPalette();

  Bounds getBackground();

  int getIndex();

  BufferedImage renderPreview(int size, Color bg);

  SpaceType getSpaceType();

  PropertyResolver getResolver();

  boolean isActive();

  NavigationSettings getSettings();

  AbstractBlockRecord getBlockRecord();
}
