/*
 * Supplies the default-language texts for the print preview dialog as a standard Java list
 * resource bundle: a fixed table of key and value pairs that the ResourceBundle machinery reads
 * through getContents. Every key begins with the fully qualified name of PrintPreviewDialog
 * followed by '#', so all keys group under that dialog. Label and action entries carry the
 * suffixes -NAME[ACTION], -TTT[ACTION] or -ICON[ACTION], so one action name can own several
 * values. As the base bundle with no locale suffix, it is what ResourceBundle.getBundle falls back
 * to for locales without a variant of their own and for keys a variant lacks.
 */
package de.torrino.dxf.view.standard.print;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means only getContents has to be written; lookup by key, key
 * enumeration and the parent-chain fallback all come from the library. The class name is the base
 * name that locale variants such as PrintResourceBundle_de extend with a language suffix.
 */
public class PrintResourceBundle extends ListResourceBundle {

	/**
	 * Each row is a two-element array of key then value, and every value here is a String. The
	 * units entry is a single pipe-separated string of six length unit abbreviations, which the
	 * reader has to split itself. The ICON entries hold absolute classpath-style paths to PNG
	 * images, starting with a slash, one per alignment direction. One tooltip starts with <html>,
	 * which Swing text renders as HTML so its <br/> tags become line breaks. The overwrite message
	 * keeps the literal %0 and an escaped newline, because the bundle returns text unchanged and
	 * any substitution is up to the caller.
	 */
	private static final Object[][] contents = {
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#provided.length.units", "in|ft|mm|cm|pt|pp" },
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#title.printer", "Printer Settings"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.printer.name-NAME[ACTION]", "Printer:"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.stroke.width-NAME[ACTION]", "Stroke Width:"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.stroke.width-TTT[ACTION]", "Sets the print width for minimal width strokes"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#title.scaling", "Print Scale"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#check.fix.scale-NAME[ACTION]", "Fix Scale:"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#check.fit.page-NAME[ACTION]", "Fit to Page:"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.model.unit-NAME[ACTION]", "Print Size of 1 Model Unit:"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.fit.area-NAME[ACTION]", "Area to Fit:"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#combo.item.fit.view", "Current View"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#combo.item.fit.extent", "Bounds"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#title.info", "Information"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.model.size-NAME[ACTION]", "Model/Layout Bounds (WxH):"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.model.size-TTT[ACTION]", "Tells the size of the printing model or layout in model units"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.paper.size.inch-NAME[ACTION]", "Bounds of Printable Paper Area (WxH):"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.paper.size.inch-TTT[ACTION]", "Tells the size of the printable area of the paper"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.paper.size.mm-NAME[ACTION]", "Print Bounds of Model/Layout (WxH):"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#label.info.paper.size.mm-TTT[ACTION]", "<html>Tells the size the model will need on paper<br/>with the current settings.<br/>Red color means that not everything can be printed."},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#title.align", "Alignment"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.nw-NAME[ACTION]", ""},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.nw-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_nw16.png"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.nw-TTT[ACTION]", "Align to northwest corner of print area"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.n-NAME[ACTION]", ""},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.n-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_n16.png"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.n-TTT[ACTION]", "Align to center of northern edge of print area"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.ne-NAME[ACTION]", ""},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.ne-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_ne16.png"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.ne-TTT[ACTION]", "Align to northeast corner of print area"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.w-NAME[ACTION]", ""},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.w-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_w16.png"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.w-TTT[ACTION]", "Align to center of western edge of print area"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.c-NAME[ACTION]", ""},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.c-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_c16.png"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.c-TTT[ACTION]", "Center in print area"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.e-NAME[ACTION]", ""},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.e-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_e16.png"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.e-TTT[ACTION]", "Align to center of eastern edge of print area"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.sw-NAME[ACTION]", ""},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.sw-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_sw16.png"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.sw-TTT[ACTION]", "Align to southwest corner of print area"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.s-NAME[ACTION]", ""},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.s-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_s16.png"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.s-TTT[ACTION]", "Align to center of southern edge of print area"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.se-NAME[ACTION]", ""},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.se-ICON[ACTION]", "/de/torrino/gimmicks/resources/Align_se16.png"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.align.se-TTT[ACTION]", "Align to southeast corner of print area"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.print-NAME[ACTION]", "Print"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.print-TTT[ACTION]", "Prints to the selected printer using the current settings"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.cancel-NAME[ACTION]", "Close"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.cancel-TTT[ACTION]", "Closes this dialog without printing"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.pdfout-NAME[ACTION]", "Save as PDF ..."},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#action.pdfout-TTT[ACTION]", "Write PDF file with the current settings"},
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#pdfout.filechooser.desc", "Select PDF Output file" },
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#pdf.file.overwrite?", "File %0 already exists.\nOverwrite?" },
		{ "de.torrino.dxf.view.standard.print.PrintPreviewDialog#title.pdf.file.overwrite", "Overwrite existing file?" },
	};

	/**
	 * ListResourceBundle calls this when it first needs its entries and throws a
	 * NullPointerException if any row has a null key or value, so every row in the table must have
	 * both filled in.
	 */
	@Override
	protected Object[][] getContents() {
		// Returns the shared static table itself rather than a copy, so every instance of this
		// bundle reads the same rows.
		return contents;
	}

}
