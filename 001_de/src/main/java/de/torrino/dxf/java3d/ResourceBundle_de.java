/*
 * Supplies the German texts of the viewer, used when the base name
 * de.torrino.dxf.java3d.ResourceBundle is looked up for a German locale. It holds a subset of the
 * base keys: lbZoom, lbZoomOut, lbZoomIn, the lbHistory keys, mbLanguage-NAME, mbLanguage-MNEMO
 * and the four miCsPos direction keys without -NAME are absent. It also adds mbLanguage, which the
 * base table does not contain. getContents returns one static key/value table, which
 * ListResourceBundle reads into its lookup.
 */
package de.torrino.dxf.java3d;

import java.util.ListResourceBundle;

/**
 * Extends ListResourceBundle directly rather than the base class, so any fallback to base texts
 * comes from the parent chain that ResourceBundle.getBundle sets up, not from Java inheritance.
 */
public class ResourceBundle_de extends ListResourceBundle {

	// Overrides
	protected Object[][] getContents() {
		// Keeps the protected access declared in ListResourceBundle and returns the same static
		// array on each call.
		return contents;
	}
  /**
   * Keys must match the base table exactly, since getBundle resolves a key by its name in this
   * table before it tries the parent. Each text that has %0 or %1 in the base keeps the same
   * markers here; for example, msgShowingLines keeps %0 and %1, and msgReleasedMem keeps only %1.
   * Accelerators stay as in the base, while mnemonics and names are localized. fileHelpText points
   * to a separate German help file.
   */
  private static Object[][] contents = {
    { "appName",                "DXF-Betrachter" },
    { "appVersion",             "Version %0 von Chris Example" },

    { "msgOpening",             "Öffne %0..." },
    { "msgNoText",              "Version ohne TEXTe" },
    { "msgConverting",          "Konvertiere %0" },
    { "msgShowing",             "Zeige %0" },
    { "msgShowingLines",        "Zeige %0 [%1 Linien]" },
    { "msgError",               "Ein Fehler ist aufgetreten" },
    { "msgScaleInfoPersp",      "Entfernung [auf+ab] / Skalierung [links+rechts]" },
    { "msgScaleInfo",           "Skalierung" },
    { "msgMoveInfo",            "Verschieben" },
    { "msgRotateInfo",          "Drehen" },
    { "msgPickInfo",            "Anklicken" },
    { "msgPrinting",            "Drucke..." },
    { "msgPrintingOk",          "Drucken beendet.  " },
    { "msgReleasedMem",         "%1 Bytes freigegeben." },

    { "warnWarnings",           "Es gab %0 Warnung(en)!" },
    { "warnNoFont",             "Kann Font %0 nicht finden, nehme stattdessen TXT" },
    { "warnNoFontLoad",         "Kann Font %0 nicht laden, nehme stattdessen TXT" },
    { "warnFuckJava2",          "Kann Font %0 wegen Beschränkungen der JVM nicht laden, nehme stattdessen TXT" },
    { "warnRepairedPolyweb",    "Fehlerhafte Anzahl Vertices in POLYLINE ab Zeile %0, versuche Reparatur" },

    { "headWarning",            "WARNUNG: " },

    { "ciMoveFull",             "Komplett bewegen" },
    { "ciMoveBBox",             "Maximalbox bewegen" },
    { "ciMoveReduced",          "reduziert bewegen" },
    { "lbReducedMode",          "Bewegungsmodus:" },
    { "lbViews",                "Ansicht:" },
    { "lbResetView",            "Rücksetzen auf:" },
    { "lbResetViewXY",          "X-Y" },
    { "lbResetViewYZ",          "Y-Z" },
    { "lbResetViewXZ",          "X-Z" },
    { "lbPrevious",             "Vorherige" },
    { "lbNext",                 "Nächste" },
    { "lbLayers-NAME",          "Layer:" },
    { "lbInvert-NAME",          "Invertieren" },
    { "lbSelectAll-NAME",       "Alle auswählen" },

    { "mbFile-NAME",            "Datei" },
    { "mbFile-MNEMO",           "D" },
    { "miOpen-NAME",            "Laden..." },
    { "miOpen-MNEMO",           "L" },
    { "miOpen-ACCEL",           "control L" },
    { "miOpen-TTT",             "Datei in neue Ansicht laden" },
    { "miOpen-ICON",            "/de/torrino/gimmicks/resources/Open16.png" },
    { "miAdd-NAME",             "Hinzuladen..." },
    { "miAdd-MNEMO",            "H" },
    { "miAdd-ACCEL",            "control A" },
    { "miAdd-TTT",              "Datei in aktuelle Ansicht laden" },
    { "miAdd-ICON",             "/de/torrino/gimmicks/resources/Add16.png" },
    { "miPrint-NAME",           "Drucken..." },
    { "miPrint-MNEMO",          "D" },
    { "miPrint-ACCEL",          "control P" },
    { "miPrint-TTT",            "Druckt den Inhalt der aktuellen Ansicht" },
    { "miPrint-ICON",           "/de/torrino/gimmicks/resources/Print16.png" },

    { "miExit-NAME",            "Beenden" },
    { "miExit-MNEMO",           "B" },
    { "miExit-ACCEL",           "control X" },
    { "miExit-TTT",             "Beendet den Viewer" },

    { "mbOptions-NAME",         "Optionen" },
    { "mbOptions-MNEMO",        "O" },
    { "miWireframe-NAME",       "Drahtgitter" },
    { "miWireframe-MNEMO",      "D" },
    { "miWireframe-TTT",        "Soll das Modell als Drahtgitter oder als Fläche gezeigt werden?" },
    { "mbCsPos-NAME",           "KS-Position" },
    { "mbCsPos-MNEMO",          "K" },
    { "miCsPosSW-NAME",         "SW" },
    { "miCsPosSE-NAME",         "SO" },
    { "miCsPosNE-NAME",         "NO" },
    { "miCsPosNW-NAME",         "NW" },

    { "mbLanguage",             "Sprache" },
    { "miLang0",                "Englisch" },
    { "miLang1",                "Deutsch" },

    { "miKeys",                 "Tasten" },
    { "miCsPosOnOff",           "KS zeigen" },
    { "miB&W",                  "Schwarz & Weiß austauschen" },
    { "miPersp",                "Perspektivische Ansicht" },
    { "miGC",                   "Versuche Speicherreduktion" },

    { "mbInfo-NAME",            "Info" },
    { "mbInfo-MNEMO",           "I" },
    { "miMsgLog",               "Meldungen" },
    { "miModel",                "Modell" },
    { "miJVM",                  "Java-Info" },

    { "mbHelp",                 "Hilfe" },
    { "miUsage",                "Benutzung" },
    { "miAbout",                "Über" },

    { "diaError",               "Fehler" },
    { "diaOpenFile",            "Datei öffnen" },
    { "diaPrint",               "DXF drucken" },
    { "diaMessageLog",          "Meldungen" },
    { "diaModelInfo",           "Modell-Information" },
    { "diaVMInfo",              "Java-Information" },
    { "diaUsage",               "Benutzung" },
    { "diaAbout",               "Über..." },

    { "infFileName",            "DXF-Dateiname" },
    { "infNrLines",             "Anzahl erzeugter Linien" },
    { "infBBMin",               "Minimaler Punkt" },
    { "infBBMax",               "Maximaler Punkt" },
    { "infBBExt",               "Ausdehnung" },
    { "infNrWarn",              "Anzahl Warnungen" },
    { "infEntCount",            "Anzahl der Top-Level-Entites" },

    { "vmTotalMemory",          "Gesamter Speicher" },
    { "vmFreeMemory",           "Freier Speicher" },
    { "vmUsedMemory",           "Benutzter Speicher" },

    { "fileHelpText",           "dxfhelp_de.txt" },

    { "msgNoPickResults",       "Kein Treffer."},
    { "msgPickResults",         "Treffer"},
    { "tableHeaderProperty",    "Eigenschaft"},
    { "tableHeaderGroups",      "Gruppencode(s)"},
    { "tableHeaderValue",       "Wert"},

    { "miViewParam-NAME",       "Ansichtsparameter" },
    { "miViewParam-TTT",        "Spielen mit den Ansichtparametern" },
    { "miCsPosOnOff-NAME",      "Koordinatensystem anzeigen" },
    { "mbCsPosOnOff-MNEMO",     "K" },

    { "buttonOk",               "Ok" },
  };
}
