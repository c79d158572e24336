/*
 * Holds the overlay, transform, hook and listener lists that a renderer shares with its
 * subclasses, and builds a frame from them. paint and createImage2 both go through paintAll.
 * paintAll asks the subclass for the drawing image, draws it at the origin, then lays the
 * background overlays on top and times the whole pass. Foreground overlays are painted only when a
 * subclass calls drawForeground. Model bounds pass through the registered transforms in the order
 * they were added, and every list is an unsynchronized LinkedList.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractRenderer implements EntityPredicate, RenderSurface {
    private final List preRenderHooks = new LinkedList();
    private final List postRenderHooks = new LinkedList();
    private final List backgroundOverlays = new LinkedList();
    private final List foregroundOverlays = new LinkedList();
    private final List modelTransforms = new LinkedList();
    private final List layerChangeListeners = new LinkedList();
    private final List drawingChangeListeners = new LinkedList();
    private long lastRenderMillis;
    private boolean cacheEnabled = true;

    @Override
    public abstract Component getPanel();

    /**
     * overlap picks the list: true for foreground overlays, false for background ones. An overlay
     * already in that list is not added twice, though the same overlay may sit in both lists.
     */
    @Override
    public final void addOverlay(LayerOverlay ol, boolean overlap) {
        if(overlap) {
            if(!foregroundOverlays.contains(ol))
                foregroundOverlays.add(ol);
        } else if(!backgroundOverlays.contains(ol))
            backgroundOverlays.add(ol);
    }

    @Override
    public final void removeOverlay(LayerOverlay ol, boolean overlap) {
        if(overlap)
            foregroundOverlays.remove(ol);
        else
            backgroundOverlays.remove(ol);
    }

    /**
     * Unlike overlays, transforms are not checked for duplicates, so adding one twice applies it
     * twice.
     */
    @Override
    public final void addModelTransform(Transformer xf) {
        modelTransforms.add(xf);
    }

    @Override
    public final void removeModelTransform(Transformer xf) {
        modelTransforms.remove(xf);
    }

    public abstract Dimension getViewSize();

    public final void paint(Graphics g) {
        paintAll(g, getViewSize(), 3, false);
    }

    // bit 0 of part is handed to renderImage, bit 1 adds the background overlays
    private void paintAll(Graphics gr, Dimension dim, int part, boolean zoomedOut) {
        long time = System.currentTimeMillis();
        // renderImage gets its own copy of the Graphics, so clip, transform or colour changes it
        // makes don't reach the overlays painted after it.
        Graphics imageGraphics = gr.create();
        Image image = renderImage(imageGraphics, dim, (part & 1) != 0, false);
        imageGraphics.dispose();
        // A null image leaves the target untouched, but the overlays are still painted.
        if(image != null)
            gr.drawImage(image, 0, 0, getPanel());
        if((part & 2) != 0)
            for(Iterator itor = backgroundOverlays.iterator(); itor.hasNext();) {
                // Each overlay gets a fresh copy for the same reason, so one overlay's state can't
                // leak into the next.
                Graphics overlayGraphics = gr.create();
                ((LayerOverlay)itor.next()).paintOverlay(overlayGraphics, dim, false);
                overlayGraphics.dispose();
            }
        // This time covers rendering plus overlays; getRenderTime adds it to the subclass's own
        // figure.
        lastRenderMillis = System.currentTimeMillis() - time;
    }

    protected abstract Image renderImage(Graphics g, Dimension d, boolean flag, boolean flag1);

    protected abstract long getBaseRenderTime();

    protected final void drawForeground(Graphics g, Dimension d, boolean flag) {
        for(Iterator itor = foregroundOverlays.iterator(); itor.hasNext();) {
            Graphics overlayGraphics = g.create();
            ((LayerOverlay)itor.next()).paintOverlay(overlayGraphics, d, flag);
            overlayGraphics.dispose();
        }
    }

    public final Bounds transformModel(Bounds bounds) {
        // Each transform gets the previous one's output. With A then B registered, the result is
        // B.transform(A.transform(bounds)); with none, the input comes back unchanged.
        for(Iterator iterator = modelTransforms.iterator(); iterator.hasNext(); bounds = ((Transformer)iterator.next()).transform(bounds));
        return bounds;
    }

    public Bounds getTransformedModel() {
        return transformModel(getModelBounds());
    }

    @Override
    public final Image createImage2(int part) {
        Dimension dimension = getViewSize();
        Image image = getPanel().createImage(dimension.width, dimension.height);
        Graphics g = image.getGraphics();
        // The caller's part chooses what takes part, as in paint; part 0 skips the background overlays.
        paintAll(g, dimension, part, false);
        g.dispose();
        return image;
    }

    public final long getRenderTime() {
        // Before the first paintAll the second term is 0, so only the subclass's base time is
        // reported.
        return getBaseRenderTime() + lastRenderMillis;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public final void addPreRenderHook(Runnable r) {
        preRenderHooks.add(r);
    }

    protected final void runPreRenderHooks() {
        // Hooks run in the order they were added, and the drawing change listeners are told only
        // after all of them have finished.
        for(Iterator itor = preRenderHooks.iterator(); itor.hasNext();) {
            Runnable runnable = (Runnable)itor.next();
            runnable.run();
        }
        fireDrawingChanged();
    }

    @Override
    public final void addPostRenderHook(Runnable r) {
        postRenderHooks.add(r);
    }

    protected final void runPostRenderHooks(DrawingSpace painter) {
        // Same order as runPreRenderHooks: every post hook runs first, then the drawing change
        // notice goes out.
        for(Iterator itor = postRenderHooks.iterator(); itor.hasNext();) {
            Runnable runnable = (Runnable)itor.next();
            runnable.run();
        }
        fireDrawingChanged();
    }

    @Override
    public final void addLayerChangeListener(LayerChangeListener listener) {
        layerChangeListeners.add(listener);
    }

    @Override
    public final void addDrawingChangeListener(DrawingChangeListener listener) {
        drawingChangeListeners.add(listener);
    }

    /**
     * The render hooks run when the shown drawing was replaced, and so do these listeners.
     */
    private void fireDrawingChanged() {
        for(Iterator itor = drawingChangeListeners.iterator(); itor.hasNext();) {
            ((DrawingChangeListener)itor.next()).drawingChanged();
        }
    }

    public final void fireLayerChanged(de.torrino.dxf.file.DxfLAYER layer, de.torrino.dxf.file.Visibility visibility) {
        // Listeners are called in registration order, and one added twice is called twice, since
        // addLayerChangeListener does not check for duplicates.
        for(Iterator itor = layerChangeListeners.iterator(); itor.hasNext();) {
            ((LayerChangeListener)itor.next()).onLayerChanged(layer, visibility);
        }
    }

    public final void fireGroupsChanged(LayerGroupSource source) {
        for(Iterator itor = layerChangeListeners.iterator(); itor.hasNext();) {
            ((LayerChangeListener)itor.next()).onGroupsChanged(source);
        }
    }
}
