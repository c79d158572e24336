package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.PickResultFileNode;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.model.standard.spatial.AbstractDrawAble3D;
import de.torrino.dxf.model.standard.spatial.ClippedIntegerGraphicsDrawer3D;
import de.torrino.dxf.model.standard.spatial.DrawAble3D;
import de.torrino.dxf.model.standard.spatial.DrawAble3DModel;
import de.torrino.dxf.model.standard.spatial.DrawLines3D;
import de.torrino.dxf.model.standard.spatial.DrawSet3D;
import de.torrino.dxf.model.standard.spatial.Drawer3D;
import de.torrino.dxf.model.standard.spatial.PickResultNode3D;
import de.torrino.dxf.model.standard.spatial.ShapeDrawerWrapper3D;
import unnamed.DrawingDefaults;
import de.torrino.dxf.view.standard.BasicViewComponentProvider;
import de.torrino.dxf.view.standard.PrintViewWrapper;
import de.torrino.dxf.view.standard.PrintableSnapshot;
import de.torrino.dxf.view.standard.View;
import de.torrino.dxf.view.standard.ViewWithBackground;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.util.debug.Debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The abstract class that does the drawing of 3D models.
 */
public abstract class ModelDrawArea3D extends BasicViewComponentProvider implements DrawingDefaults {
    /**
     * The default value for the static maximum. If the model shall be reduced in drawing, not more
     * than so much lines should be drawn. "Static" means that this count is not affected by the current
     * view size. This value of course is subject to the capabilities of the used hardware, that is
     * the computer you are working on :-)
     */
    public static final int DEFAULT_STATICALLY_REDUCED_LINES = 20000;
    /**
     * The default value for the maximum number of objects to draw if the model is reduced in drawing.
     * This value of course is subject to the capabilities of the used hardware, that is
     * the computer you are working on :-)
     */
    public static final int DEFAULT_DYNAMICALLY_REDUCED_OBJECTS = 2000;

    /**
     * The controller that controls the view rotation.
     */
    ModelController3D controller;
    /**
     * The view which has this draw area as provider.
     */
    private View3D view;

    /**
     * Class that holds the data for a print snapshot.
     */
    private static final class PrintSnapshot implements PrintableSnapshot {
        // =================================================================
        private final ViewWithBackground view;
        /**
         * The transformation is kept as given when the snapshot is made.
         */
        private final Transformation3D transformation;
        private final Collection models;
        private final Rectangle2D clipRect;
        // =================================================================

        /**
         * Assembles a print snapshot.
         */
        PrintSnapshot(ViewWithBackground view, Transformation3D trafo, Collection models, Rectangle2D clipRect) {
            this.view = view;
            this.transformation = trafo;
            // The list is copied so later additions or clearing of the draw area's models do not
            // change what gets printed. The entries themselves are shared.
            this.models = new ArrayList(models);
            // Cloned so the caller can reuse or change its rectangle after creating the snapshot.
            this.clipRect = (Rectangle2D) clipRect.clone();
        }

        // =================================================================
        /**
         * Does the actual printing into the given drawer.
         */
        public final void doPrint(ShapeDrawer printDrawer, ProgressShower progressShower) {
            Drawer3D drawer = new ShapeDrawerWrapper3D(printDrawer);
            // draw the background
            printDrawer.drawShape(this.clipRect, view.getBackgroundColor(), true);
            // draw the models
            for (Iterator it = this.models.iterator(); it.hasNext();) {
                // The list holds ModelEntry objects, because it is built from the draw area's
                // entry list.
                ModelEntry me = (ModelEntry) it.next();
                drawModel(drawer, me.model, this.view, this.transformation, progressShower);
            }
        }

    }

    /**
     * A helper class for the list of models displayed.
     */
    private static final class ModelEntry {
        final DrawAble3DModel model;
        final Bounds bounds;
        final int lineCount;
        /**
         * Bounding box drawable, created on the first reduced draw and reused afterwards.
         */
        AbstractDrawAble3D drawable;

