package de.torrino.dxf.swing;

import java.io.OutputStream;
import java.util.Locale;

import de.torrino.dxf.swing.dialogs.PsoutSettings;

import unnamed.PageRenderer;
import unnamed.PdfDrawer;

public final class PdfExportAction extends ExportAction
{
    public PdfExportAction ( FrameAccess view, Locale l )
    {
        super ( "actionSavePDF", "Save as PDF", "pdf", false, view, l );
    }

    /**
     * Creates a new drawer to perform the export.<br>
     * @param os the stream to output to.
     * @param options	the export options for various parts of the drawer.
     * @return an abstract drawer ready for exporting.
     */
    @Override
    protected final PageRenderer createExporter ( OutputStream os, PsoutSettings options )
    {
        return new PdfDrawer ( "DXF-PDF-Output",
                            os,
                            options.getPaper (),
                            options.isRotation (),
                            options.getAspectRatio (),
                            options.getHorizontalAlignment (),
                            options.getVerticalAlignment (),
                            options.getLineWidth ()
        );
    }

    /**
     * Creates and returns a copy of this object.
     *
     * @throws CloneNotSupportedException if the object's class does not
     *                                    support the <code>Cloneable</code> interface. Subclasses
     *                                    that override the <code>clone</code> method can also
     *                                    throw this exception to indicate that an instance cannot
     *                                    be cloned.
     * @see Cloneable
     */
    @Override
    protected final Object clone () throws CloneNotSupportedException
    {
        return super.clone ();
    }
}
