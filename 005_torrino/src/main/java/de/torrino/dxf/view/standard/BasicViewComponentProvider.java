/*
 * Paints a view into a Graphics in two stages: first the model image from the subclass's abstract
 * doPaint is copied in, then the front overlay painters draw on top. Overlay painters are kept in
 * two lists, front and back. Back painters run only through callLowerOverlayPainters, which is
 * left to subclasses. Each paint pass is timed, and getLastRedrawTimeMillis adds that measured
 * pass to the model time the subclass reports. Changing the TrueType antialiasing flag triggers
 * updateView.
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

public abstract class BasicViewComponentProvider implements ViewComponentProvider, TemporaryPainter {
    private List overlayPainters = new LinkedList();
    private List lowerOverlayPainters = new LinkedList();
    private long lastPainterRedrawTimeMillis;
    private boolean drawTTFAntialiased = true;

    public abstract Component getViewComponent();

    /**
     * onBack selects the lower list. Duplicates are ignored within each list, but the same painter
     * may sit in both lists.
     */
    public void addOverlayPainter(OverlayPainter p, boolean onBack) {
        if (onBack) {
            if (!lowerOverlayPainters.contains(p)) {
                lowerOverlayPainters.add(p);
            }
        } else {
            if (!overlayPainters.contains(p)) {
                overlayPainters.add(p);
            }
        }
    }

    public void removeOverlayPainter(OverlayPainter p, boolean onBack) {
        if (onBack) {
            lowerOverlayPainters.remove(p);
        } else {
            overlayPainters.remove(p);
        }
    }

    public abstract void repaint();

    public abstract void updateView();

    public abstract Dimension getSize();

    /**
     * Mode 3 sets both bits, so the model and the front overlays are painted.
     */
    public void doPaint(Graphics g) {
        doPaint(g, getSize(), 3, false);
    }

    /**
     * reducedView reaches the overlay painters as their printMode argument.
     */
    public void doPaint(Graphics g, boolean reducedView) {
        doPaint(g, getSize(), 3, reducedView);
    }

    // overlayMode bits: 1 = paint model, 2 = paint overlays
    private void doPaint(Graphics g, Dimension d, int overlayMode, boolean reducedView) {
        // Timing starts before the model is painted, so lastPainterRedrawTimeMillis covers the
        // model blit as well as the overlays.
        long now = System.currentTimeMillis();
        // The model is painted on its own Graphics copy, disposed afterwards, so colour, clip or
        // transform changes cannot reach the overlays. Bit 1 becomes printMode; for example,
        // overlayMode 2 paints with printMode false.
        Graphics mg = g.create();
        Image back = doPaint(mg,d,(overlayMode & 1) != 0, false);
        mg.dispose();
        // A null image means there is nothing to copy. Overlays still run if bit 2 is set.
        if (back != null) {
            g.drawImage(back, 0, 0, getViewComponent());
        }
        // Front overlays receive reducedView, not a print flag, as their printMode.
        if ((overlayMode & 2) != 0) {
            callOverlayPainters(g, d, reducedView);
        }
        lastPainterRedrawTimeMillis = System.currentTimeMillis() - now;
    }

    protected abstract Image doPaint(Graphics g, Dimension d, boolean printMode, boolean isCopy);

    protected abstract long getLastRedrawPaintTimeMillis();

    /**
     * Each painter gets a fresh Graphics copy, disposed after use, so state set by one painter
     * cannot affect the next. Painters run in the order they were added.
     */
    protected void callLowerOverlayPainters(Graphics g, Dimension d, boolean printMode) {
        for (Iterator iter = lowerOverlayPainters.iterator(); iter.hasNext();) {
            OverlayPainter op = (OverlayPainter)iter.next();
            Graphics pg = g.create();
            op.paintOverlay(pg, d, printMode);
            pg.dispose();
        }
    }

    protected void callOverlayPainters(Graphics g, Dimension d, boolean printMode) {
        for (Iterator iter = overlayPainters.iterator(); iter.hasNext();) {
            OverlayPainter op = (OverlayPainter)iter.next();
            Graphics pg = g.create();
            op.paintOverlay(pg, d, printMode);
            pg.dispose();
        }
    }

    /**
     * Renders into a new offscreen image of the current size. overlayMode 1 gives the model only,
     * 2 the overlays only, and 3 both.
     */
    public Image getViewImage(int overlayMode) {
        Dimension d = getSize();
        Image ret = getViewComponent().createImage(d.width, d.height);
        doPaint(ret.getGraphics(), d, overlayMode, false);
        return ret;
    }

    public long getLastModelRedrawTimeMillis() {
        return getLastRedrawPaintTimeMillis();
    }
    public long getLastRedrawTimeMillis() {
        // Adds the subclass's model time to the measured length of the last full paint pass.
        return getLastRedrawPaintTimeMillis()+lastPainterRedrawTimeMillis;
    }

    public boolean getDrawTTFAntialiased() {
        return drawTTFAntialiased;
    }

    /**
     * updateView runs only when the flag actually changes.
     */
    public void setDrawTTFAntialiased(boolean mode) {
        if (drawTTFAntialiased != mode) {
            drawTTFAntialiased = mode;
            updateView();
        }
    }
}
