/*
 * A callback that receives a path's preview image and an optional message.
 */
package de.torrino.dxf.view.swing;

import java.awt.Image;

public interface PreviewListener
{
  void onPreviewReady(String path, Image image, String message);
}
