/*
 * Start-screen component that shows up to eight recently opened files as thumbnails in a 3×3 grid
 * around a centre logo slot. When the component is too small it shows only the centred logo.
 * Painting decides which files are visible, drops thumbnails of files no longer shown and asks the
 * PreviewManager for missing ones; onPreviewReady stores each result with its title and repaints.
 * Mouse events keep hoveredFile in step with the slot under the pointer, which drives highlighting
 * and tooltips. A left-button release or click opens the hovered file, or calls the frame's
 * openFiles for the logo.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.PreviewListener;
import de.torrino.dxf.view.swing.PreviewManager;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.RecentItemsSetting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import unnamed.Pair;

/**
 * A component that shows recently opened files.
 */
public final class RecentFilesPanel
    extends JComponent
    implements PreviewListener, MouseListener, MouseMotionListener
{
    private static final Color BACKGROUND_COLOR = new Color(0, 0, 96);
    private static final Color HIGHLIGHT_COLOR = new Color(128, 128, 255);

    /**
     * The slot centres lie at 2/12, 6/12 and 10/12 of each side, which is the middle of each
     * third. The centre slot has index -1 and holds the logo. The other eight map to visible files
     * 0 to 7 in reading order.
     */
    private static final GridSlot[] SLOTS = new GridSlot[]{
            new GridSlot(2d / 12, 2d / 12,0),
            new GridSlot(6d / 12, 2d / 12,1),
            new GridSlot(10d/ 12, 2d / 12,2),
            new GridSlot(2d / 12, 6d / 12,3),
            new GridSlot(6d / 12, 6d / 12,-1),
            new GridSlot(10d / 12, 6d / 12,4),
            new GridSlot(2d / 12, 10d / 12,5),
            new GridSlot(6d / 12, 10d / 12,6),
            new GridSlot(10d / 12, 10d / 12,7)
    };

    private final DxfFrameSwing frame;
    private final Image logoImage;
    private final RecentItemsSetting settings;
    /**
     * Maps a file name to a Pair of preview image and tooltip title. The "" key holds the logo
     * with its about tooltip and is never evicted.
     */
    private final Map thumbnails = new HashMap();

    /**
     * Null when the panel is built with cacheMillis of zero or less. In that case no recent files
     * are listed and only the logo slot is shown.
     */
    private final PreviewManager thumbnailCache;

    // null = not hovering, "" = click => open
    private String hoveredFile = null;

    // true once the current press has opened something on release
    private boolean releaseOpened = false;

    //================================================================

    public RecentFilesPanel(DxfFrameSwing frame, Image logoImage, long cacheMillis, RecentItemsSetting settings)
    {
        this.frame = frame;
        this.logoImage = logoImage;
        this.settings = settings;
        // Previews are requested at 320×240 with PreviewManager's shared limiter, and cacheMillis
        // is passed as the last argument.
        this.thumbnailCache = cacheMillis > 0 ? new PreviewManager(
                new Dimension(320, 240), 0, PreviewManager.sharedLimiter,
                cacheMillis) : null;

        setOpaque(true);
        addMouseListener(this);
        addMouseMotionListener(this);
        // Seeds the logo entry so the logo slot has an image and a tooltip from the start.
        thumbnails.put("", Pair.of(logoImage, I18n.getString("de.torrino.dxf.swing.RecentFilesPanel#ttt#about")));
        // Registering with the tooltip manager lets the text set in setHoveredFile appear.
        ToolTipManager.sharedInstance().registerComponent(RecentFilesPanel.this);
    }

    //================================================================

    @Override
    protected final void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);

        final Dimension size = getSize();
        final int logoWidth = logoImage.getWidth(this);
        final int logoHeight = logoImage.getHeight(this);

        Graphics2D g = (Graphics2D)graphics;
        g.setColor(BACKGROUND_COLOR);
        g.fillRect(0, 0, size.width, size.height);
        // Grid mode draws the nine slots; otherwise only the logo is drawn.
        if (fitsGrid(size))
        {
            g.setFont(new Font("SansSerif", Font.BOLD, 12));
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            final FontMetrics fontMetrics = g.getFontMetrics();
            // Each label may use a third of the width minus 8 pixels, which leaves a gap between
            // neighbouring labels.
            final int textWidth = size.width / 3 - 8;

            // determine visible files
            final List visibleFiles = new ArrayList(8);
            // Without a cache, visibleFiles stays empty, so grid mode draws only the logo slot.
            if (thumbnailCache != null)
            {
                for (final Iterator iterator = settings.getItems().iterator(); iterator.hasNext();)
                {
                    // At most eight files are taken, one for each non-logo slot.
                    if (visibleFiles.size() >= 8)
                    {
                        break;
                    }

                    visibleFiles.add(iterator.next());
                }

                // remove hidden files
                {
                    final Set visibleFileSet = new HashSet(visibleFiles);
                    final ArrayList cachedKeys = new ArrayList(thumbnails.keySet());
                    // Iterates over a copy of the key set so that entries can be removed from the
                    // map inside the loop.
                    for (final Iterator iterator = cachedKeys.iterator(); iterator.hasNext();)
                    {
                        final String key = (String)iterator.next();
                        if (!visibleFileSet.contains(key) && !"".equals(key))
                        {
                            // remove
                            thumbnails.remove(key);
                        }
                    }
                }

                // request new previews
                for (final Iterator iterator = visibleFiles.iterator(); iterator.hasNext();)
                {
                    final String fileName = (String)iterator.next();
                    // A file whose preview has not arrived yet is still missing from the map, so
                    // it is requested again on every paint until onPreviewReady stores it.
                    if (!thumbnails.containsKey(fileName))
                    {
                        // schedule load...
                        thumbnailCache.requestPreview(fileName, RecentFilesPanel.this);
                    }
                }


            }

            // render grid
            final int slotWidth = size.width / 3;
            final int slotHeight = size.height / 3;
            for (int i = 0; i < SLOTS.length; ++i)
            {
                final GridSlot slot = SLOTS[i];

                final String name;
                // Slots whose index lies beyond the visible files yield null and are skipped. With
                // three recent files, the last five file slots stay empty.
                if ((name = slot.fileName(visibleFiles)) != null)
                {
                    final Point location = slot.locate(size);
                    // This is a reference comparison: the hover matches only when hoveredFile and
                    // name are the same String instance, as they are for the shared "" constant.
                    final boolean isHovered = (name == hoveredFile);

                    // paint button
                    if (isHovered)
                    {
                        // mark button
                        g.setColor(HIGHLIGHT_COLOR);
                        // The highlight is a rounded rectangle the size of one grid cell, centred
                        // on the slot point.
                        g.fillRoundRect(location.x - slotWidth / 2, location.y - slotHeight / 2,
                                slotWidth, slotHeight, 16, 16);
                    }

                    // paint thumbnail
                    final Pair preview = (Pair) thumbnails.get(name);
                    // Nothing is drawn until a preview image exists. The image is centred
                    // horizontally and raised 8 pixels above the slot centre to leave room for the
                    // label.
                    if (preview != null && preview.key != null)
                    {
                        graphics.drawImage((Image)preview.key,
                                location.x - ((Image)preview.key).getWidth(this) / 2,
                                location.y - ((Image)preview.key).getHeight(this) / 2 - 8, this);
                    }

                    // write filename
                    String text = name;
                    Rectangle2D bounds = fontMetrics.getStringBounds(text, g);
                    if (bounds.getWidth() > textWidth)
                    {
                        // Shortens the name in the middle. The name is split in half, and
                        // characters are then dropped from the longer part (the end of begin or
                        // the start of end) until begin, three middle dots and end fit the width.
                        // For a 20-character name the split is 10/10: the first pass trims begin
                        // to 9, the next trims end to 9, and so on.
                        int beginChars = text.length() / 2;
                        String begin = text.substring(0, beginChars);
                        String end = text.substring(beginChars);
                        while (bounds.getWidth() > textWidth)
                        {
                            if (begin.length() >= end.length())
                            {
                                // shorten begin
                                begin = begin.substring(0, begin.length() - 1);
                            }
                            else
                            {
                                end = end.substring(1);
                            }
                            text = begin + "\u00B7\u00B7\u00B7" + end;
                            bounds = fontMetrics.getStringBounds(text, g);
                        }
                    }
                    // Black text on the highlight, white text on the dark background.
                    g.setColor(isHovered ? Color.black : Color.white);
                    // The label is centred horizontally on the slot by subtracting the bounds'
                    // centre. Vertically it starts from the same 8-pixel lift as the thumbnail,
                    // adds half the logo height plus 10 pixels, and is centred on that line.
                    g.drawString(text, (float)(location.x - bounds.getCenterX()),
                            (float)(location.y - 8 + logoHeight / 2 + 4 + 6 - bounds.getCenterY()));
                }
            }
        }
        else
        {
            // we only have the logo
            if (hoveredFile != null)
            {
                // In logo mode fileAt returns "" for every point, so any hover highlights the
                // whole component.
                g.setColor(HIGHLIGHT_COLOR);
                g.fillRoundRect(0, 0, getWidth(), getHeight(), 16, 16);
            }
            // The logo is drawn centred at its natural size.
            g.drawImage(logoImage, (size.width - logoWidth) / 2, (size.height - logoHeight) / 2, this);
        }
    }

    /**
     * Tells whether we are in GRID mode (true) or LOGO mode (false).
     */
    private boolean fitsGrid(Dimension size)
    {
        // Grid mode needs each third of the width to hold the logo width plus 8 pixels. Each third
        // of the height must hold the logo height plus 8 pixels plus 16 more for the label. A
        // 100×80 logo therefore needs at least 324×312.
        final int minGridThumbSize = 8;
        if (size.width >= 3 * (logoImage.getWidth(this) + minGridThumbSize) &&
            size.height >= 3 * (logoImage.getHeight(this) + minGridThumbSize + 12 + 4))
        {
            return true;
        }
        return false;
    }

    private String fileAt(int x, int y)
    {
        final Dimension size = getSize();

        // Outside every slot, and always in logo mode, the result is "", which openFile treats as
        // a request to open files.
        if (fitsGrid(size))
        {
            // compute approximation of thumb size
            final int minGridThumbSize = 8;
            // A slot's hit area is its cell minus 8 pixels, halved into a radius. At 324×312 the
            // radii are 50 and 48, and slot 0 is centred at (54, 52).
            final int thumbRadiusX = (size.width / 3 - minGridThumbSize) / 2;
            final int thumbRadiusY = (size.height / 3 - minGridThumbSize) / 2;

            // we are in grid mode
            for (int i = 0; i < SLOTS.length; ++i)
            {
                final GridSlot slot = SLOTS[i];
                final Point location = slot.locate(size);
                final int dx = Math.abs(location.x - x);
                final int dy = Math.abs(location.y - y);
                if (dx < thumbRadiusX && dy < thumbRadiusY)
                {
                    // Indexes the full item list rather than the painted subset, but slot indices
                    // stop at 7, so only the first eight items can be hit. Without a cache, the
                    // empty list makes every file slot return null, and only the logo slot
                    // answers.
                    return slot.fileName(thumbnailCache != null ? settings.getItems() : new ArrayList(0));
                }
            }
        }

        // logo mode or not on any slot
        return "";
    }

    //================================================================ PreviewListener Interface

    @Override
    public final void onPreviewReady(String reference, Image image, String title)
    {
        // Replaces any earlier entry for the same reference, and the title becomes the tooltip
        // text.
        thumbnails.put(reference, Pair.of(image, title));
        repaint();
    }

    //================================================================ Hover Handling

    private void setHoveredFile(String hoveredFile)
    {
        // Another reference comparison: only a change of instance triggers a repaint and a tooltip
        // update.
        if (hoveredFile == this.hoveredFile)
        {
            // no change, no update
        }
        else
        {
            this.hoveredFile = hoveredFile;
            repaint();

            if (this.hoveredFile != null)
            {
                // A hovered file with no stored preview gets no tooltip. A preview that arrives
                // later does not set the tooltip until the hover changes again.
                final Pair tooltipPair = (Pair) thumbnails.get(this.hoveredFile);
                if (tooltipPair == null)
                {
                    setToolTipText(null);
                }
                else
                {
                    setToolTipText((String)tooltipPair.value);
                }
            }
            else
            {
                setToolTipText(null);
            }
        }
    }

    //================================================================ Mouse Handling

    private void openFile(String fileName)
    {
        // An identity check against the "" literal, the same constant that fileAt and the logo
        // slot use.
        if (fileName == "")
        {
            frame.openFiles();
            // no further hover
            setHoveredFile(null);
        }
        else
        {
            // Any other name is loaded directly, and the false flag is passed to loadFile
            // unchanged.
            frame.loadFile(fileName, false);
        }
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
        if (e.getButton() != MouseEvent.BUTTON1)
        {
            return;
        }
        
        // user clicked somewhere...
        final String fileName;
        // Skipped when the matching release has already opened something, so one click does not
        // open twice. A file slot without a file yields null and is ignored.
        if (!releaseOpened && (fileName = fileAt(e.getX(), e.getY())) != null)
        {
            // load this
            openFile(fileName);
        }
    }

    /**
     * Each press clears the flag, so the following click can act unless its release opens first.
     */
    @Override
    public final void mousePressed(MouseEvent e)
    {
        // wait for release
        releaseOpened = false;
    }

    /**
     * Hover is updated for any button, but only the left button opens. Because hover is refreshed
     * at the release point, pressing on one slot and releasing over another opens the one under
     * the pointer.
     */
    @Override
    public final void mouseReleased(MouseEvent e)
    {
        // user stopped pressing the mouse button => stopped dragging
        setHoveredFile(fileAt(e.getX(), e.getY()));

        if (e.getButton() != MouseEvent.BUTTON1)
        {
            return;
        }

        // in any way: if something is hovered, load it.
        if (hoveredFile != null)
        {
            // Set before openFile, so the mouseClicked that follows this release does nothing.
            releaseOpened = true;
            openFile(hoveredFile);
        }
    }

    @Override
    public final void mouseEntered(final MouseEvent e)
    {
        setHoveredFile(fileAt(e.getX(), e.getY()));
    }

    @Override
    public final void mouseExited(final MouseEvent e)
    {
        // Leaving the component clears both the highlight and the tooltip.
        setHoveredFile(null);
    }

    @Override
    public final void mouseDragged(final MouseEvent e)
    {
        setHoveredFile(fileAt(e.getX(), e.getY()));
    }

    @Override
    public final void mouseMoved(final MouseEvent e)
    {
        setHoveredFile(fileAt(e.getX(), e.getY()));
    }

    //================================================================

}
