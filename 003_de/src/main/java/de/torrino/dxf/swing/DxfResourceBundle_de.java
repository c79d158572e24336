/*
 * Supplies the German user-interface texts of a DXF viewer as a ListResourceBundle.
 * ResourceBundle.getBundle can pick this class for a German locale because of its _de suffix. The
 * inherited lookup methods, such as getString and getObject, then read a key table that
 * ListResourceBundle builds from the rows returned by getContents. The values are plain strings:
 * labels, mnemonics, key-stroke specifications, tooltips, icon paths, a help file name and message
 * templates. Their %0 and %1 markers are left for the calling code to fill in. A key that is not
 * found here is looked up in the parent bundle, if one was attached, and otherwise raises
 * MissingResourceException.
 */
package de.torrino.dxf.swing;

import java.util.ListResourceBundle;

import unnamed.Icons;

/**
 * Resource bundle with the German texts of the viewer.
 * <p>
 *     The {@link #getContents()} method returns a two dimensional array of keys and their German texts.
 * </p>
 * <p>
 *     Key suffixes used in this bundle:
 *     <ul>
 *         <li>*-NAME: label of GUI elements</li>
 *         <li>*-MNEMO: mnemonic of the GUI elements</li>
 *         <li>*-ACCEL: accelerator key stroke of the GUI elements</li>
 *         <li>*-TTT: tooltip text</li>
 *         <li>*-ICON: path to the icon</li>
 *     </ul>
 * </p>
 */
