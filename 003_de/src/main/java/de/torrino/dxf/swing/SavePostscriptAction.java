/*
 * Postscript variant of the export action. It passes its resource prefix, default name, "ps"
 * extension and a flag to the base class, and turns the page settings into a PostscriptDrawer that
 * writes to the stream it is given.
 */
package de.torrino.dxf.swing;

import java.io.OutputStream;
import java.util.Locale;

import de.torrino.dxf.swing.dialogs.PsoutSettings;
import unnamed.PageRenderer;
import unnamed.PostscriptDrawer;

/**
 * An action used to generate psout/ps format output from DXF file.
 */
public final class SavePostscriptAction extends ExportAction {
    public SavePostscriptAction(FrameAccess source, Locale locale) {
        super("actionSavePostscript",
                "Save as Postscript",
                "ps",
                true,
                source,
                locale);
    }

    @Override
    protected final PageRenderer createExporter(OutputStream os, PsoutSettings settings) {
        // Each call builds a new drawer with a fixed title, bound to the caller's stream, using
        // the paper, rotation, aspect ratio and both alignments from the settings.
        return new PostscriptDrawer("DXF-Postscript-Output", os, 
                settings.getPaper(),
                settings.isRotation(),
                settings.getAspectRatio(),
                settings.getHorizontalAlignment(),
                settings.getVerticalAlignment());
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