        /**
         * Bounds are computed in model coordinates with the identity transformation. A model
         * without root counts zero lines and keeps an empty box.
         */
        public ModelEntry(DrawAble3DModel model, View3D view) {
            this.model = model;
            bounds = new BoundingBox();
            DrawAble3D rootElement;
            if ((rootElement = model.getDrawAbleRoot()) != null) {
                lineCount = rootElement.calcBounds(view, bounds, Transformation3D.IDENTITY,
                        model.getDefaultLayer(), true);
            } else {
                lineCount = 0;
            }
        }

    }

    // ========================================================
    /**
     * The list of displayed models.
     */
    private List modelEntries = new LinkedList();
    /**
     * The models' bounds (in model coordinates); null if modelEntries is empty.
     */
    private Bounds modelBounds;
    /**
     * The counter for the total count of objects (lines) currently loaded.
     */
    private int totalLineCount;

    /**
     * The image we draw into, so that we can paint faster on repaint.
     */
    private Image offscreenImage = null;
    /**
     * The size of the last image we painted.
     */
    private Dimension imageSize = new Dimension();
    /**
     * true if we should repaint the whole image (and not just draw the old one).
     */
    private boolean needsRedraw = true;
    /**
     * The maximum count of lines to be drawn in static reduced draw mode.
     */
    private int maxStaticReducedLines = DEFAULT_STATICALLY_REDUCED_LINES;
    /**
     * The maximum count of objects (lines)
     * to be drawn if the model shall be drawn reduced (if reducedModelShown is set).
     */
    private int maxDynamicReducedObjects = DEFAULT_DYNAMICALLY_REDUCED_OBJECTS;
    /**
     * How to draw the model if the "reduced" draw mode display is on:
     * 0 (no limits), 1 (statically limited) or 2 (dynamically limited).
     */
    private int reducedDrawMode = 0;
    /**
     * Whether or not the model is drawn reduced.
     */
    private boolean reducedModelShown = false;
    /**
     * The last count of objects actually drawn.
     * Is set by {@link #doPaint} after a full redraw.
     */
    private int drawnItemCount;

    /**
     * The list of reducedViewListeners that InformationPanels and such may register
     * if interested.
     */
    private List reducedViewListeners = new LinkedList();

    /**
     * The component that is used for drawing and event listening.
     */
    private Component drawComponent = getDrawComponent();

    /**
     * The last draw refresh time.
     */
    private long lastRedrawMillis;
    private boolean boundingBoxShown = true;

    /**
     * Returns the component to use for drawing.
     */
    protected abstract Component getDrawComponent();

// ========================================================
/**
 * Creates a ModelDrawArea associated with the view.
 *
 * @param view The view for which to create the ModelDrawArea.
 */
public ModelDrawArea3D(View3D view) {
    // Field initializers have already run here, including the call to getDrawComponent, and they
    // run before any subclass constructor body. So getDrawComponent must not rely on subclass
    // fields. With the default limits the mode starts as 2.
    this.view = view;
    // initially, we draw dynamically reduced
    if (maxDynamicReducedObjects > 0) {
        reducedDrawMode = 2;
    } else if (maxStaticReducedLines > 0) {
        reducedDrawMode = 1;
    } else {
        reducedDrawMode = 0;
    }
}

    /**
     * Clears all models, resets rotations.
     */
    public void clearModelViews() {
        // only do when we really had a model before
        if (!modelEntries.isEmpty()) {
            // Only done when models exist, so clearing an empty area neither reinitializes the
            // controller nor repaints.
            modelEntries.clear();
            modelBounds = null;
            totalLineCount = 0;
            if (controller != null) {
                // The controller may still be unset here, so it is only reinitialized when
                // present.
                controller.reInitialize();
            }
            updateView();
        }
    }

