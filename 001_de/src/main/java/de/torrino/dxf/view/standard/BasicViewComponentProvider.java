/*
 * Base for components that render a view: a subclass produces the model image, and this class
 * draws it and then runs the registered overlay painters above it, timing that part. Painters are
 * kept in two lists, one for drawing under and one for drawing over, and each add ignores
 * duplicates. doPaint(Graphics) and getViewImage both go through paintWithOverlays. The first
 * paints onto the given graphics with both the model and the overlays, the second into a fresh
 * offscreen image with flags chosen by the caller.
 */
package de.torrino.dxf.view.standard;

import de.torrino.dxf.view.OverlayPainter;
import de.torrino.dxf.view.ViewComponentProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A generic view component provider.
 */
public abstract class BasicViewComponentProvider implements ViewComponentProvider, TemporaryPainter {

    private List overlayPainters = new LinkedList();
    private List lowerOverlayPainters = new LinkedList();

    private long lastPaintTimeMillis;

    private boolean drawTTFAntialiased = true;

    public abstract Component getViewComponent();

    public void addOverlayPainter(OverlayPainter paintListener, boolean under) {
        if (under) {
            if (!lowerOverlayPainters.contains(paintListener)) {
                lowerOverlayPainters.add(paintListener);
            }
        } else {
            if (!overlayPainters.contains(paintListener)) {
                overlayPainters.add(paintListener);
            }
        }
    }

    public void removeOverlayPainter(OverlayPainter paintListener, boolean under) {
        if (under) {
            lowerOverlayPainters.remove(paintListener);
        } else {
            overlayPainters.remove(paintListener);
        }
    }

    public abstract void repaint();

    public abstract void updateView();

    public abstract Dimension getSize();

    public void doPaint(Graphics g) {
        Dimension size = getSize();

        paintWithOverlays(g, size, 3);
    }

    /**
     * Flag bit 1 paints the model, flag bit 2 the overlays.
     */
    private void paintWithOverlays(Graphics g, Dimension size, int includeFlags) {
        Graphics temp = g.create();
        // Bit 1 becomes forceModelPaint. The child graphics copy is disposed right after, so state
        // set by the subclass does not reach the overlays.
        Image model = doPaint(temp, size, (includeFlags & 1) != 0, false);
        temp.dispose();

        // Timing starts after the model image is produced, so lastPaintTimeMillis covers only the
        // blit and the overlays; getLastRedrawTimeMillis adds the subclass's model time to it.
        long lastPaintNS = System.currentTimeMillis();
        // The subclass may return null, in which case only the overlays are drawn.
        if (model != null) {
            g.drawImage(model, 0, 0, getViewComponent());
        }

        if ((includeFlags & 2) != 0) {
            callOverlayPainters(g, size);
        }
        lastPaintTimeMillis = System.currentTimeMillis() - lastPaintNS;
    }

    protected abstract Image doPaint(Graphics g, Dimension size, boolean forceModelPaint, boolean skipDrawModelInterruptable);

    protected abstract long getLastRedrawPaintTimeMillis();

    public void callLowerOverlayPainters(Graphics g, Dimension size) {
        for (Iterator iterator = lowerOverlayPainters.iterator(); iterator.hasNext();) {
            OverlayPainter paintListener = (OverlayPainter) iterator.next();
            // Each painter gets its own Graphics copy, so a color, clip or translation it sets
            // does not carry over to the next painter.
            Graphics copy = g.create();
            paintListener.paintOverlay(copy, size);
            copy.dispose();
        }
    }


    protected void callOverlayPainters(Graphics g, Dimension size) {
        for (Iterator iterator = overlayPainters.iterator(); iterator.hasNext();) {
            OverlayPainter paintListener = (OverlayPainter) iterator.next();
            Graphics copy = g.create();
            paintListener.paintOverlay(copy, size);
            copy.dispose();
        }
    }


    /**
     * Example: flags 3 gives the model plus the overlays, while flags 2 does not force the model
     * but still draws whatever image doPaint returns, followed by the overlays.
     */
    public Image getViewImage(int includeFlags) {
        Dimension size = getSize();
        Image img = getViewComponent().createImage(size.width, size.height);
        paintWithOverlays(img.getGraphics(), size, includeFlags);
        return img;
    }

    public long getLastModelRedrawTimeMillis() {
        return getLastRedrawPaintTimeMillis();
    }

    public long getLastRedrawTimeMillis() {
        return getLastRedrawPaintTimeMillis() + lastPaintTimeMillis;
    }

    public boolean getDrawTTFAntialiased() {
        return drawTTFAntialiased;
    }

    public void setDrawTTFAntialiased(boolean antialiased) {
        // Triggers an update only on an actual change, so setting the same value twice costs
        // nothing.
        if (drawTTFAntialiased != antialiased) {
            drawTTFAntialiased = antialiased;
            updateView();
        }
    }
}
