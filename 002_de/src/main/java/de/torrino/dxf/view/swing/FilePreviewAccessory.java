package de.torrino.dxf.view.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import unnamed.Config;

/**
 * A file chooser accessory showing previews of the selected file.
 */
public final class FilePreviewAccessory extends JComponent {

    /**
     * Install a FilePreviewAccessory on a file chooser, setting up all
     * preview-related components
     *
     * @param fc the file chooser
     * @param sizeLimit maximal size accepted in bytes
     * @param limiter not evaluated, the shared preview cache is used instead
     */
    public static void install(JFileChooser fc, long sizeLimit, PreviewLimiter limiter) {
        // The limiter argument is replaced by the shared static cache, so all choosers share one
        // cache.
        limiter = previewCache;
        final FilePreviewAccessory acc = new FilePreviewAccessory(limiter, sizeLimit);
        fc.setAccessory(acc);
        fc.addPropertyChangeListener(new DirectoryChangeListener (limiter,acc));
        // When directory preview is enabled, every file in the starting directory is queued at
        // install time.
        if (limiter.isIdle()) {
            acc.previewDirectory(fc.getCurrentDirectory());
        }
    }

    //
    // Implementation
    //

    /**
     * Construction
     */
    private FilePreviewAccessory(PreviewLimiter limiter, long sizeLimit) {
        loader = new PreviewManager(new Dimension(PREVIEW_SIZE, PREVIEW_SIZE), 2, limiter, sizeLimit > 0L ? sizeLimit : Long.MAX_VALUE);
        this.sizeLimit = sizeLimit;
        setPreferredSize(new Dimension(PREVIEW_SIZE, PREVIEW_SIZE));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    /**
     * Preview the entire contents of the given directory
     *
     * @param curDir the current directory
     */
    final void previewDirectory(File curDir) {
        final File[] l;
        // listFiles returns null for a non-directory or on I/O error; nothing is queued then.
        // Subdirectories are always skipped.
        if ((l = curDir.listFiles()) != null) {
            for (final File pe : l) {
                if (!pe.isDirectory())
                    loader.scheduleLoad(pe.getAbsolutePath());
            }
        }
    }

    /**
     * Select the file to preview.
     * Files exceeding the size limit (non-dxf files count tenfold) only get the dxf image.
     *
     * @param file the selected file, may be <TT>null</TT>
     */
    void selectFile(File file) {
        selectedFile = file;
        // Cleared first, so a null file leaves only the background.
        previewImage = null;
        if (file != null) {
            // A size limit of zero or less disables the limit.
            if (sizeLimit > 0L) {
                // Non-dxf files count tenfold. With a limit of 1,000,000, a 200,000-byte .dxf is
                // loaded, but a 200,000-byte .png counts as 2,000,000 and only gets the dxf image.
                // The extension test ignores case.
                if ((file.getName().toLowerCase().endsWith(".dxf") ? file.length() : 10L * file.length()) > sizeLimit) {
                    previewImage = dxfImage;
                    repaint();
                    return;
                }
            }
            // The wait image is shown until the loader's callback reaches previewLoaded.
            previewImage = waitImage;
            loader.requestPreview(file.getAbsolutePath(), new PreviewListenerAdapter(this));
        }
        repaint();
    }

    /**
     * Show a loaded preview image if it belongs to the currently selected file.
     *
     * @param file  the file the image was created for
     * @param image the preview image
     */
    void previewLoaded(File file, Image image) {
        // Drops late results for files that are no longer selected. While no file is selected,
        // equals is false and nothing is shown.
        if (file.equals(selectedFile)) {
            previewImage = image;
            repaint();
        }
    }

    /** Paint the image in this component */
    @Override
    protected final void paintComponent(Graphics g) {
        // The image is drawn unscaled at the origin, so the background must be filled first to
        // cover the area outside it.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (previewImage != null) {
            g.drawImage(previewImage, 0, 0, this);
        }
    }

    //
    // Implementation
    //

    /** The loader for the thumbnails */
    final PreviewManager loader;

    /** The size of the images */
    static final int PREVIEW_SIZE = Config.getInt("dxf.filechooser.preview.size", 150);

    /** The image shown while a thumbnail is loading */
    static final Image waitImage;
    /** The image shown for files exceeding the size limit */
    static final Image dxfImage;

    /**
     * The preview image
     */
    Image previewImage = null;

    /**
     * The currently selected file
     */
    File selectedFile = null;

    /** The size limit for previewed files */
    final long sizeLimit;

    /** The preview cache */
    private static PreviewLimiter previewCache = new PreviewLimiter();

    static {
        // Create the dummy images...
        final Image wait_gif = Config.getImage("/de/torrino/gimmicks/resources/wait.png");
        BufferedImage wi = new BufferedImage(PREVIEW_SIZE, PREVIEW_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D wg = wi.createGraphics();
        // Centers a 64-pixel-square icon; with the default size of 150, the offset is (150 - 64) /
        // 2 = 43. The observer redraws the icon into wi if it was not fully loaded yet.
        wg.drawImage(wait_gif, (PREVIEW_SIZE - 64) / 2, (PREVIEW_SIZE - 64) / 2, new PreviewImageObserver(wi));
        wg.dispose();
        waitImage = wi;
        final Image dxf_gif = Config.getImage("/de/torrino/gimmicks/resources/fat_dxf.png");
        wi = new BufferedImage(PREVIEW_SIZE, PREVIEW_SIZE, BufferedImage.TYPE_INT_ARGB);
        wg = wi.createGraphics();
        wg.drawImage(dxf_gif, (PREVIEW_SIZE - 64) / 2, (PREVIEW_SIZE - 64) / 2, new ThumbnailObserver(wi));
        wg.dispose();
        dxfImage = wi;
    }
}