    /**
     * Sets the model to display.
     *
     * @param model the model that is to be drawn in the panel.
     */
    public void setModel(DrawAble3DModel model) {
        // A null model leaves the area empty.
        clearModelViews();
        addModel(model);
    }

    /**
     * Adds another model to display.
     *
     * @param model the model that is to be drawn in the panel.
     */
    public void addModel(DrawAble3DModel model) {
        if (model != null) {
            ModelEntry me = new ModelEntry(model, view);
            if (modelBounds == null) {
                modelBounds = new BoundingBox();
            }
            // Bounds accumulate over all models, while the line count is added before the validity
            // check.
            modelBounds.add(me.bounds);
            totalLineCount += me.lineCount;
            // the model is only kept if the bounds are valid
            if (!modelBounds.isValid()) {
                modelBounds = null;
            } else if (me.bounds.isValid()) {
                modelEntries.add(me);
            }
            if (controller != null) {
                controller.reInitialize();
            }
            updateView();
        }
    }

    /***************************************************************/
    /**** ViewComponentProvider specific methods                ****/
    /***************************************************************/
    /**
     * Forces the view to update.
     */
    @Override
    public void updateView() {
        // Forces the next doPaint to rebuild the offscreen image instead of reusing it.
        needsRedraw = true;
        repaint();
    }

    /**
     * Returns the bounds of the currently displayed models.
     *
     * @return The bounds (in model coordinates) of the currently displayed
     *         models, or null if there are none.
     */
    public Bounds getModelBounds() {
        if (modelBounds != null) {
            return modelBounds;
        }
        return null;
    }

    /**
     * Returns true if and only if no models are loaded at all.
     *
     * @return true if and only if no models are loaded at all.
     */
    final boolean isModelListEmpty() {
        return modelEntries.isEmpty();
    }



