/*
 * Holds the default texts of the DXF viewer as a ListResourceBundle. getContents hands over one
 * static table of key/value pairs, which the ResourceBundle lookup by key reads. Keys are grouped
 * by prefix, such as msg, warn, lb, mb, mi, dia, inf and vm. Several menu keys come in -NAME,
 * -MNEMO, -ACCEL, -TTT and -ICON forms. Some values contain %0 or %1 markers; the table stores
 * them as plain text and substitutes nothing itself. The table also names the help text file and
 * holds icon paths as resource strings beginning with a slash.
 */
package de.torrino.dxf.java3d;

import java.util.ListResourceBundle;

/**
 * Base bundle for the name de.torrino.dxf.java3d.ResourceBundle. Locale-specific bundles such as
 * ResourceBundle_de use it as their parent, so any key they lack is taken from here. For example,
 * lbZoom, lbHistoryReset, miCsPosSW and mbLanguage-NAME come from here even for German. Every key
 * that the code looks up must therefore exist in this table, or lookups for every locale will
 * fail.
 */
public class ResourceBundle extends ListResourceBundle {

	/**
	 * Public here even though ListResourceBundle declares it protected; Java allows an override to
	 * widen access.
	 */
	public Object[][] getContents() {
		// Each call returns this same static array, not a copy.
		return contents;
	}
  /**
   * Each row is a {key, value} pair, and a null key or value makes ListResourceBundle throw
   * NullPointerException when it loads the table. Keys are case-sensitive strings compared
   * exactly, so miCsPosSW and miCsPosSW-NAME are separate entries, and so are mbLanguage-NAME and
   * mbLanguage. The order of rows does not affect lookup. ACCEL values such as "control L" follow
   * the textual form that javax.swing.KeyStroke.getKeyStroke(String) parses. MNEMO values hold one
   * character each.
   */
  private static Object[][] contents = {
    { "appName",                "DXF Viewer" },
    { "appVersion",             "Version %0 by Chris Example" },

    { "msgOpening",             "Opening %0..." },
    { "msgNoText",              "Version without TEXTs" },
    { "msgConverting",          "Converting %0" },
    { "msgShowing",             "Showing %0" },
    { "msgShowingLines",        "Showing %0 [%1 lines]" },
    { "msgError",               "Error occured" },
    { "msgScaleInfoPersp",      "Distance [up+down] / Scale [left+right]" },
    { "msgScaleInfo",           "Scale" },
    { "msgMoveInfo",            "Move" },
    { "msgRotateInfo",          "Rotate" },
    { "msgPickInfo",            "Picking" },
    { "msgPrinting",            "Printing..." },
    { "msgPrintingOk",          "Printing complete." },
    { "msgReleasedMem",         "Released %1 bytes." },

    { "warnWarnings",           "There was %0 warning(s)!" },
    { "warnNoFont",             "Cannot find font %0, taking TXT instead" },
    { "warnNoFontLoad",         "Cannot load font %0, taking TXT instead" },
    { "warnFuckJava2",          "Cannot load font %0 due to JVM restrictions, taking TXT instead" },
    { "warnRepairedPolyweb",    "Incorrect number of vertices in POLYLINE starting at line %0, trying repair" },

    { "headWarning",            "WARNING: " },

    { "ciMoveFull",             "Move full" },
    { "ciMoveBBox",             "Move BBox" },
    { "ciMoveReduced",          "Move reduced" },

    { "lbReducedMode",          "Moving Mode:" },
    { "lbViews",                "View:" },
    { "lbResetView",            "Reset to:" },
    { "lbResetViewXY",          "X-Y" },
    { "lbResetViewYZ",          "Y-Z" },
    { "lbResetViewXZ",          "X-Z" },
    { "lbPrevious",             "Previous" },
    { "lbNext",                 "Next" },
    { "lbLayers-NAME",          "Layers:" },
    { "lbInvert-NAME",          "Invert" },
    { "lbSelectAll-NAME",       "Select All" },
    { "lbZoom",                 "ZOOM" },
    { "lbZoomOut",              "-" },
    { "lbZoomIn",               "+" },
    { "lbHistoryReset",         "|<<" },
    { "lbHistoryPrev",          "<" },
    { "lbHistoryNext",          ">" },

    { "mbFile-NAME",            "File" },
    { "mbFile-MNEMO",           "F" },
    { "miOpen-NAME",            "Open..." },
    { "miOpen-MNEMO",           "O" },
    { "miOpen-ACCEL",           "control L" },
    { "miOpen-TTT",             "Load a file" },
    { "miOpen-ICON",            "/de/torrino/gimmicks/resources/Open16.png" },
    { "miAdd-NAME",             "Add..." },
    { "miAdd-MNEMO",            "A" },
    { "miAdd-ACCEL",            "control A" },
    { "miAdd-TTT",              "Add a file to current view" },
    { "miAdd-ICON",             "/de/torrino/gimmicks/resources/Add16.png" },
    { "miPrint-NAME",           "Print..." },
    { "miPrint-MNEMO",          "P" },
    { "miPrint-ACCEL",          "control P" },
    { "miPrint-TTT",            "Print the content of the current view window" },
    { "miPrint-ICON",           "/de/torrino/gimmicks/resources/Print16.png" },
    { "miExit-NAME",            "Exit" },
    { "miExit-MNEMO",           "x" },
    { "miExit-ACCEL",           "control X" },
    { "miExit-TTT",             "Exit the viewer" },

    { "mbOptions-NAME",         "Options" },
    { "mbOptions-MNEMO",        "O" },
    { "miWireframe-NAME",       "Wireframe" },
    { "miWireframe-MNEMO",      "W" },
    { "miWireframe-TTT",        "Show models as wireframe or shaded?" },
    { "mbLanguage-NAME",        "Language" },
    { "mbLanguage-MNEMO",       "L" },
    { "mbCsPos-NAME",           "CS Position" },
    { "mbCsPos-MNEMO",          "C" },
    { "miCsPosSW-NAME",         "SW" },
    { "miCsPosSE-NAME",         "SE" },
    { "miCsPosNE-NAME",         "NE" },
    { "miCsPosNW-NAME",         "NW" },

    { "miLang0",                "English" },
    { "miLang1",                "German" },

    { "miKeys",                 "Keys" },
    { "miCsPosOnOff",           "Show CS" },
    { "miCsPosSW",              "SW" },
    { "miCsPosSE",              "SE" },
    { "miCsPosNE",              "NE" },
    { "miCsPosNW",              "NW" },
    { "miB&W",                  "Swap Black & White" },
    { "miPersp",                "Perspective View" },
    { "miGC",                   "Try Garbage Collection" },

    { "mbInfo-NAME",            "Info" },
    { "mbInfo-MNEMO",           "I" },
    { "miMsgLog",               "Message Log" },
    { "miModel",                "Model" },
    { "miJVM",                  "Java Stuff" },

    { "mbHelp",                 "Help" },
    { "miUsage",                "Usage" },
    { "miAbout",                "About" },

    { "diaError",               "Error" },
    { "diaOpenFile",            "Open File" },
    { "diaPrint",               "Print DXF" },
    { "diaMessageLog",          "Message Log" },
    { "diaModelInfo",           "Model Info" },
    { "diaVMInfo",              "Java Info" },
    { "diaUsage",               "Usage" },
    { "diaAbout",               "About..." },

    { "infFileName",            "DXF file name" },
    { "infNrLines",             "Number of created lines" },
    { "infBBMin",               "Minimal Point" },
    { "infBBMax",               "Maximal Point" },
    { "infBBExt",               "Extension" },
    { "infNrWarn",              "Number of warnings" },
    { "infEntCount",            "Number of top level entities" },

    { "vmTotalMemory",          "Total memory" },
    { "vmFreeMemory",           "Free memory" },
    { "vmUsedMemory",           "Used memory" },

    { "fileHelpText",           "dxfhelp.txt" },

    { "msgNoPickResults"       ,"No results." },
    { "msgPickResults"         ,"Pick results" },
    { "tableHeaderProperty"    ,"Property" },
    { "tableHeaderGroups"      ,"Group code(s)" },
    { "tableHeaderValue"       ,"Value" },

    { "miViewParam-NAME",       "View Parameter" },
    { "miViewParam-TTT",        "Play with view parameters" },
    { "miCsPosOnOff-NAME",      "Show coordinate system" },
    { "mbCsPosOnOff-MNEMO",     "C" },

    { "buttonOk",               "Ok" },
  };
}
