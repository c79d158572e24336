/*
 * Exports the current drawing view to an SVG file. actionPerformed shows a wait cursor, asks for a
 * target with a .svg filter, confirms before overwriting, opens the stream, sizes the image from a
 * configured side length and the view's aspect ratio, then lets the context's temporary painter
 * draw into an SvgDrawer and finishes it. The FrameAccess given through setDrawing supplies the
 * parent frame, aspect ratio, painter and progress display, so it must be set before the action
 * fires.
 */
package de.torrino.dxf.swing.optional;

import de.torrino.dxf.swing.FrameAccess;
import de.torrino.dxf.swing.ViewTargetAction;
import de.torrino.gimmicks.swing.ExtensionFileFilter;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import unnamed.Config;
import unnamed.SvgDrawer;

/**
 * Implements an Action which saves the current drawing view as SVG.
 */
public class SVGSaveAction extends ResourcedAction implements ViewTargetAction {

    static {
        // Registers the dialog resource bundle once when the class loads, so the keys used below
        // resolve before any instance runs.
        I18n.addAppResourceBase("de.torrino.dxf.swing.dialogs.DialogsResourceBundle");
    }

    public SVGSaveAction() {
        super("actionSaveSVG");
    }

    /**
     * setDrawing is final, so this call from the constructor cannot reach an overriding method in
     * a subclass.
     */
    public SVGSaveAction(FrameAccess dialogContext) {
        this();
        this.setDrawing(dialogContext);
    }

    @Override
    public final void setDrawing(FrameAccess dialogContext) {
        this.dialogContext = dialogContext;
    }

    // ===========================================
    // =  Actions                                =
    // ===========================================

    /**
     * Asks for an output file and saves the current view into it as SVG.
     * @param e The ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            dialogContext.getDialogParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            JFileChooser filechooser = new JFileChooser();
            filechooser.setDialogTitle(I18n.getString("Save as SVG"));
            ExtensionFileFilter sffi_svg = new ExtensionFileFilter(".svg");
            filechooser.addChoosableFileFilter(sffi_svg);
            filechooser.setFileFilter(sffi_svg);

            if (filechooser.showSaveDialog(dialogContext.getDialogParentFrame()) == JFileChooser.APPROVE_OPTION) {
                File file = filechooser.getSelectedFile();
                File target = new File(sffi_svg.getPathWithExtension(file));
                // The check is made on the path the stream will open. Any answer
                // but Yes, closing the prompt included, cancels the save.
                if (target.exists()) {
                    int selected = JOptionPane.showConfirmDialog(
                            dialogContext.getDialogParentFrame(),
                            I18n.format("msgAskFileOverwrite", target.getPath()),
                            I18n.getString("diaOverwrite", null),
                            JOptionPane.YES_NO_OPTION);
                    if (selected != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                OutputStream str;
                try {
                    // FileOutputStream reports a missing directory or an unwritable path as
                    // FileNotFoundException, an IOException, so the user gets a message and the
                    // save stops before any drawing.
                    str = new FileOutputStream(sffi_svg.getPathWithExtension(file));
                } catch (IOException iox) {
                    JOptionPane.showMessageDialog(
                            dialogContext.getDialogParentFrame(),
                            I18n.format("err!openFile", file.getPath(), getLocale()));
                    return;
                }
                // Pixel length of the longer image side; a configured value of 1 or less falls
                // back to 1000.
                int size = Config.getInt("svg.side.length", 1000);
                if (size <= 1) size = 1000;

                int width, height;
                // The longer side gets the full size and the other is scaled by the ratio and
                // rounded up: ratio 2.0 with size 1000 gives 1000 x 500, ratio 0.75 gives 750 x
                // 1000. A ratio of exactly 1.0 takes the else branch and yields a square.
                if (dialogContext.getViewAspectRatio() > 1.0) {
                    width = size;
                    height = (int) Math.ceil(size / dialogContext.getViewAspectRatio());
                } else {
                    width = (int) Math.ceil(size * dialogContext.getViewAspectRatio());
                    height = size;
                }
                // The finally closes the stream even when drawing or finish throws; the exception
                // still reaches the outer handler.
                try {
                    SvgDrawer drawer = new SvgDrawer(str, width, height);
                    dialogContext.getTemporaryPainter().accept(
                            drawer,
                            width, height,
                            false, 0, dialogContext.getProgressShower());
                    // Runs only after the painter has returned, and before the stream is closed.
                    drawer.finish();
                } finally {
                    str.close();
                }
            }
        } catch (Exception x) {
            // Every failure, including ones from the painter or from closing the stream, is
            // printed and shown with its message in an error dialog.
            x.printStackTrace();
            JOptionPane.showMessageDialog(
                    dialogContext.getDialogParentFrame(),
                    x.getMessage(),
                    I18n.getString("diaError", null),
                    JOptionPane.ERROR_MESSAGE);
        } finally {
            // Runs on every path, including the early returns after a declined overwrite or a
            // failed open, so the wait cursor does not stay.
            dialogContext.getDialogParentFrame().setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    // ===========================================
    // =  Fields                                 =
    // ===========================================

    private FrameAccess dialogContext;

}