    /**
     * Draws the models into an offscreen image of the given size and returns it.
     * If the image is still valid it is returned without redrawing.
     * Without models only the background is painted into the given graphics.
     *
     */
    @Override
    protected Image doPaint(Graphics graphics, Dimension size, boolean paintOverlays, boolean forPrinting) {
        // With models the drawing goes to a cached offscreen image. Without models the background
        // is painted directly into the given graphics.
        if (!modelEntries.isEmpty()) {
            // draw the model
            Graphics2D g2 = null;

            if (!size.equals(imageSize)) {
                // An empty size happens, for example, before layout. The component is asked to
                // repaint later, and imageSize stays unchanged so the size check runs again next
                // time.
                if (size.width <= 0 || size.height <= 0) {
                    drawComponent.invalidate();
                    drawComponent.repaint();
                    return null;
                } else if (controller == null) {
                    System.out.println("controller == null!");
                    return null;
                } else {
                    // The controller gets the new size before the image is recreated and redrawn.
                    controller.resized(this, size);
                }
                needsRedraw = true;
                imageSize = size;
                if (size.width <= 0 || size.height <= 0) {
                    offscreenImage = null;
                } else {
                    offscreenImage = drawComponent.createImage(size.width,
                                                               size.height);
                }
            }
            // Printing always redraws, even when the cached image is still valid.
            if (needsRedraw || forPrinting || offscreenImage == null) {
                needsRedraw = false;
                if (controller == null) {
                    System.out.println("controller == null!");
                    return null;
                }
                Transformation3D trafo = controller.getTransformation(); // normal image transformation
                if (offscreenImage == null) {
                    return null;
                } else {
                    g2 = (Graphics2D) offscreenImage.getGraphics();
                }
                // The whole image is cleared with the background and clipped to its bounds before
                // drawing.
                g2.setColor(view.getBackgroundColor());
                g2.fillRect(0, 0, imageSize.width, imageSize.height);
                g2.setClip(new Rectangle(0, 0, imageSize.width, imageSize.height));
                // Antialiasing is off in active reduced mode so reduced redraws stay fast.
                ClippedIntegerGraphicsDrawer3D drawer = new ClippedIntegerGraphicsDrawer3D(
                        g2,
                        new Rectangle(0, 0, imageSize.width, imageSize.height),
                        getDrawTTFAntialiased() && !(reducedModelShown && reducedDrawMode != 0)
                );
                // MUST redraw...
                Iterator it = modelEntries.iterator();
                while (it.hasNext()) {
                    ModelEntry me = (ModelEntry) it.next();
                    DrawAble3DModel model = me.model;
                    // The reduced path requires a nonzero mode and a positive limit for that mode.
                    // Otherwise the model is drawn in full, which also keeps the divisions below
                    // away from a zero limit.
                    if (reducedModelShown && reducedDrawMode != 0 &&
                            (maxStaticReducedLines > 0 && reducedDrawMode == 1 ||
                                    maxDynamicReducedObjects > 0 && reducedDrawMode == 2)
                            ) {
                        if (boundingBoxShown) {
                            // first of all, draw a box around the model, so that it's
                            // clear where the model is
                            if (me.drawable == null && me.bounds.isValid()) {
                                Point3D min = me.bounds.getMinimalCorner();
                                Point3D max = me.bounds.getMaximalCorner();
                                DrawLines3D baseLines = new DrawLines3D(4);
                                baseLines.addPoint(min.x, min.y, min.z);
                                baseLines.addPoint(max.x, min.y, min.z);
                                baseLines.addPoint(max.x, max.y, min.z);
                                baseLines.addPoint(min.x, max.y, min.z);
                                baseLines.close();
                                me.drawable = baseLines.extrude(max.z - min.z);
                            }
                            me.drawable.draw(view, drawer, trafo, null, (short) 7);
                        }
                        if (reducedDrawMode == 2) {
                            // compute the reduction factor for the line display of the model
                            drawer.setReduceFactor(drawnItemCount / maxDynamicReducedObjects + 1);
                            model.getDrawAbleRoot().draw(view, drawer, trafo, model.getDefaultLayer(), (short) 7, 0, 0);
                        } else {
                            // Static factor from the total line count. For example, 50000 lines
                            // with a limit of 20000 give 2, and totals below the limit give 0.
                            model.getDrawAbleRoot().draw(view, drawer, trafo, model.getDefaultLayer(), (short) 7, 0, totalLineCount / maxStaticReducedLines);
                        }
                    } else {
                        // draw "full" model
                        view.startingModelRedraw(this);
                        // Only full draws are timed and reported to the view; reduced draws leave
                        // lastRedrawMillis unchanged.
                        long startTime = System.currentTimeMillis();
                        drawModel(drawer, model, view, controller.getTransformation(), null);
                        lastRedrawMillis = System.currentTimeMillis() - startTime;
                        Debug.trace("redraw time: %1", Long.valueOf(lastRedrawMillis));
                        view.finishedModelRedraw(this, lastRedrawMillis);
                        // count how much items were actually drawn
                        drawnItemCount = drawer.getDrawnItemCounter();
                    }
                    // Lower overlays are painted into the offscreen image after each model entry,
                    // so they lie on top of it.
                    if (paintOverlays) {
                        callLowerOverlayPainters(g2, imageSize);
                    }
                }
                g2.dispose();
                return offscreenImage;
            } // end if (needsRedraw || forPrinting || offscreenImage == null)
            // The image is still valid, so it is returned without redrawing.
            return offscreenImage;
        } else {
            // No models: only the background, plus lower overlays if requested. The return value
            // is null because there is no image.
            graphics.setColor(view.getBackgroundColor());
            graphics.fillRect(0, 0, size.width, size.height);
            if (paintOverlays) {
                callLowerOverlayPainters(graphics, size);
            }
        }
        return null;
    }

    /**
     * Returns the time elapsed for the last REdraw of the model.
     *
     * @return the elapsed time in milliseconds.
     */
    @Override
    protected long getLastRedrawPaintTimeMillis() {
        return lastRedrawMillis;
    }

