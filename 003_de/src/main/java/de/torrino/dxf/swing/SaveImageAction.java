/*
 * Creates one save action for each image format that ImageIO can write, and runs the save dialog
 * for that format. createAvailable checks each entry of FORMAT_NAMES and keeps only formats that
 * have a registered writer, pairing each with the file extension at the same index. Each action
 * relabels itself through setLocale, once at construction and again on every localization change
 * through the listener it registers. When triggered, it asks the host for a parent frame and a
 * start directory, shows a chooser filtered by its extension, and hands the chosen path and format
 * name to the host's doSave.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ExtensionFileFilter;
import de.torrino.gimmicks.swing.SizedFileChooser;
import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;
import de.torrino.i18n.LocalizableHolder;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import unnamed.Config;
import unnamed.FileHolder;

public final class SaveImageAction extends AbstractAction implements Localizable {
    /**
     * Must stay index-aligned with FILE_EXTENSIONS, because entry i of one array pairs with entry
     * i of the other.
     */
    private final static String[] FORMAT_NAMES = new String[] {
        "BMP", "GIF", "JPEG", "PNG", "TIFF"
    };

    /**
     * Extensions are stored without the dot; createAvailable adds it.
     */
    private final static String[] FILE_EXTENSIONS = new String[] {
        "BMP", "GIF", "JPG", "PNG", "TIF"
    };

    private final String formatName;
    private final String fileExtension;
    private final SaveImageHost host;
    /**
     * Returned by getLocale and used to upper-case the format name inside each label.
     */
    private Locale locale;

    private SaveImageAction(SaveImageHost host, String formatName,
            String fileExtension, Locale locale) {
        super();
        this.formatName = formatName;
        this.fileExtension = fileExtension;
        this.host = host;
        setLocale(locale);
        // Registered through a holder so that locale changes call setLocale on this action.
        I18n.addLocalizationChangeListener(new LocalizableHolder(this));
    }

    @Override
    public void setLocale(Locale l) {
        this.locale = l;
        try {
            putValue(Action.NAME, I18n.format(
                    "actionSaveImage-NAME[ACTION]",
                    formatName.toUpperCase(locale), locale));
        } catch (MissingResourceException e) {
            // ignore
        }
        try {
            putValue(Action.SHORT_DESCRIPTION, I18n.format(
                    "actionSaveImage-TTT[ACTION]",
                    formatName.toUpperCase(locale), locale));
        } catch (MissingResourceException e) {
            // ignore
        }
        try {
            putValue(Action.LONG_DESCRIPTION, I18n.format(
                    "actionSaveImage-DESCR[ACTION]",
                    formatName.toUpperCase(locale), locale));
        } catch (MissingResourceException e) {
            // ignore
        }
        try {
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(I18n.format(
                    "actionSaveImage-ACCEL[ACTION]",
                    formatName.toUpperCase(locale), locale)));
        } catch (MissingResourceException e) {
            // ignore
        }
        try {
            putValue(Action.MNEMONIC_KEY, I18n.format(
                    "actionSaveImage-MNEMO[ACTION]",
                    formatName.toUpperCase(locale), locale));
        } catch (MissingResourceException e) {
            // ignore
        }
        try {
            // The icon key is read directly rather than formatted with the format name, so every
            // format gets the same icon.
            putValue(Action.SMALL_ICON, new ImageIcon(Config.loadImage(I18n
                    .getString("actionSaveImage-ICON[ACTION]",
                            locale))));
        } catch (MissingResourceException e) {
            // ignore
        }
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The parent may be null; in that case the cursor changes are skipped and the dialogs get
        // a null parent.
        final Frame parent = host.getDialogParentFrame();
        try {
            if (parent != null) {
                parent.setCursor(Cursor
                        .getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            SizedFileChooser fileSave;
            // A stored directory preference takes priority; without one, the chooser starts in the
            // host's last save directory.
            FileHolder h = host.getSaveDirPreferenceProperty();
            if (h != null) {
                fileSave = new SizedFileChooser(h);
            } else {
                fileSave = new SizedFileChooser(host
                        .getLastSaveDir());
            }
            ExtensionFileFilter filter = new ExtensionFileFilter(
                    fileExtension);
            fileSave.addChoosableFileFilter(filter);
            // The filter is added and also selected, so the chooser opens showing only files of
            // this format.
            fileSave.setFileFilter(filter);
            int returnVal;
            // Cancelling or a dialog error returns without saving.
            if ((returnVal = fileSave.showSaveDialog(parent)) != JFileChooser.APPROVE_OPTION) {
                return;
            }

            if (fileSave.getCurrentDirectory() != null) {
                File file = fileSave.getSelectedFile();
                if (file != null) {
                    // The filter, built with this action's extension, supplies the path, which
                    // goes to the host together with the format name.
                    host.doSave(filter.getPathWithExtension(file), formatName);
                }
            }
        } catch (Exception e) {
            // Any failure, including one from doSave, is shown as an error dialog instead of being
            // propagated.
            JOptionPane.showMessageDialog(parent, e.getMessage(), I18n
                    .getString("diaError", null),
                    JOptionPane.ERROR_MESSAGE);
        } finally {
            // Runs on every exit, including the early return after a cancel, so the wait cursor
            // never stays.
            if (parent != null) {
                parent.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    @Override
    protected void finalize() {
        I18n.removeLocalizationChangeListener(this);
    }

    /**
     * Returns actions only for formats that have at least one ImageIO writer, in FORMAT_NAMES
     * order; if none are available, the array is empty.
     */
    public static SaveImageAction[] createAvailable(SaveImageHost host,
            Locale locale) {
        Collection<SaveImageAction> actions = new ArrayList<SaveImageAction>(
                FORMAT_NAMES.length);
        for (int i = 0; i < FORMAT_NAMES.length; ++i) {
            Iterator<ImageWriter> it = ImageIO
                    .getImageWritersByFormatName(FORMAT_NAMES[i]);
            if (it.hasNext()) {
                // The extension gets its leading dot here, so "JPG" becomes ".JPG".
                actions.add(new SaveImageAction(host, FORMAT_NAMES[i],
                        "." + FILE_EXTENSIONS[i], locale));
            }
        }
        return actions
                .toArray(new SaveImageAction[actions.size()]);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final String getFormatName() {
        return formatName;
    }
}
