/*
 * Holds the German texts for the print preview dialog, using the same keys in the same row order
 * as the base PrintResourceBundle. Under the standard ResourceBundle naming rule, the _de suffix
 * makes getBundle choose this class for German locales and chain the base bundle behind it as its
 * parent. Because every base key also appears here, no lookup from this table needs that parent
 * fallback. A key added only to the base bundle would show English text in a German session
 * instead of failing, so the two tables have to be kept in step.
 */
package de.torrino.dxf.view.standard.print;

import java.util.ListResourceBundle;

/**
 * A plain subclass of ListResourceBundle, just like its base counterpart; only the data differs.
 * New dialog texts therefore belong in both classes if they are to appear translated, and each key
 * must match the base spelling exactly, '#' separator and bracketed suffix included, or getBundle
 * treats it as a different key.
 */
public class PrintResourceBundle_de extends ListResourceBundle {

/**
 * Rows are key then value pairs, and the library rejects a null in either slot with a
 * NullPointerException when it loads the table. The unit list holds the same six abbreviations as
 * the base bundle but in a different order, starting with mm and cm, and it stays one
 * pipe-separated string. The icon paths are identical to the base bundle's, so only the tooltips
 * change per language. The <html> tooltip depends on Swing's HTML rendering for its <br/> breaks,
 * and the overwrite prompt keeps %0 and the escaped newline literally for the caller to handle.
 */
private static final Object[][] contents = {
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#provided.length.units", "mm|cm|in|ft|pt|pp" },
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#title.printer", "Druckereinstellungen"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.printer.name-NAME[ACTION]", "Drucker:"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.stroke.width-NAME[ACTION]", "Linienbreite:"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.stroke.width-TTT[ACTION]", "Setzt die Druckbreite für Linien mit Minimalbreite"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#title.scaling", "Druckskalierung"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#check.fix.scale-NAME[ACTION]", "Feste Skalierung:"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#check.fit.page-NAME[ACTION]", "Einpassen in Seite:"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.model.unit-NAME[ACTION]", "Druckgröße einer Modelleinheit:"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.fit.area-NAME[ACTION]", "Einpassareal:"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#combo.item.fit.view", "Momentane Sicht"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#combo.item.fit.extent", "Alles"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#title.info", "Informationen"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.model.size-NAME[ACTION]", "Modell/Layout-Ausdehnung (BxH):"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.model.size-TTT[ACTION]", "Gibt die Gesamtgröße des zu druckenden Modells/Layouts in Modelleinheiten an"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.paper.size.inch-NAME[ACTION]", "Druckbarer Papierbereich (WxH):"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.paper.size.inch-TTT[ACTION]", "Gibt die Größe des druckbaren Bereichs auf dem Papier an"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.paper.size.mm-NAME[ACTION]", "Ausdehnung gedrucktes Modell (WxH):"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.paper.size.mm-TTT[ACTION]", "<html>Gibt die Größe an, die das Modell mit den momentanen<br/>Einstellungen auf dem Papier einnehmen wird.<br/>Rote Farbe bedeutet, dass nicht alles gedruckt werden kann."},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#title.align", "Ausrichtung"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.nw-NAME[ACTION]", ""},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.nw-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_nw16.png"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.nw-TTT[ACTION]", "Zur nordwestlichen Ecke ausrichten"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.n-NAME[ACTION]", ""},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.n-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_n16.png"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.n-TTT[ACTION]", "An der Mitte der nördlichen Kante ausrichten"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.ne-NAME[ACTION]", ""},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.ne-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_ne16.png"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.ne-TTT[ACTION]", "Zur nordöstlichen Ecke ausrichten"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.w-NAME[ACTION]", ""},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.w-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_w16.png"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.w-TTT[ACTION]", "An der Mitte der westlichen Kante ausrichten"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.c-NAME[ACTION]", ""},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.c-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_c16.png"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.c-TTT[ACTION]", "Zentrieren"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.e-NAME[ACTION]", ""},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.e-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_e16.png"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.e-TTT[ACTION]", "An der Mitte der östlichen Kante ausrichten"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.sw-NAME[ACTION]", ""},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.sw-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_sw16.png"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.sw-TTT[ACTION]", "Zur südwestlichen Ecke ausrichten"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.s-NAME[ACTION]", ""},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.s-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_s16.png"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.s-TTT[ACTION]", "An der Mitte der südlichen Kante ausrichten"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.se-NAME[ACTION]", ""},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.se-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_se16.png"},
   { "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.se-TTT[ACTION]", "Zur südöstlichen Ecke ausrichten"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.print-NAME[ACTION]", "Drucken"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.print-TTT[ACTION]", "Druckt mit den aktuellen Einstellungen auf den ausgewählten Drucker"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.cancel-NAME[ACTION]", "Schließen"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.cancel-TTT[ACTION]", "Schließt diesen Dialog ohne zu Drucken"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.pdfout-NAME[ACTION]", "PDF-Ausgabe ..."},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.pdfout-TTT[ACTION]", "Schreibt eine PDF-Datei mit den aktuellen Einstellungen"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#pdfout.filechooser.desc", "Datei für PDF-Ausgabe auswählen"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#pdf.file.overwrite?", "Datei %0 ist bereits vorhanden.\nÜberschreiben?"},
	{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#title.pdf.file.overwrite", "Existierende Datei überschreiben?"},
};

/**
 * ListResourceBundle calls this once, on the first lookup, and copies the rows into its own map.
 * Changes made to the array after that do not reach a bundle that has already been loaded.
 */
@Override
protected Object[][] getContents() {
   // Hands back the static array directly, with no copy, so all instances of the German bundle
   // share the same rows.
   return contents;
}

}