    /**
     * The actual method that draws the stuff, called in {@link #doPaint}.
     *
     * @param drawer         The drawer that performs the drawing.
     * @param model          The model to draw.
     * @param view           The view which we draw.
     * @param transformation the transformation to use
     * @param progressShower An optional progress shower for displaying a progress bar.
     */
    protected static void drawModel(Drawer3D drawer, DrawAble3DModel model, View view, Transformation3D transformation, ProgressShower progressShower) {
        // Requires the model to have a drawable root.
        model.getDrawAbleRoot().draw(view, drawer, transformation, model.getDefaultLayer(), (short) 7, progressShower);
    }

    /**
     * Returns a PrintSnapshot object that contains data to print;
     * note that this is only a snapshot at the time the method
     * is called, that is, references to internal structures of this
     * class may have changed afterwards.
     *
     * @param clipRect            The area we print into
     * @param printAsBlackAndWhite whether or not to print black and white (may change the colors).
     * @return an object that holds all data necessary for printing, or null if there are no models.
     */
    public PrintSnapshot createPrintSnapshot(Rectangle2D clipRect, final boolean printAsBlackAndWhite) {
        // Without models there is nothing to print, and null is returned.
        if (modelEntries.isEmpty()) {
            return null;
        }
        // collect the layers of all models and
        // create a view wrapper
        Collection layers = new ArrayList(1024);
        Iterator it = modelEntries.iterator();
        while (it.hasNext()) {
            ModelEntry me = (ModelEntry) it.next();
            // Layers of all models are combined without removing duplicates.
            layers.addAll(Arrays.asList(me.model.getLayers()));
        }
        PrintViewWrapper printView = new PrintViewWrapper(
                view, printAsBlackAndWhite,
                (DxfLAYER[]) layers.toArray(new DxfLAYER[layers.size()])
        );
        // create a print transformation for the given area
        Transformation3D printTransformation = controller.getPrintTransformation(clipRect);
        // The snapshot copies the entry list, so later model changes do not affect it.
        return new PrintSnapshot(printView, printTransformation, modelEntries, clipRect);
    }

// ========================================================
    /**
     * Sets the mode the model is displayed if reduced-display mode is on.
     *
     * @param reducedDrawMode 0 (no limits), 1 (statically limited) or 2 (dynamically limited).
     */
    public void setReducedDrawMode(int reducedDrawMode) {
        // Only 0, 1 and 2 are accepted. A repaint is needed only while reduced display is on,
        // because the mode has no effect otherwise.
        switch (reducedDrawMode) {
        case 0:
        case 1:
        case 2:
            if (reducedDrawMode != this.reducedDrawMode) {
                this.reducedDrawMode = reducedDrawMode;
                if (reducedModelShown) {
                    updateView();
                }
            }
            break;
        default:
            throw new IllegalArgumentException("Wrong argument: mode=" + reducedDrawMode);
        }
    }

    /**
     * Reports how the model is drawn in reduced mode.
     *
     * @return 0 (no limits), 1 (statically limited) or 2 (dynamically limited).
     */
    public int getReducedDrawMode() {
        return reducedDrawMode;
    }

    /**
     * Sets whether or not the model shall be drawn reduced.
     *
     * @param shown whether or not the model shall be drawn reduced.
     */
    public void displayReducedModel(boolean shown) {
        // Repaints only on an actual change.
        if (shown != reducedModelShown) {
            reducedModelShown = shown;
            updateView();
        }
    }

    /**
     * Reports whether or not the model is currently drawn reduced.
     *
     * @return whether or not the model is currently drawn reduced.
     */
    public boolean displayingReducedModel() {
        return reducedModelShown;
    }


    /**
     * Sets the maximum number of objects drawn in static reduced mode.
     *
     * @param objs the maximum number of objects drawn
     */
    public void setMaxStaticReducedLines(int objs) {
        // Takes effect at the next redraw. A value of zero or less makes static mode draw the
        // model in full.
        maxStaticReducedLines = objs;
    }

