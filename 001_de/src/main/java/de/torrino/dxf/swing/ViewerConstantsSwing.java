package de.torrino.dxf.swing;

import java.awt.Color;

/**
 * Some constants (especially "constant" colors) for the Swing-based DXF-viewer.
 */
public interface ViewerConstantsSwing {
  /**
   * Version-control keyword string, kept as text.
   */
  String REVISION = "$Revision: 261 $";
  String APP_NAME = "Sample DXF Viewer";
  String VERSION = "2.00p74" + " (preview)";
  String WEBSITE = "http://viewer.example/dxfviewer/";
  String MAILTO = "maintainer@viewer.example";

  //  Some colors used in the viewer:
  Color READ_COLOR = new Color(153, 153, 204);
  Color CONV_COLOR = new Color(128, 128, 168);
  /**
   * Same Color object as READ_COLOR, so changing READ_COLOR changes both.
   */
  Color WRITE_COLOR = READ_COLOR;

  //  The default canvas color:
  Color DEFAULT_BACKGROUND_COLOR = Color.black;
  Color DEFAULT_MANIPULATOR_COLOR = Color.red;
}