public class DxfResourceBundle_de extends ListResourceBundle implements Icons {
    /**
     * Each row is a pair of a String key and its value. ListResourceBundle turns the rows into a
     * key map, and a row with a null key or a null value makes that step throw
     * NullPointerException. If a key appears twice, the later row replaces the earlier one, so a
     * copied row can silently hide an entry. Keys ending in [ACTION] follow the suffix scheme in
     * the class comment. For example, "miOpen-ACCEL[ACTION]" maps to "control L", which is in the
     * text format that javax.swing.KeyStroke.getKeyStroke(String) accepts. The -ICON values are
     * absolute classpath-style paths starting with a slash. Keys with a hash, such as
     * "ppAdditionalLibs#diTitle", group several texts under one preference. Numbered markers need
     * not start at %0: "msgReleasedMem" uses only %1. The MPW entries use java.util.Formatter
     * syntax instead, where "x=%.4f / y=%.4f" with 1.5 and 2 gives "x=1.5000 / y=2.0000". Texts
     * that start with <html> are shown as HTML by Swing text components, and an embedded \n splits
     * a message into two lines.
     */
    private static Object[][] resources = {
            {"appName", "DXF-Betrachter"},
            {"appVersion", "Version %0 von Jonas"},
            {"msgOpening", "Öffne %0..."},
            {"msgNoText", "Version ohne TEXTe"},
            {"msgConverting", "Konvertiere %0"},
            {"msgFromShx", "Erzeuge DXF aus SHX-Datei %0 (%1), %2 Buchstaben/Shapes"},

            {"msgShowing", "Zeige %0"},
            {"msgShowingLines", "Zeige %0 [%1 Linien]"},
            {"msgError", "Ein Fehler ist aufgetreten"},
            {"msgScaleInfoPersp", "Entfernung"},
            {"msgScaleInfo", "Skalierung"},
            {"msgMoveInfo", "Verschieben"},
            {"msgRotateInfo", "Drehen"},
            {"msgPickInfo", "Anklicken"},
            {"msgPrinting", "Drucke..."},
            {"msgPrintingOk", "Drucken beendet.  "},
            {"msgReleasedMem", "%1 Bytes freigegeben."},
            {"msgAskFileOverwrite", "Datei %0 ist bereits vorhanden.\nÜberschreiben?"},
            {"msgSaving", "Speichere Datei %0 ..."},
            {"msgSavedOk", "Datei %0 erfolgreich gespeichert"},
            {"msgNoMessages", "Es sind keine Meldungen vorhanden."},
            {"msgNoBrowser", "Konnte den Webbrowser nicht öffnen mit URL %0"},
            {"warnWarnings", "Es gab %0 Warnung(en)!"},
            {"warnNoFont", "Kann Font %0 nicht finden, nehme stattdessen TXT"},
            {"warnNoFontLoad", "Kann Font %0 nicht laden, nehme stattdessen TXT"},
            {"warnFuckJava2", "Kann Font %0 wegen Beschränkungen der JVM nicht laden, nehme stattdessen TXT"},
            {"warnLowMemory", "<html><font face=\"sansserif\" size=\"12pt\"><b>Warnung: Speicher wird knapp!</b><br>Siehe <b>Einstellungen/Verschiedenes/Viewer ... neu starten</b> und <a href=\"%0\">Webseite</a> für mehr Infos<br>(auch übers %1-Menü erreichbar)"},
            {"helpMemUrl", "http://dxfviewer.example/memory_de.shtml"},
            {"headWarning", "WARNUNG: "},

            // Errors
            {"err!Fonts", "Kann Zeichensätze nicht finden..."},
            {"err!EmptyModel", "Das erzeugte Modell ist leider leer!"},
            {"err!noExec", "Kann Kommando '%0' nicht ausführen!"},
            {"err!openFile", "Kann Datei '%0' nicht öffnen!"},

            // Constant items
            {"ciMoveFull", "Komplett bewegen"},
            {"ciMoveBBox", "Maximalbox bewegen"},
            {"ciMoveReduced", "reduziert bewegen"},

            // ToolBar
            {"lbReducedMode-NAME[ACTION]", "Bewegungsmodus:"},
            {"lbViews-NAME[ACTION]", "Ansicht:"},
            {"lbResetView-NAME[ACTION]", "Rücksetzen auf:"},
            {"lbResetViewXY-NAME[ACTION]", "X-Y"},
            {"lbResetViewYZ-NAME[ACTION]", "Y-Z"},
            {"lbResetViewXZ-NAME[ACTION]", "X-Z"},
            {"lbPrevious-NAME[ACTION]", "Vorherige"},
            {"lbNext-NAME[ACTION]", "Nächste"},
            {"lbClose-NAME[ACTION]", "Schließen"},

            // File Menu
            {"mbFile-NAME[ACTION]", "Datei"},
            {"mbFile-MNEMO[ACTION]", "D"},
            {"miOpen-NAME[ACTION]", "Laden..."},
            {"miOpen-MNEMO[ACTION]", "L"},
            {"miOpen-ACCEL[ACTION]", "control L"},
            {"miOpen-TTT[ACTION]", "Datei in neue Ansicht laden"},
            {"miOpen-ICON[ACTION]", "/de/torrino/gimmicks/resources/Open16.png"},
            {"miAdd-NAME[ACTION]", "Hinzuladen..."},
            {"miAdd-MNEMO[ACTION]", "H"},
            {"miAdd-ACCEL[ACTION]", "control A"},
            {"miAdd-TTT[ACTION]", "Datei in aktuelle Ansicht laden"},
            {"miAdd-ICON[ACTION]", "/de/torrino/gimmicks/resources/Add16.png"},
            {"miClose-NAME[ACTION]", "Schließen"},
            {"miClose-MNEMO[ACTION]", "c"},
            {"miClose-ACCEL[ACTION]", "control Q"},
            {"miClose-TTT[ACTION]", "Schließt die aktuelle Ansicht"},
            {"miClose-ICON[ACTION]", "/de/torrino/gimmicks/resources/Close16.png"},
            {"miCloseAllButActive-NAME[ACTION]", "Andere Ansichten schließen"},
            {"miCloseAllButActive-MNEMO[ACTION]", "n"},
            {"miCloseAllButActive-TTT[ACTION]", "Erhält die aktuelle Ansicht, aber schließt alle anderen"},
            {"miCloseAll-NAME[ACTION]", "Alle Ansichten schließen"},
            {"miCloseAll-MNEMO[ACTION]", "A"},
            {"miCloseAll-TTT[ACTION]", "Schließt alle Ansichten"},
            {"miSave-NAME[ACTION]", "Speichern als"},
            {"miSave-MNEMO[ACTION]", "S"},
            {"miSave-TTT[ACTION]", "Aktuelle Ansicht speichern"},
            {"miSave-ICON[ACTION]", "/de/torrino/gimmicks/resources/Save16.png"},
            {"miSaveImage-NAME[ACTION]", "Bild speichern als..."},
            {"miPrint-NAME[ACTION]", "Drucken..."},
            {"miPrint-MNEMO[ACTION]", "D"},
            {"miPrint-ACCEL[ACTION]", "control P"},
            {"miPrint-TTT[ACTION]", "Druckt den Inhalt der aktuellen Ansicht"},
            {"miPrint-ICON[ACTION]", "/de/torrino/gimmicks/resources/Print16.png"},

            // Edit Menu
            {"mbEdit-NAME[ACTION]", "Edit"},
            {"mbEdit-MNEMO[ACTION]", "E"},
            {"miPaste-NAME[ACTION]", "Lade Datei vom Clipboard"},
            {"miPaste-MNEMO[ACTION]", "L"},
            {"miPaste-ACCEL[ACTION]", "control V"},
            {"miPaste-TTT[ACTION]", "Lädt Dateien deren Pfad oder URL im System-Clipboard stehen."},
            {"miCopyFilename-NAME[ACTION]", "Dateinamen kopieren"},
            {"miCopyFilename-MNEMO[ACTION]", "t"},
            {"miCopyFilename-ACCEL[ACTION]", "control C"},
            {"miCopyFilename-TTT[ACTION]", "Kopiert den Pfad oder die URL der gerade gezeigten Datei ins System-Clipboard."},
            {"miCopyView-NAME[ACTION]", "Ansicht kopieren"},
            {"miCopyView-MNEMO[ACTION]", "n"},
            {"miCopyView-ACCEL[ACTION]", "control shift C"},
            {"miCopyView-TTT[ACTION]", "Kopiert die aktuelle Ansicht als Bild ins System-Clipboard."},
            {"miScreenshot-NAME[ACTION]", "Screenshot kopieren"},
            {"miScreenshot-MNEMO[ACTION]", "e"},
            {"miScreenshot-TTT[ACTION]", "Kopiert einen Screenshot des Viewers ins System-Clipboard."},

            {"miExit-NAME[ACTION]", "Beenden"},
            {"miExit-MNEMO[ACTION]", "B"},
            {"miExit-ACCEL[ACTION]", "control X"},
            {"miExit-TTT[ACTION]", "Beendet den Viewer"},

            // Options Menu
            {"mbOptions-NAME[ACTION]", "Optionen"},
            {"mbOptions-MNEMO[ACTION]", "O"},
            {"mbLanguage-NAME[ACTION]", "Sprache"},
            {"mbLanguage-MNEMO[ACTION]", "S"},
            {"miKeys-NAME[ACTION]", "Tasten"},
            {"mbCsPos-NAME[ACTION]", "KS-Position"},
            {"mbCsPos-MNEMO[ACTION]", "K"},
            {"mbCs3D-NAME[ACTION]", "Koordinatensystem (nur 3D)"},
            {"mbCs3D-MNEMO[ACTION]", "K"},
            {"miCsPosSW-NAME[ACTION]", "SW"},
            {"miCsPosSE-NAME[ACTION]", "SO"},
            {"miCsPosNE-NAME[ACTION]", "NO"},
            {"miCsPosNW-NAME[ACTION]", "NW"},
            {"miGC-NAME[ACTION]", "Versuche Speicherreduktion"},

            {"miSettings-NAME[ACTION]", "Einstellungen..."},
            {"miSettings-MNEMO[ACTION]", "E"},
            {"miSettings-TTT[ACTION]", "Erlaubt das Verändern diverser Einstellungen"},

            {"miBgToBlack-NAME[ACTION]", "Schwarzer Hintergrund"},
            {"miBgToBlack-MNEMO[ACTION]", "S"},
            {"miBgToWhite-NAME[ACTION]", "Weißer Hintergrund"},
            {"miBgToWhite-MNEMO[ACTION]", "W"},
            {"miExportPrefs-NAME[ACTION]", "Einstellungen exportieren..."},
            {"miExportPrefs-MNEMO[ACTION]", "x"},
            {"miExportPrefs-TTT[ACTION]", "Erlaubt, die aktuellen Einstellungen in eine Datei zu schreiben"},
            {"miImportPrefs-NAME[ACTION]", "Einstellungen importieren..."},
            {"miImportPrefs-MNEMO[ACTION]", "i"},
            {"miImportPrefs-TTT[ACTION]", "Erlaubt, die aktuellen Einstellungen aus einer Datei zu lesen"},

            // Info Menu
            {"mbInfo-NAME[ACTION]", "Info"},
            {"mbInfo-MNEMO[ACTION]", "I"},
            {"miMsgLog-NAME[ACTION]", "Meldungen"},
            {"miMsgLog-MNEMO[ACTION]", "M"},
            {"miMsgLog-ACCEL[ACTION]", "control M"},
            {"miMsgLog-TTT[ACTION]", "Zeigt die beim Laden der Datei aufgetretenen Meldungen und eine Statistik"},
            {"miMsgLog-ICON[ACTION]", "/de/torrino/gimmicks/resources/Info16.png"},
            {"miMsgStats-NAME[ACTION]", "Statistik"},
            {"miMsgStats-MNEMO[ACTION]", "S"},
            {"miMsgStats-ACCEL[ACTION]", "control T"},
            {"miMsgStats-TTT[ACTION]", "Zeigt Statistiken zu den angezeigen Modellen"},
            {"miMsgStats-ICON[ACTION]", "/de/torrino/gimmicks/resources/Statistics16.png"},
            {"miModel-NAME[ACTION]", "Modell"},
            {"miJVM-NAME[ACTION]", "Java-Info"},

            // Help Menu
            {"mbHelp-NAME[ACTION]", "Hilfe"},
            {"mbHelp-MNEMO[ACTION]", "H"},
            {"miWeb-NAME[ACTION]", "Viewer-Webseite (Englisch) ..."},
            {"miWeb-MNEMO[ACTION]", "W"},
            {"miMemory-NAME[ACTION]", "Speicherprobleme behandeln ..."},
            {"miMemory-MNEMO[ACTION]", "S"},
            {"miUsage-NAME[ACTION]", "Benutzung"},
            {"miAbout-NAME[ACTION]", "Über..."},
            {"miAbout-MNEMO[ACTION]", "Ü"},

            // Dialog titles
            {"diaError", "Fehler"},
            {"diaOpenFile", "DXF-Datei öffnen"},
            {"diaAddFile", "DXF-Datei hinzufügen"},
            {"diaPrint", "DXF drucken"},
            {"diaMessageLog", "Meldungen"},
            {"diaInfo", "Information"},
            {"diaStatistics", "Statistik"},
            {"diaStatisticsFor", "Statistik für %0"},
            {"diaModelInfo", "Modell-Information"},
            {"diaVMInfo", "Java-Information"},
            {"diaUsage", "Benutzung"},
            {"diaAbout", "Über..."},
            {"diaOverwrite", "Existierende Datei überschreiben?"},
            {"diaSettings", "Einstellungen"},

            {"tabAboutViewer", "Viewer"},
            {"tabAboutLicenses", "Lizenzen"},
            {"aboutLicenses", "<html><font face=\"sansserif\" size=\"12pt\">Besuche die <a href=\"http://dxfviewer.example/index.shtml#legal\">DXF-Viewer-Webseite</a> (nur in Englisch) um mehr über die Lizenz des Viewers und von Software Dritter, die er verwendet, zu lernen."},
            {"infFileName", "DXF-Dateiname"},
            {"infNrLines", "Anzahl erzeugter Linien"},
            {"infBBMin", "Minimaler Punkt"},
            {"infBBMax", "Maximaler Punkt"},
            {"infBBExt", "Ausdehnung"},
            {"infNrWarn", "Anzahl Warnungen"},
            {"infEntCount", "Anzahl der Top-Level-Entites"},
            {"infNoMessages", "Keine Meldungen vorhanden"},

            {"vmTotalMemory", "Gesamter Speicher"},
            {"vmFreeMemory", "Freier Speicher"},
            {"vmUsedMemory", "Benutzter Speicher"},

            // Save actions
            {"actionSaveImage-NAME[ACTION]", "%0 ..."},
            {"actionSaveImage-TTT[ACTION]", "Ansicht als %0-Format speichern"},
            {"actionSaveImage-ICON[ACTION]", "/de/torrino/gimmicks/resources/Save16.png"},
            {"actionSavePostscript-NAME[ACTION]", "Postscript ..."},
            {"actionSavePostscript-TTT[ACTION]", "Ansicht im Postscript-Format speichern"},
            {"actionSavePostscript-ICON[ACTION]", "/de/torrino/gimmicks/resources/Save16.png"},
            {"actionSavePDF-NAME[ACTION]", "PDF ..."},
            {"actionSavePDF-TTT[ACTION]", "Ansicht als PDF-Datei speichern"},
            {"actionSavePDF-ICON[ACTION]", "/de/torrino/gimmicks/resources/Save16.png"},
            {"actionSaveSVG-NAME[ACTION]", "SVG ..."},
            {"actionSaveSVG-TTT[ACTION]", "Ansicht als SVG-Datei speichern"},
            {"actionSaveSVG-ICON[ACTION]", "/de/torrino/gimmicks/resources/Save16.png"},

            // Tooltips
            {"ttColor", "Erlaubt das Verändern der Hintergrundfarbe"},
            {"ttt.memory", "Speicherverbrauch: momentan/reserviert (maximal erlaubt: %0)"},

            // Mouse coordinates in toolbar
            {"MPWunknownPosition", "   "},
            {"MPWpositionFormat", "x=%.4f / y=%.4f"},
            {"MPWangleRelFormat", " / Δ=%.1f°"},
            {"MPWangleAbsFormat", " / α=%.1f°"},
            {"MPWtoolTip", "Zeigt die Modellkoordinaten unter nder Maus (nur für 2D)"},

            // Preferences
            {"ppView3D-NAME[ACTION]", "3D-VIEWs anzeigen"},
            {"ppView3D-TTT[ACTION]", "Wenn gesetzt, werden 3D-VIEW-Ansichen im 3D-Modus angezeigt."},
            {"ppVPort3D-NAME[ACTION]", "3D-VPORTs anzeigen"},
            {"ppVPort3D-TTT[ACTION]", "Wenn gesetzt, werden 3D-VPORT-Ansichten im 3D-Modus angezeigt. Ansichtskonfiguration bleiben 2D."},
            {"ppCsOn-NAME[ACTION]", "KS anzeigen"},
            {"ppCsOn-MNEMO[ACTION]", "K"},
            {"ppCsOn-TTT[ACTION]", "Bestimmt ob ein Koordinatensystem gezeigt wird"},
            {"ppEnablePicking-NAME[ACTION]", "Picking/Dateibaum erlauben (benötigt mehr Speicher)"},
            {"ppEnablePicking-MNEMO[ACTION]", "P"},
            {"ppEnablePicking-TTT[ACTION]", "Bestimmt, ob Picking und Anzeige des Dateibaums erlaubt wird (erfordert Neustart)"},
            {"ppUsingLinestyles-NAME[ACTION]", "Linientypen benutzen (benötigt mehr Speicher und zeichnet langsamer!)"},
            {"ppUsingLinestyles-MNEMO[ACTION]", "L"},
            {"ppUsingLinestyles-TTT[ACTION]", "Bestimmt, ob Linientypen benutzt werden (gültig beim nächsten Laden)"},
            {"ppUsingLineWeight-NAME[ACTION]", "Linienwichtung benutzen (zeichnet langsamer, stört 3D-Anzeige!)"},
            {"ppUsingLineWeight-MNEMO[ACTION]", "W"},
            {"ppUsingLineWeight-TTT[ACTION]", "Bestimmt, ob Linienwichtung benutzt wird (gültig beim nächsten Laden)"},
            {"ppUsingPointShapes-NAME[ACTION]", "Punktformen nutzen (zeichnet meist langsamer!)"},
            {"ppUsingPointShapes-MNEMO[ACTION]", "o"},
            {"ppUsingPointShapes-TTT[ACTION]", "Bestimmt, ob Punktformen genutzt werden (gültig beim nächsten Laden)"},
            {"ppDrawableSkipSize-NAME[ACTION]", "Zeichne keine Entities kleiner als diese Größe (0 = zeichne alles)"},
            {"ppDrawableSkipSize-MNEMO[ACTION]", "g"},
            {"ppDrawableSkipSize-TTT[ACTION]", "Falls ungleich 0 werden Entities kleiner als die angegebene Größe in Pixeln nicht gezeichnet"},
            {"ppTextSkipHeight-NAME[ACTION]", "Zeichne Texte kleiner als diese Größe als Rechteck (0 = zeichne Texte immer)"},
            {"ppTextSkipHeight-MNEMO[ACTION]", "t"},
            {"ppTextSkipHeight-TTT[ACTION]", "Falls ungleich 0 werden Texte kleiner als die angegebene Größe als Rechteck gezeichnet"},
            {"ppTTFAntialising-NAME[ACTION]", "Zeichne TTF-Texte mit Kantenglättung"},
            {"ppTTFAntialising-MNEMO[ACTION]", "k"},
            {"ppTTFAntialising-TTT[ACTION]", "Falls gesetzt werden TTF-Texte mit Kantenglättung (anti-aliased) gezeichnet (hübscher aber langsamer)"},
            {"ppBgColor-NAME[ACTION]", "Hintergrundfarbe"},
            {"ppBgColor-TTT[ACTION]", "Bestimmt die Hintergrundfarbe in den Modellansichten"},
            {"ppFontCacheDir-NAME[ACTION]", "Lokaler Font-Cache"},
            {"ppFontCacheDir-TTT[ACTION]", "Lokales Verzeichnis wo Fonts, die aus dem Internet geladen wurden, gespeichert werden"},
            {"ppLocalFontDirs-NAME[ACTION]", "Lokale Font-Verzeichnisse"},
            {"ppLocalFontDirs-TTT[ACTION]", "URLs von Font-Verzeichnissen mit SHX- oder DVFT-Fonts, die auf dem lokalen Computer oder im lokalen Netz liegen"},
            {"ppRemoteFontDirs-NAME[ACTION]", "Entfernte Font-Verzeichnisse"},
            {"ppRemoteFontDirs-TTT[ACTION]", "URLs von Font-Verzeichnissen mit SHX- oder DVFT-Fonts, die im Internet liegen"},
            {"ppAdditionalLibs-NAME[ACTION]", "Erweiterungsbibiliotheken,"},
            {"ppAdditionalLibs-TTT[ACTION]", "URLs von Verzeichnissen oder JAR-Dateien, die während des Startens geladen werden (benötigt Neustart)"},
            {"ppAdditionalLibs#diTitle", "JAR-Datei oder Class-Verzeichnis bearbeiten"},
            {"ppAdditionalLibs#diLabel-NAME[ACTION]", "JAR-Datei oder Class-Verzeichnis:"},
            {"ppAdditionalLibs#diButton-NAME[ACTION]", "..."},
            {"ppAdditionalLibs#diButton-TTT[ACTION]", "Auswählen einer JAR-Datei oder eines Klassenverzeichnisses"},
            {"ppAdditionalLibs#diFilter", "*.jar"},
            {"ppDefaultFont-NAME[ACTION]", "Default-Font"},
            {"ppDefaultFont-TTT[ACTION]", "Font, der eingesetzt wird, wenn ein referenzierter Font nicht gefunden wird."},
            {"ppDefaultBigFont-NAME[ACTION]", "Default-Bigfont"},
            {"ppDefaultBigFont-TTT[ACTION]", "Font, der eingesetzt wird, wenn ein referenzierter Bigfont nicht gefunden wird."},
            {"ppLayerWithColorBubbles-NAME[ACTION]", "Layerfarben anzeigen"},
            {"ppLayerWithColorBubbles-TTT[ACTION]", "Zeigt zu jedem Layer eine kleine Blase mit der Layerfarbe an"},
            {"ppLayerWithColorValues-NAME[ACTION]", "Farbwerte anzeigen (nur wenn Farben angezeigt werden)"},
            {"ppLayerWithColorValues-TTT[ACTION]", "Zeigt zusätzlich den Farbwert jedes Layers an"},
            {"ppCheckUpdate-NAME[ACTION]", "Beim Programmstart nach Updates suchen?"},
            {"ppCheckUpdate-TTT[ACTION]", "Wenn ausgewählt wird beim Programmstart nach Updates geschaut (benötigt Internetzugang)"},
            {"ppAutoUpdate-NAME[ACTION]", "Sollen neue Versionen dann automatisch installiert werden?"},
            {"ppAutoUpdate-TTT[ACTION]", "Nur wenn Suchen nach Updates aktiv ist: dann werden neue Versionen ohne Nachfrage installiert"},
            {"ppRestart-NAME[ACTION]", "Viewer mit verbesserten Speichereinstellungen neu starten?"},
            {"ppRestart-TTT[ACTION]", "Mit dieser Einstellung startet der Viewer etwas langsamer, aber hat während der Laufzeit mehr Speicher zur Verfügung."},
            {"ppFilePreview-NAME[ACTION]", "Sollen Vorschaubilder im Datei-Dialog angezeigt werden?"},
            {"ppFilePreview-TTT[ACTION]", "Zeigt Vorschaubilder für DXF-Dateien an, benötigt aber u.U. temporär recht viel Speicher."},
            {"ppFilePreviewMaxSize-NAME[ACTION]", "Maximalgröße von Dateien für Vorschau (in kBytes, 0 zum Ignorieren)"},
            {"ppFilePreviewMaxSize-TTT[ACTION]", "Definiert die maximale Größe von Dateien, für die Vorschauen erzeugt werden."},

            {"pgViewColors-NAME[ACTION]", "Farben"},
            {"pgViewMisc-NAME[ACTION]", "Diverses"},
            {"pgViewCS-NAME[ACTION]", "Koordinatensystemanzeige (nur 3D)"},
            {"pgViewModel-NAME[ACTION]", "Modell"},
            {"pgViewModel-TTT[ACTION]", "Einstellungen für das interne Modell, das aus der DXF-Datei generiert wird"},
            {"pgView-NAME[ACTION]", "Ansicht"},
            {"pgView-TTT[ACTION]", "Einstellungen, die die Ansicht beeinflussen"},
            {"pgFonts-NAME[ACTION]", "Fonts"},
            {"pgFonts-TTT[ACTION]", "Einstellungen, die bestimmen, wo Fonts und Shapes gesucht werden"},
            {"pgLayerSettings-NAME[ACTION]", "Layer"},
            {"pgLayerSettings-TTT[ACTION]", "Einstellungen für die Layerauswahl"},
            {"pgUpdate-NAME[ACTION]", "Automatische Updates"},
            {"pgUpdate-TTT[ACTION]", "Einstellungen für das automatische Update"},
            {"pgMisc-NAME[ACTION]", "Verschiedenes"},
            {"pgMisc-TTT[ACTION]", "Weitere Einstellungen"},

            {"enCsSW-NAME[ACTION]", "Südwest"},
            {"enCsSE-NAME[ACTION]", "Südost"},
            {"enCsNE-NAME[ACTION]", "Nordost"},
            {"enCsNW-NAME[ACTION]", "Nordwest"},
            {"ppCsPos-NAME[ACTION]", "Koordinatensystem-Position"},
            {"ppCsPos-MNEMO[ACTION]", "P"},
            {"ppCsPos-TTT[ACTION]", "Position des Koordinatensystems im Ansichtsfenster"},

            {"enDrawNoReduce-NAME[ACTION]", "Nicht reduziert"},
            {"enDrawStaticallyReduced-NAME[ACTION]", "Statisch"},
            {"enDrawDynamicallyReduced-NAME[ACTION]", "Dynamisch"},
            {"ppReducedDrawingMode-NAME[ACTION]", "Reduzierter Zeichenmodus"},
            {"ppReducedDrawingMode-MNEMO[ACTION]", "R"},
            {"ppReducedDrawingMode-TTT[ACTION]", "Modus in dem das Modell während einer Bewegung gezeichnet wird"},
            {"ppModelLines-NAME[ACTION]", "Maximale Anzahl von Linien während einer statisch reduzierten Bewegung"},
            {"ppModelLines-TTT[ACTION]", "Gibt die maximale Anzahl von Linien an, die während einer statisch reduzierten Bewegung gezeichnet werden"},
            {"ppModelObjects-NAME[ACTION]", "Maximale Anzahl von Objekten während einer dynamisch reduzierten Bewegung"},
            {"ppModelObjects-TTT[ACTION]", "Gibt die maximale Anzahl von Objekten an, die während einer dynamisch reduzierten Bewegung gezeichnet werden"},
            {"ppPreviewLines-NAME[ACTION]", "Maximale Anzahl von Linien in der Druck- bzw. Speichervorschau"},
            {"ppPreviewLines-TTT[ACTION]", "Gibt die maximale Anzahl von Linien an, die während in der Druckvorschau gezeichnet werden"},

            {"ppProxy-NAME[ACTION]", "HTTP Proxy"},
            {"ppProxy-TTT[ACTION]", "Einstellungen, die den Zugriff auf das Internet beeinflussen"},
            {"ppProxy-USED-NAME[ACTION]", "Proxy für HTTP-Verbindungen benutzen"},
            {"ppProxy-USED-TTT[ACTION]", "Ob ein Proxy für Verbindungen in das Internet notwendig ist"},
            {"ppProxy-HOST-NAME[ACTION]", "Host-Name des Proxy-Rechners"},
            {"ppProxy-HOST-TTT[ACTION]", "Host-Name des Rechners, der als Proxy fungiert"},
            {"ppProxy-PORT-NAME[ACTION]", "Portnummer des Proxys"},
            {"ppProxy-PORT-TTT[ACTION]", "Proxy-Portnummer des Rechners, der als Proxy fungiert"},
            {"ppCodePage-NAME[ACTION]", "Standard-Zeichenkodierung"},
            {"ppCodePage-TTT[ACTION]", "Zeichenkodierung für DXF-Dateien, die keine eigene definieren"},
            {"ppRecentFiles-NAME[ACTION]", "Vorige Dateien"},
            {"ppRecentFiles-MNEMO[ACTION]", "V"},
            {"ppRecentFiles-TTT[ACTION]", "Bietet eine Auswahl zuletzt geladener Dateien"},
            {"ppInvertWheel-NAME[ACTION]", "Mausrad invertieren"},
            {"ppInvertWheel-TTT[ACTION]", "Falls gesetzt wird das Modell kleiner beim Rollen des Rades zum Körper"},
            {"ppMaxAnimationDuration-NAME[ACTION]", "Maximale Dauer von Animationen in Millisekunden"},
            {"ppMaxAnimationDuration-TTT[ACTION]", "Setzt die für Animationen verwendete Zeit. Der Wert 0 unterbindet Animationen."},
            {"ppFileFilterNr-NAME[ACTION]", "Nummer des verwendeten Dateifilters im Öffnen-Dialog"},

            {"fileHelpText", "dxfhelp_de.txt"},
            {"nmDxfFiles", "DXF-Dateien"},
            {"nmDxfShxFiles", "DXF- und SHX-Dateien"},
            {"nmPackedDxfFiles", "DXF-Dateien (auch gepackt)"},
            {"nmPackedDxfShxFiles", "DXF- and SHX-Dateien (auch gepackt)"},

            // Update texts
            {"versionDownloadTitle", "Neue Version %0"},
            {"versionDownloadInfo", "Es ist eine neue DXF-Viewer-Version %0 verfügbar (installiert: %1)."},
            {"versionDownloadQuestion", "Möchten Sie sie herunterladen und installieren?"},
            {"versionDownloadAnswerYes", "Herunterladen und installieren"},
            {"versionDownloadAnswerNo", "Nicht herunterladen"},
            {"versionRestartTitle", "Starte Version %0"},
            {"versionRestartInfo", "Version %0 ist jetzt installiert."},
            {"versionRestartQuestion", "Möchten Sie den Viewer neu starten?"},
            {"versionRestartAnswerYes", "Neu starten"},
            {"versionRestartAnswerNo", "Nicht neu starten"},
            {"versionNeedRestartBaseInfo", "Version %0 ist jetzt heruntergeladen und installiert."},
            {"versionNeedRestartExtInfo", "Um die neue Version auszuführen, beenden Sie den Viewer und starten Sie ihn neu."},
            {"versionInfoLoadFailure", "Information %0 kann nicht geladen werden!!\nFehler: %1"},
            {"versionUpdateNotPossibleInfo", "Automatisches Update von Version %0 auf Version %1 ist nicht möglich! "},
            {"versionErrorNotFound", "Fehler bei Herunterladen der neuen Version %0 von %2:\n%3"},
            {"versionErrorNotIO", "Fehler bei Herunterladen der neuen Version %0 von %2:\n%3"},

            // RecentFilesPanel
            {"de.torrino.dxf.swing.RecentFilesPanel#ttt#about", "Hier klicken öffnet einen Datei-Dialog"}

    };

    /**
     * ListResourceBundle calls this method when it builds its lookup table. Any row added to or
     * removed from the array above changes which keys this bundle resolves directly, rather than
     * through its parent.
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy, so each call hands back the same
        // object. Because of that, any change a caller made to its rows would be seen by every
        // later call and by any bundle built after that change.
        return resources;
    }
}