    /**
     * Reports the maximum number of objects drawn in static reduced mode.
     *
     * @return the number of lines.
     */
    public int getMaxStaticReducedLines() {
        return maxStaticReducedLines;
    }

    /**
     * Sets the maximum number of objects drawn in dynamic reduced mode.
     *
     * @param objs the maximum number of objects drawn
     */
    public void setMaxDynamicReducedObjects(int objs) {
        // Takes effect at the next redraw. A value of zero or less makes dynamic mode draw the
        // model in full.
        maxDynamicReducedObjects = objs;
    }

    /**
     * Reports the maximum number of objects drawn in dynamic reduced mode.
     *
     * @return the number of objects.
     */
    public int getMaxDynamicReducedObjects() {
        return maxDynamicReducedObjects;
    }

    /**
     * Adds an (interested) reducedView listener.
     *
     * @param rvl the reducedView listener to add
     */
    public void addReducedViewListener(ReducedViewListener3D rvl) {
        // Duplicates, by equals, are ignored, so each listener is notified once.
        if (!reducedViewListeners.contains(rvl)) {
            reducedViewListeners.add(rvl);
        }
    }

    /**
     * Removes an (interested) reducedView listener.
     *
     * @param rvl The listener that shall be removed.
     */
    public void removeReducedViewListener(ReducedViewListener3D rvl) {
        reducedViewListeners.remove(rvl);
    }

    /**
     * Shall be called if the drawing mode (limited - full) has changed.
     *
     * @param newDrawingMode the new drawing mode
     */
    protected void reducedViewHasChanged(int newDrawingMode) {
        // Listeners are notified in registration order. Adding or removing listeners during
        // notification fails the iteration.
        Iterator it = reducedViewListeners.iterator();
        while (it.hasNext()) {
            ReducedViewListener3D rvl = (ReducedViewListener3D) it.next();
            rvl.drawingModeChanged(view, newDrawingMode);
        }
    }

    /**
     * Reports whether the bounding box is shown.
     */
    public boolean isShowingBoundingBox() {
        return boundingBoxShown;
    }

    /**
     * Sets whether the bounding box shall be shown.
     */
    public void setShowingBoundingBox(boolean boundingBoxShown) {
        // No repaint is triggered; the change shows at the next redraw.
        this.boundingBoxShown = boundingBoxShown;
    }

    /***************************************************************/
    /**** ViewComponentProvider specific methods                ****/
    /***************************************************************/
    @Override
    public Component getViewComponent() {
        return drawComponent;
    }

    /**
     * Forces a repaint of the current contents of the whole view component.
     * Overridden to forward to the view component.
     */
    @Override
    public void repaint() {
        drawComponent.repaint();
    }

    /**
     * Forwards to the view component.
     */
    @Override
    public Dimension getSize() {
        return drawComponent.getSize();
    }

    /**
     * Requires the controller to be set.
     */
    public Transformation3D getRotationMatrix() {
        return controller.getRotationMatrix();
    }

    public ViewTraits getView() {
        return view;
    }

    /**
     * Paints all the shapes at the given resolution into the given drawer.
     *
     * @param drawer           The drawer unto which the drawing shall be put.
     * @param width            The width of the target area in printer units
     * @param height           The height of the target area in printer units
     * @param printBlackAndWhite Whether or not to print the model in black and white.
     * @param sizeFactor       If positive, the total line count divided by this value is used as reduce factor
     *                         (factors below 2 mean no reduction).
     *                         Otherwise the model is drawn unreduced.
     * @param progressShower   An object that is informed about the current drawing progress.
     * @return true if something was painted
     */
    public boolean paintTemporary(ShapeDrawer drawer, double width, double height,
                                  boolean printBlackAndWhite, int sizeFactor, ProgressShower progressShower) {
        // collect the layers of all models
        Collection layers = new ArrayList(1024);
        // Layers of all models go into the wrapper so the print view can resolve layer colors of
        // every model.
        Iterator it = modelEntries.iterator();
        while (it.hasNext()) {
            ModelEntry me = (ModelEntry) it.next();
            layers.addAll(Arrays.asList(me.model.getLayers()));
        }
        PrintViewWrapper printView = new PrintViewWrapper(
                view,
                printBlackAndWhite,
                (DxfLAYER[]) layers.toArray(new DxfLAYER[layers.size()])
        );
        return paintTemporary(printView, drawer, width, height, printBlackAndWhite, sizeFactor, progressShower);
    }

