/*
 * Exports the current drawing view as an SVG file. The user picks a target in a save chooser with
 * an .svg filter and confirms before an existing file is overwritten. The view's drawer then
 * renders into an SvgWriter whose size comes from a configured side length and the view's scale.
 * setView has to supply the view before the action runs, since every step goes through it. The
 * wait cursor is set first and restored in a finally block, so it also comes back after an abort,
 * a declined overwrite or an error.
 */
package de.torrino.dxf.swing.optional;

import de.torrino.dxf.swing.DrawingView;
import de.torrino.dxf.swing.TargetedAction;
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
import unnamed.SvgWriter;

/**
 * This action saves the current drawing in SVG format.
 *
 */
public class SVGSaveAction extends ResourcedAction
implements TargetedAction {
    
    static {
        // Install resource bundle
        I18n.addAppResourceBase("de.torrino.dxf.swing.dialogs.DialogsResourceBundle");
    }

    /**
     * Supplied by setView; used for the parent component of every dialog and for the scale, drawer
     * and drawing bounds.
     */
    private DrawingView context;
    
    public SVGSaveAction() {
        super("actionSaveSVG");
    }
    
    /**
     * Sets the drawing view.
     */
    @Override
    public final void setView(DrawingView newView) {
        this.context = newView;
    }

    /**
     * Save image in SVG format.<br>
     * This method may produce the following error messages:<br>
     * <ul>
     * <li><code>err!openFile</code> in case a file could not be opened.</li>
     * <li><code>diaError</code> in case of any thrown exception.</li>
     * </ul>
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Set cursor to "WAIT_CURSOR"
            context.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            final JFileChooser fileChooser=new JFileChooser();
            final File selectedFile;
            final OutputStream os;
            final SvgWriter writer;
            final ExtensionFileFilter svgFilter;
            int metric;
            final int width, height;

            fileChooser.setDialogTitle(I18n.getString("Save as SVG"));
            svgFilter = new ExtensionFileFilter(".svg");
            fileChooser.addChoosableFileFilter(svgFilter);
            fileChooser.setFileFilter(svgFilter);
            if (fileChooser.showSaveDialog(context.getComponent()) != JFileChooser.APPROVE_OPTION)
                return; // Report no errors if User aborted

            // *** Here user has selected a file ***

            selectedFile = fileChooser.getSelectedFile();
            // The overwrite question is asked for the file as chosen; declining returns without
            // writing anything.
            if (selectedFile.exists()) {
                // Ask for confirmation
                if (JOptionPane.showConfirmDialog(
                  context.getComponent(),
                  I18n.format("msgAskFileOverwrite", selectedFile.getPath()),
                  I18n.getString("diaOverwrite", null),
                  JOptionPane.YES_NO_OPTION
                ) != JOptionPane.YES_OPTION)
                    return;
            }

            // *** Here we may write ***

            try {
                // The stream is opened on the path given by the filter's pathWithExtension. A
                // failure to open is reported with the err!openFile message instead of the generic
                // error dialog.
                os = new FileOutputStream(svgFilter.pathWithExtension(selectedFile));
            } catch (IOException e2) {
                JOptionPane.showMessageDialog(
                  context.getComponent(),
                  I18n.format("err!openFile", selectedFile.getPath(), getLocale())
                );
                return;
            }

            // The length of the longer SVG side; a configured value of 1 or less falls back to
            // 1000.
            metric = Config.getInt("svg.side.length", 1000);

            if (metric<=1) {
                metric = 1000;
            }
            // A scale above 1 keeps the full length as width and shrinks the height: length 1000
            // and scale 2 give 1000 by 500. Otherwise the height is full and the width scales:
            // scale 0.25 gives 250 by 1000.
            if (context.getScale()>1) {
                // limit the longer side to the configured length
                width=metric;
                height=(int)(Math.ceil(metric/context.getScale()));
            } else {
                final double scale=context.getScale();
                width=(int)(Math.ceil(metric*scale));
                height=metric;
            }
            try {
                writer = new SvgWriter(os, width, height);
                context.getDrawer().draw(
                  writer,
                  width,height,
                  false,
                  0,
                  context.getDrawingBounds()
                );
                writer.finish();
            } finally {
                // Closing in finally releases the file even when drawing or finish throws; that
                // exception then reaches the outer handler.
                os.close();
            }
        } catch (Exception e2) {
            // Any failure, including one from close, is printed and then shown with its message
            // under the diaError title.
            e2.printStackTrace();
            JOptionPane.showMessageDialog(
              context.getComponent(),
              e2.getMessage(),
              I18n.getString("diaError", null),
              JOptionPane.ERROR_MESSAGE
            );
        } finally {
            // Set cursor to "DEFAULT_CURSOR"
            context.getComponent().setCursor(Cursor.getDefaultCursor());
        }
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
