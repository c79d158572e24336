package de.torrino.dxf.view.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import unnamed.Config;

/**
 * File chooser accessory that shows a square preview of the selected file, produced by a preview
 * manager.
 */
public final class DxfFilePreview extends JComponent {
    // Configuration
    private static final int previewSize = Config.getInt("dxf.filechooser.preview.size", 150);

    // Members

    /**
     * The manager for the preview images.
     */
    private final PreviewManager previewManager;

    /**
     * The current file to be displayed.
     */
    String currentPath = null;

    /**
     * The loaded preview image of this file.
     */
    Image previewImage = null;

    /**
     * Constructs a preview component.
     *
     * @param limiter the limiter setting
     * @param blockId the block id
     */
    private DxfFilePreview(LoadLimiter limiter, long blockId) {
        // Preview images and the component share one square side, 150 pixels unless configured
        // otherwise.
        previewManager = new PreviewManager(new Dimension(previewSize, previewSize), 2, limiter, blockId);
        setPreferredSize(new Dimension(previewSize, previewSize));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    /**
     * Installs the preview accessory with a file chooser.
     *
     * @param chooser the chooser to install for
     * @param blockId the block id
     * @param limiter not used, the preview manager's limiter is taken
     */
    public static void install(JFileChooser chooser, long blockId, LoadLimiter limiter) {
        // Gather the initial settings from the configured settings
        final LoadLimiter l = PreviewManager.sharedLimiter;

        // Create the component
        final DxfFilePreview preview = new DxfFilePreview(l, blockId);
        chooser.setAccessory(preview);
        // The listener updates the preview when the chooser's selection or directory changes.
        chooser.addPropertyChangeListener(new PreviewPropertyListener(l, preview));
        // With an empty limiter, every file of the starting directory is queued at once, just as
        // later directory changes do.
        if (l.isEmpty()) {
            preview.previewDirectory(chooser.getCurrentDirectory());
        }
    }

    final void previewDirectory(File directory) {
        // listFiles returns null for a non-directory or on an I/O error, and nothing is queued
        // then. Subdirectories are skipped, not descended into.
        final File[] array = directory.listFiles();
        if (array != null) {
            for (int i = 0, l = array.length; i < l; ++i) {
                final File file = array[i];
                if (!file.isDirectory()) {
                    previewManager.scheduleLoad(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Sets the new file to handle and requests its preview.
     *
     * @param file the file to handle
     */
    final void previewFile(File file) {
        // Changing currentPath first makes the callback ignore late results for the previous file.
        currentPath = file != null ? file.getAbsolutePath() : null;
        // Drops the old image so nothing stale shows while the new one loads.
        previewImage = null;
        if (file != null) {
            previewManager.requestPreview(file.getAbsolutePath(), new PreviewLoadCallback(this));
        }
        repaint();
    }

    // AWT & Swing support

    @Override
    protected final void paintComponent(Graphics g) {
        g.setColor(getBackground());
        // Clears the whole area first, so a smaller image or no image leaves no trace of the last
        // one.
        g.fillRect(0, 0, getWidth(), getHeight());
        if (previewImage != null) {
            // This component is the image observer, so an image that is still loading repaints as
            // more data arrives.
            g.drawImage(previewImage, 0, 0, this);
        }
    }


}