    /**
     * Paints all the shapes at the given resolution into the given drawer.
     *
     * @param view             an alternative view to use
     * @param drawer           The drawer unto which the drawing shall be put.
     * @param width            The width of the target area in printer units
     * @param height           The height of the target area in printer units
     * @param printBlackAndWhite Whether or not to print the model in black and white.
     * @param sizeFactor       If positive, the total line count divided by this value is used as reduce factor
     *                         (factors below 2 mean no reduction).
     *                         Otherwise the model is drawn unreduced.
     * @param progressShower   An object that is informed about the current drawing progress.
     * @return true if something was painted
     */
    public boolean paintTemporary(ViewWithBackground view, ShapeDrawer drawer, double width, double height,
            boolean printBlackAndWhite, int sizeFactor, ProgressShower progressShower) {
        // With no models or an empty area nothing is drawn, not even the background.
        if (modelEntries.isEmpty() || width <= 0 || height <= 0) {
            return false;
        }

        Rectangle2D clipRect = new Rectangle2D.Double(0, 0, width, height);
        Transformation3D printTransformation = controller.getPrintTransformation(clipRect);

        // first of all, fill the background
        drawer.drawShape(clipRect, view.getBackgroundColor(), true);
        // For example, 100000 lines with sizeFactor 30000 give 3. With 50000 lines the result is
        // 1, which becomes 0 and means unreduced.
        int reduceFactor = 0;
        if (sizeFactor > 0) {
            reduceFactor = totalLineCount / sizeFactor;
            if (reduceFactor < 2) reduceFactor = 0;
        }
        // print the model(s)
        Iterator it = modelEntries.iterator();
        while (it.hasNext()) {
            ModelEntry me = (ModelEntry) it.next();
            if (reduceFactor == 0) {
                // not reduced.
                Drawer3D drawer3D = new ShapeDrawerWrapper3D(drawer);
                drawModel(drawer3D, me.model, view, printTransformation, progressShower);
            } else {
                DrawSet3D root = me.model.getDrawAbleRoot();
                Drawer3D drawer3D = new ShapeDrawerWrapper3D(drawer);
                root.draw(view, drawer3D, printTransformation, me.model.getDefaultLayer(),
                        (short) 7, 0, reduceFactor);
            }
        }
        return true;
    }

    /**
     * Gets a {@link PickResultFileNode} array for the elements inside or near the given rect.
     *
     * @param rect The rectangle in which to look for draw elements.
     */
    public PickResultFileNode[] getPickResult(Rectangle2D rect) {
        // pass through list of models
        Collection result = new LinkedList();
        Iterator partIterator = modelEntries.iterator();
        while (partIterator.hasNext()) {
            ModelEntry me = (ModelEntry) partIterator.next();
            DrawAble3DModel model = me.model;
            // The rectangle is tested against the current view transformation, not a print
            // transformation.
            PickResultNode3D drawResult = model.getDrawAbleRoot().pickAt(
                    rect, view, controller.getTransformation(), model.getDefaultLayer()
            );
            // Models without a hit are skipped, so the array is empty when nothing is near the
            // rectangle.
            if (drawResult != null) {
                result.add(new PickResultFileNode(model.getDxfFile(), Arrays.asList(new Object[] {drawResult})));
            }
        }
        return (PickResultFileNode[]) result.toArray(new PickResultFileNode[result.size()]);
    }

}
