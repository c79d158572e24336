package de.torrino.dxf.view.swing;

import java.util.ListResourceBundle;

/**
 * English texts for the model view: pick result dialog, view states and actions, paper size
 * display, text search and model bounds info. Keys ending with [ACTION] follow one pattern: the
 * part before the dash names the action or state, and NAME, TTT, ICON, MNEMO or ACCEL selects
 * label, tooltip, icon, mnemonic or accelerator. Keys without that ending are plain strings,
 * looked up directly. The PickResult. prefix groups the texts of the pick dialog.
 */
@SuppressWarnings({"HardCodedStringLiteral"})
public class SwingStandardResourceBundle extends ListResourceBundle {
  // Each row is a two-element key and value pair. ListResourceBundle needs String keys and
  // non-null values, and a null key or value throws a NullPointerException when the bundle is
  // loaded. The order of rows does not affect lookup, so the displayMode rows may list ICON before
  // TTT, but every key must stay unique. ICON values are absolute classpath resource paths. They
  // must match the file names exactly, including case, as in reset16.png beside RotateCW16.png,
  // because resources in a jar are looked up case-sensitively. ACCEL holds an accelerator key text
  // such as "Ctrl-C". The actionPaperSize suffixes combine P for portrait, L for landscape and C
  // for a center cross. Several variants repeat the same texts: _PC matches _P, _LC matches _L,
  // and _PL matches _PLC. Changing one of these texts usually means changing its twins too. %0
  // placeholders do not occur here, so the values are shown as written.
  static private final Object[][] contents = {
    {"tableHeaderProperty", "Property"},
    {"tableHeaderGroups", "Group(s)"},
    {"tableHeaderValue", "Value"},
    {"msgNoPickResults", "No pick results found"},
    {"PickResult.ButtonOk-NAME[ACTION]", "Close"},
    {"PickResult.ButtonOk-TTT[ACTION]", "Close this dialog"},
    {"PickResult.ButtonOk-MNEMO[ACTION]", "C"},
    {"PickResult.ColorInfo", "Color"},
    {"PickResult.EffectiveLayer", "Effective Layer"},
    {"PickResult.ModelBoundsMin", "Model Bounds: Minimal Corner"},
    {"PickResult.ModelBoundsMax", "Model Bounds: Maximal Corner"},
    {"PickResult.ModelBoundsExtent", "Model Bounds: Extent"},
    {"perspectiveState-NAME[ACTION]", "Perspective"},
    {"perspectiveState-TTT[ACTION]", "Show perspective projection view"},
    {"perspectiveState-ICON[ACTION]", "/de/torrino/gimmicks/resources/PerspectiveA16.png"},
    {"projectionState-NAME[ACTION]", "Projection"},
    {"projectionState-TTT[ACTION]", "Show parallel projection view"},
    {"projectionState-ICON[ACTION]", "/de/torrino/gimmicks/resources/Parallel16.png"},
    {"rotateState-NAME[ACTION]", "Rotate (3D)"},
    {"rotateState-TTT[ACTION]", "Rotate the model in 3D via mouse dragging"},
    {"rotateState-ICON[ACTION]", "/de/torrino/gimmicks/resources/Rotate16.png"},
    {"pickState-NAME[ACTION]", "Pick"},
    {"pickState-TTT[ACTION]", "Get info about DXF entities by clicking on them"},
    {"pickState-ICON[ACTION]", "/de/torrino/gimmicks/resources/Hand16.png"},
    {"zoomInState-NAME[ACTION]", "Zoom In"},
    {"zoomInState-TTT[ACTION]", "Zoom into the image"},
    {"zoomInState-ICON[ACTION]", "/de/torrino/gimmicks/resources/ZoomIn16.png"},
    {"zoomOutState-NAME[ACTION]", "Zoom Out"},
    {"zoomOutState-TTT[ACTION]", "Zoom out of the image"},
    {"zoomOutState-ICON[ACTION]", "/de/torrino/gimmicks/resources/ZoomOut16.png"},
    {"scaleState-NAME[ACTION]", "Scale"},
    {"scaleState-TTT[ACTION]", "Scale the image via mouse dragging"},
    {"scaleState-ICON[ACTION]", "/de/torrino/gimmicks/resources/Zoom16.png"},
    {"distanceState-NAME[ACTION]", "Change distance"},
    {"distanceState-TTT[ACTION]", "Change the distance to the model via mouse dragging"},
    {"distanceState-ICON[ACTION]", "/de/torrino/gimmicks/resources/Distance16.png"},
    {"panState-NAME[ACTION]", "Pan"},
    {"panState-TTT[ACTION]", "Pan the model with the mouse"},
    {"panState-ICON[ACTION]", "/de/torrino/gimmicks/resources/Pan16.png"},
    {"resetAction-NAME[ACTION]", "Reset"},
    {"resetAction-TTT[ACTION]", "Reset the view to the initial state"},
    {"resetAction-ICON[ACTION]", "/de/torrino/gimmicks/resources/reset16.png"},
    {"resetZAction-NAME[ACTION]", "Reset (XY)"},
    {"resetZAction-TTT[ACTION]", "Reset the view to the initial state (XY plane)"},
    {"resetZAction-ICON[ACTION]", "/de/torrino/gimmicks/resources/resetZ16.png"},
    {"resetXAction-NAME[ACTION]", "Reset (YZ)"},
    {"resetXAction-TTT[ACTION]", "Reset the view to the YZ plane"},
    {"resetXAction-ICON[ACTION]", "/de/torrino/gimmicks/resources/resetX16.png"},
    {"resetYAction-NAME[ACTION]", "Reset (XZ)"},
    {"resetYAction-TTT[ACTION]", "Reset the view to the XZ plane"},
    {"resetYAction-ICON[ACTION]", "/de/torrino/gimmicks/resources/resetY16.png"},
    {"forwardAction-NAME[ACTION]", "Forward"},
    {"forwardAction-TTT[ACTION]", "Go forward in the view stack"},
    {"forwardAction-ICON[ACTION]", "/de/torrino/gimmicks/resources/Forward16.png"},
    {"backwardAction-NAME[ACTION]", "Backward"},
    {"backwardAction-TTT[ACTION]", "Go back in the view stack"},
    {"backwardAction-ICON[ACTION]", "/de/torrino/gimmicks/resources/Backward16.png"},
    {"rotateCcwAction-NAME[ACTION]", "Rotate 90° CCW"},
    {"rotateCcwAction-TTT[ACTION]", "Rotate the view 90° counterclockwise"},
    {"rotateCcwAction-ICON[ACTION]", "/de/torrino/gimmicks/resources/RotateCCW16.png"},
    {"rotateCwAction-NAME[ACTION]", "Rotate 90° CW"},
    {"rotateCwAction-TTT[ACTION]", "Rotate the view 90° clockwise"},
    {"rotateCwAction-ICON[ACTION]", "/de/torrino/gimmicks/resources/RotateCW16.png"},
    {"rotateAnyState-NAME[ACTION]", "Rotate"},
    {"rotateAnyState-TTT[ACTION]", "Rotate arbitrary angles by dragging the mouse"},
    {"rotateAnyState-ICON[ACTION]", "/de/torrino/gimmicks/resources/RotateAnyB16.png"},
    {"fitToSizeAction-NAME[ACTION]", "Fit to Window"},
    {"fitToSizeAction-TTT[ACTION]", "Make the model fit into the window"},
    {"fitToSizeAction-ICON[ACTION]", "/de/torrino/gimmicks/resources/FitToSize16.png"},
    {"clearSelectionAction-NAME[ACTION]", "clear Hits"},
    {"clearSelectionAction-TTT[ACTION]", "Removes the picked elements"},
    {"clearSelectionAction-ICON[ACTION]", "/de/torrino/gimmicks/resources/Close16.png"},
    {"resetRotCenterAction-NAME[ACTION]", "Reset Rotation Center"},
    {"resetRotCenterAction-TTT[ACTION]", "Resets the rotation center to the middle of the screen"},
    {"displayModeWireframeState-NAME[ACTION]", "Don't Fill Faces"},
    {"displayModeWireframeState-ICON[ACTION]", "/de/torrino/gimmicks/resources/DisplayWireframe16.png"},
    {"displayModeWireframeState-TTT[ACTION]", "Shows faces unfilled (preferable for 3D)"},
    {"displayModeFilledState-NAME[ACTION]", "Fill Faces"},
    {"displayModeFilledState-ICON[ACTION]", "/de/torrino/gimmicks/resources/DisplayFilled16.png"},
    {"displayModeFilledState-TTT[ACTION]", "Shows some faces filled (bad in 3D mode)"},
    {"pmtTextSearchSettings", "Text Search Settings"},
    {"textSearchAction-NAME[ACTION]", "Search"},
    {"textSearchAction-ICON[ACTION]", "/de/torrino/gimmicks/resources/Binoculars16.png"},
    {"textSearchAction-TTT[ACTION]", "Type in some text and press enter to search for it, use context menu for settings"},
    {"actionCopyToClipboard-NAME[ACTION]", "Copy"},
    {"actionCopyToClipboard-ICON[ACTION]", "/de/torrino/gimmicks/resources/Copy16.png"},
    {"actionCopyToClipboard-TTT[ACTION]", "Copies the current view as an image to the system clipboard"},
    {"actionCopyToClipboard-ACCEL[ACTION]", "Ctrl-C"},
    {"actionPaperSize-NAME[ACTION]", "Paper Size Display"},
    {"actionPaperSize-TTT[ACTION]", "Displays which part of the model will be printed on paper"},
    {"actionPaperSize_P-NAME[ACTION]", "Paper Size Display (Portrait)"},
    {"actionPaperSize_P-TTT[ACTION]", "Displays which part of the model will be printed on paper in portrait orientation"},
    {"actionPaperSize_L-NAME[ACTION]", "Paper Size Display (Landscape)"},
    {"actionPaperSize_L-TTT[ACTION]", "Displays which part of the model will be printed on paper in landscape orientation"},
    {"actionPaperSize_C-NAME[ACTION]", "Paper Center Display"},
    {"actionPaperSize_C-TTT[ACTION]", "Displays a cross at the place which would be printed to the center of the paper"},
    {"actionPaperSize_PC-NAME[ACTION]", "Paper Size Display (Portrait)"},
    {"actionPaperSize_PC-TTT[ACTION]", "Displays which part of the model will be printed on paper in portrait orientation"},
    {"actionPaperSize_LC-NAME[ACTION]", "Paper Size Display (Landscape)"},
    {"actionPaperSize_LC-TTT[ACTION]", "Displays which part of the model will be printed on paper in landscape orientation"},
    {"actionPaperSize_PL-NAME[ACTION]", "Paper Size Display"},
    {"actionPaperSize_PL-TTT[ACTION]", "Displays which part of the model will be printed on paper in portrait or landscape orientation"},
    {"actionPaperSize_PLC-NAME[ACTION]", "Paper Size Display"},
    {"actionPaperSize_PLC-TTT[ACTION]", "Displays which part of the model will be printed on paper in portrait or landscape orientation"},
    {"ppTextSearchBackward-NAME[ACTION]", "Search backward"},
    {"ppTextSearchCaseSensitive-NAME[ACTION]", "Search case sensitive"},
    {"ppTextSearchMatchWord-NAME[ACTION]", "Match only whole words"},
    {"cbModelView-TTT[ACTION]", "Named views: Allows to select a view defined in the file."},
    {"infBoundsMin", "Model Bounds (Minimum)"},
    {"infBoundsMax", "Model Bounds (Maximum)"},
    {"infBoundsExt", "Model Bounds (Extent)"},
    {"markerUnsupported", "(unsupported)"},
  };

  // Returns the static array itself, not a copy. The field is final, but its rows can still be
  // changed.
  @Override
  protected Object[][] getContents() { return contents; }
}
