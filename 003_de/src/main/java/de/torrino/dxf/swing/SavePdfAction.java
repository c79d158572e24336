package de.torrino.dxf.swing;

import java.io.OutputStream;
import java.util.Locale;

import de.torrino.dxf.swing.dialogs.PsoutSettings;
import unnamed.PageRenderer;
import unnamed.PdfDrawer;

/**
 * An action used to generate "pdf" format output from DXF file.
 */
public final class SavePdfAction extends ExportAction {
    public SavePdfAction(FrameAccess source, Locale locale) {
        super("actionSavePDF",
                "Save as PDF",
                "pdf",
                false,
                source,
                locale);
    }

    @Override
    protected final PageRenderer createExporter(OutputStream os, PsoutSettings settings) {
        // Each call builds a new drawer on the given stream. Unlike Postscript output, this one
        // also takes the line width from the settings.
        return new PdfDrawer("DXF-PDF-Output", os, 
                settings.getPaper(),
                settings.isRotation(),
                settings.getAspectRatio(),
                settings.getHorizontalAlignment(),
                settings.getVerticalAlignment(),
                settings.getLineWidth());
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
