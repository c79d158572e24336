package de.torrino.dxf.view.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.PickResultFileNode;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.model.standard.flat.ClippedIntegerGraphicsDrawer2D;
import de.torrino.dxf.model.standard.flat.Drawer2D;
import de.torrino.dxf.model.standard.flat.FlatModel;
import de.torrino.dxf.model.standard.flat.PickResultNode2D;
import de.torrino.dxf.model.standard.flat.ShapeDrawerWrapper2D;
import de.torrino.dxf.view.standard.BasicViewComponentProvider;
import de.torrino.dxf.view.standard.PrintViewWrapper;
import de.torrino.dxf.view.standard.PrintableSnapshot;
import de.torrino.dxf.view.standard.View;
import de.torrino.dxf.view.standard.ViewWithBackground;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.trafo.Matrix2X2;
import de.torrino.trafo.Matrix3X2;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Transformation3D;
import unnamed.Config;

import java.awt.Component;
import java.awt.Cursor;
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
 * A <code>ModelDrawArea2D</code> is a view component provider
 * that delegates some methods to an underlying Component.
 * It handles a backbuffer for displaying the model.
 */
public abstract class ModelDrawArea2D extends BasicViewComponentProvider implements View2DConstants
{
  private final static String nullKey = null;

  public static final int DEFAULT_REDUCED_LINES = 20000;

  /**
   * Wraps one FlatModel for display. Bounds and line count are computed once here with the
   * identity transformation, so later changes to the model do not reach them.
   */
  private final static class FlatPreparedModel implements PreparedModel {
    // model and associated stuff for display
    private final FlatModel flatModel;
    private final Bounds modelBounds;
    private final int modelLines;

    public FlatPreparedModel(FlatModel model, View2D view) {
      this.flatModel = model;
      modelBounds = new BoundingBox();
      // calcBounds fills modelBounds and returns the line count that reduced drawing later divides
      // by.
      this.modelLines = flatModel.getDrawAbleRoot().calcBounds(view, modelBounds, Transformation2D.IDENTITY, flatModel.getDefaultLayer(), true);
    }

    public final int drawModel(ViewWithBackground view, Graphics2D graphics, Transformation2D transformation, boolean displayTTF, ProgressShower progress)
    {
      // The clip comes from the graphics; doPaint sets it to the full buffer before drawing. Per
      // AWT, getClipBounds gives null when no clip is set.
      ClippedIntegerGraphicsDrawer2D drawer = new ClippedIntegerGraphicsDrawer2D(graphics, graphics.getClipBounds(), displayTTF);
      drawContents(view, drawer, transformation, progress);
      return drawer.getDrawnItemCounter();
    }

    public final void drawModel(ViewWithBackground view, ShapeDrawer drawer, Transformation2D transformation, de.torrino.gimmicks.ProgressShower progress) {
      drawContents(view, new ShapeDrawerWrapper2D(drawer), transformation, progress);
    }

    private void drawContents(ViewWithBackground view, Drawer2D drawer, Transformation2D transformation, ProgressShower progress) {
      flatModel.getDrawAbleRoot().draw(view, drawer, transformation, flatModel.getDefaultLayer(), (short)7, progress);
    }

    public final void drawModel(ViewWithBackground view, ShapeDrawer drawer, Transformation2D transformation, int reduceFactor) {
      drawContents(view, new ShapeDrawerWrapper2D(drawer), transformation, reduceFactor);
    }

    /**
     * When moving, maxObj is used as the reduce factor and the draw call gets 0 instead. The
     * result is scaled back up to estimate the full count.
     */
    public final int drawModel(ViewWithBackground view, Graphics2D graphics, Transformation2D transformation, int maxObj, boolean moving) {
      ClippedIntegerGraphicsDrawer2D drawer = new ClippedIntegerGraphicsDrawer2D(graphics, graphics.getClipBounds(), false);
      if (moving) {
        // A zero maxObj becomes factor 1, so the reduce factor is never zero.
        drawer.setReduceFactor(maxObj == 0 ? 1 : maxObj);
        maxObj = 0;
      }
      drawContents(view, drawer, transformation, maxObj);
      // Example: factor 6 with 350 items actually drawn returns 2100.
      return drawer.getDrawnItemCounter() * drawer.getReduceFactor();
    }

    private void drawContents(ViewWithBackground view, Drawer2D drawer, Transformation2D transformation, int maxObj) {
      flatModel.getDrawAbleRoot().draw(view, drawer, transformation, flatModel.getDefaultLayer(), (short)7, 0, maxObj);
    }

    public final Bounds getModelBounds() {
      return modelBounds;
    }

    public final void addModelBounds(Bounds bounds, Transformation2D transformation, View view) {
      flatModel.getDrawAbleRoot().calcBounds(view, bounds, transformation, flatModel.getDefaultLayer(), true);
    }

    public final int getModelLines() {
      return modelLines;
    }

    public final boolean is2D() {
      return true;
    }

    public final void addModelTo(Collection target) {
      target.add(flatModel);
    }

    public final DxfLAYER[] getLayers() {
      return flatModel.getLayers();
    }

    public final PickResultFileNode pickAt(Rectangle2D area, ViewWithBackground view, Transformation2D transformation) {
      PickResultNode2D rootNode;
      if (flatModel != null && ((rootNode = flatModel.getDrawAbleRoot().pickAt(area, view, transformation, flatModel.getDefaultLayer())) != null)) {
        // The single root node is wrapped in a one-element list for the file node.
        return new PickResultFileNode(flatModel.getDxfFile(), Arrays.asList(new Object[] { rootNode }));
      }
      else {
        return null;
      }
    }
  }

  /**
   * A <code>PrintSnapshot</code> contains all the stuff that must be
   * stored for a print image. It can be drawn on a <code>ShapeDrawer</code>.
   *
   * It contains <b>references</b> to the same models and inlay painters
   * that were used in the drawing area; if any of those is changed
   * after construction of the instance, the result will be unkown.
   */
  public static class PrintSnapshot implements PrintableSnapshot
  {
    private final ViewWithBackground view;
    private final Transformation2D printTransformation;
    private final Collection models;
    private final Collection inlayPainters;
    private final Rectangle2D clipArea;

    /**
     * The collections are copied, so later adds or removals in the draw area do not affect this
     * snapshot. Their elements stay shared references.
     */
    PrintSnapshot(ViewWithBackground view, Transformation2D printTransformation, Collection models, Collection inlayPainters, Rectangle2D clipArea)
    {
      this.view = view;
      this.printTransformation = printTransformation;
      this.models = new ArrayList(models);
      this.inlayPainters = new ArrayList(inlayPainters);
      // The clip area is cloned because the caller may reuse its rectangle.
      this.clipArea = (Rectangle2D)clipArea.clone();
    }

    /**
     * Draws this view on the specified ShapeDrawer.
     * The background rectangle of the stored clip area is drawn
     * before drawing the models.
     *
     * @param drawer specifies which ShapeDrawer to use.
     * @param progress is an instance of ProgressShower. Can be <code>null</code>.
     */
    public void doPrint(ShapeDrawer drawer, ProgressShower progress)
    {
      // draw background
      drawer.drawShape(clipArea, view.getBackgroundColor(), true);

      // Models are drawn before inlay painters, so inlays end up on top.
      for (Iterator it = models.iterator(); it.hasNext();) {
        PreparedModel flatModel = (PreparedModel)it.next();
        flatModel.drawModel(view, drawer, printTransformation, progress);
      }
      for (Iterator it = inlayPainters.iterator(); it.hasNext();) {
        InlayModelPainter2D inlayPainter = (InlayModelPainter2D)it.next();
        inlayPainter.draw(drawer, printTransformation);
      }
    }

    public Transformation2D getPrintTransformation() {
      return printTransformation;
    }
  }

  /**
   * Field initializers run before this body, so with the defaults maxDynamicReducedObjects is 2000
   * and the mode always starts as 2.
   */
  public ModelDrawArea2D(View2D view) {
    this.view = view;
    if (maxDynamicReducedObjects > 0) {
      // dynamic reduced model
      this.reducedDrawMode = 2;
    }
    else if (maxStaticReducedLines > 0) {
      // static reduced model
      this.reducedDrawMode = 1;
    }
    else {
      // no reduced model
      this.reducedDrawMode = 0;
    }
  }

  /**
   * This inner interface tricks some of the view/draw methods
   * so that we don't need all the stuff as submitted in the
   * <code>setModel</code> methods.
   */
  public interface PreparedModel {

    /**
     * Draw (display) the current model.
     *
     * @param view is the view used for drawing. Needed for TrueType font drawings.
     * @param graphics defines the <code>Graphics2D</code> to draw on.
     * @param transformation specifies the used {@link Transformation2D} instance.
     * @param displayTTF specifies whether TrueType font should be displayed or not.
     * @param progress is an instance of ProgressShower. Can be <code>null</code>.
     * @return the number of drawn items.
     */
    public int drawModel(ViewWithBackground view, Graphics2D graphics, Transformation2D transformation, boolean displayTTF, ProgressShower progress);

    /**
     * Draws this view on the specified ShapeDrawer.
     *
     * @param drawer specifies which ShapeDrawer to use.
     * @param progress is an instance of ProgressShower. Can be <code>null</code>.
     */
    public void drawModel(ViewWithBackground view, ShapeDrawer drawer, Transformation2D transformation, ProgressShower progress);

    /**
     * Draw (display) the current model reduced.
     * @param view is the view used for drawing. Needed for TrueType font drawings.
     * @param graphics defines the {@link Graphics2D} to draw on.
     * @param transformation specifies the used {@link Transformation2D} instance.
     * @param maxObj defines the maximum amount of drawn objects.
     * @param dynamicView specifies whether we use a dynamic display method or not.
     * @return the number of drawn items.
     */
    public int drawModel(ViewWithBackground view, Graphics2D graphics, Transformation2D transformation, int maxObj, boolean dynamicView);

    /**
     * Draws this view on the specified ShapeDrawer reduced.
     *
     * @param drawer specifies which ShapeDrawer to use.
     * @param maxObj defines the maximum amount of drawn objects.
     */
    public void drawModel(ViewWithBackground view, ShapeDrawer drawer, Transformation2D transformation, int maxObj);

    /**
     * Gets the Bounds of this view.
     *
     * @return the Bounds of this view.
     */
    public Bounds getModelBounds();

    public void addModelBounds(Bounds target, Transformation2D transformation, View view);

    /**
     * Gets the number of lines of this view.
     *
     * @return the number of lines of this view.
     */
    public int getModelLines();

    public boolean is2D();

    public void addModelTo(Collection target);

    public DxfLAYER[] getLayers();

    public PickResultFileNode pickAt(Rectangle2D area, ViewWithBackground view, Transformation2D trafo);
  }

  private List preparedModels = new LinkedList();
  protected Bounds bounds;
  protected int nrLines;
  private Image backBuffer;
  private Graphics2D backBufferGraphics;
  private boolean redrawPending;
  protected Dimension lastSize;
  private ModelController2D controller;
  public View2D view;

  private int maxStaticReducedLines = DEFAULT_REDUCED_LINES;
  private int maxDynamicReducedObjects = 2000;
  private int reducedDrawMode = 0;
  private boolean showingReducedModel = false;
  private int drawnItemCount;
  private List reducedViewListeners = new LinkedList();

  /**
   * This runs during this class's initialization, before any subclass constructor.
   * getDrawComponent must not depend on subclass fields.
   */
  protected Component comp = getDrawComponent();
  private long lastRedrawPaintTimeMillis;

  private boolean showBoundingBox = true;

  protected abstract Component getDrawComponent();

  /**
   * Remove all model views/drawings.
   */
  public void clearModelViews() {
    // An already empty area is left alone, which avoids a needless controller reset and repaint.
    if (!preparedModels.isEmpty()) {
      preparedModels.clear();
      bounds = null;
      nrLines = 0;
      if (controller != null) {
        controller.reInitialize();
      }
      updateView();
    }
  }

  public void setModel(FlatModel model) {
    clearModelViews();
    addModel(model);
  }

  public void addModel(FlatModel model) {
    if (model != null) {
      addModel(new FlatPreparedModel(model, view));
    }
  }

  /**
   * Add another DXF model to display.
   *
   * @param model specifies the model to add.
   * @see #getNonFlatModels
   * @see #getFlatModels
   */
  public void addModel(PreparedModel model) {
    // Bounds accumulate over all added models.
    if (bounds == null) bounds = new BoundingBox();
    bounds.add(model.getModelBounds());
    nrLines += model.getModelLines();

    // The model is kept only if the combined bounds are valid. Otherwise bounds becomes null and
    // the next add starts a fresh box.
    if (!bounds.isValid()) {
      bounds = null;
    }
    else {
      preparedModels.add(model);
    }

    if (controller != null) {
      controller.reInitialize();
    }

    updateView();
  }

  /**
   * Sets the view's controller.
   *
   * @param controller specifies the controller.
   */
  public void setController(ModelController2D controller) {
    this.controller = controller;
  }

  /**
   * Calculates the current size of this view and returns
   * the BackBuffer. If a redraw is pending, it is drawn
   * into the BackBuffer.
   *
   * @param g is the graphics context in which the view is drawn.
   * @param drawSize specifies the current size.
   * @param lowerOverlays specifies whether to call the lower overlay painters.
   * @param upperOverlays specifies whether to call the upper overlay painters.
   * @return the BackBuffer, or <code>null</code> if there is no drawable model.
   */
  protected Image doPaint(Graphics g, Dimension drawSize, boolean lowerOverlays, boolean upperOverlays)
  {
    // remember last size and re-create BackBuffer if changed
    if (hasValidModel())
    {
      // A component not yet laid out is invalidated and repainted so painting is retried once it
      // has a size. Nothing is drawn now.
      if (drawSize.width <= 0 || drawSize.height <= 0)
      {
        // Not yet drawable
        comp.invalidate();
        comp.repaint();

        return null;
      }
      // if not defined controller, return
      if (controller == null)
      {
        Config.debug("controller == null!");
        return null;
      }
      // lastSize starts as null, so the first drawable paint always creates the buffer.
      if (!drawSize.equals(lastSize))
      {
        // repaint size has changed
        if (backBufferGraphics != null) {
          backBufferGraphics.dispose();
        }
        backBuffer = comp.createImage(drawSize.width, drawSize.height);
        backBufferGraphics = (Graphics2D)backBuffer.getGraphics();
        controller.resized(this, drawSize);
        // A fresh buffer is blank, so a full redraw is forced.
        redrawPending = true;
        lastSize = drawSize;
      }
      if (redrawPending)
      {
        // redraw model into new BackBuffer
        redrawPending = false;

        // if not defined controller, return
        if (controller == null)
        {
          Config.debug("controller == null!");
          return null;
        }

        // get current transformation
        Transformation2D currentTrafo = controller.getTransformation();

        // set clip area
        Rectangle size = new Rectangle(0, 0, drawSize.width, drawSize.height);
        // The draw area's drawer takes its clip from this graphics, so this limits drawing to the
        // buffer.
        backBufferGraphics.setClip(size);

        // clear previous drawing
        backBufferGraphics.setColor(view.getBackgroundColor());
        // Clears whatever the previous redraw left in the reused buffer.
        backBufferGraphics.fillRect(0, 0, drawSize.width, drawSize.height);

        // draw model
        long startMillis = System.currentTimeMillis();
        view.startingModelRedraw(this);
        drawModel(view, backBufferGraphics, currentTrafo, null);
        // The time includes the view's start callback and is passed to the finish callback.
        lastRedrawPaintTimeMillis = System.currentTimeMillis() - startMillis;
        view.finishedModelRedraw(this, lastRedrawPaintTimeMillis);

        // draw lower overlays
        if (lowerOverlays) {
          // Lower overlays go into the buffer, so they are only repainted together with the model.
          callLowerOverlayPainters(backBufferGraphics, drawSize);
        }
      }
    }
    else
    {
      // With no model, background and lower overlays go straight to g, and null signals that there
      // is no buffer to copy.
      g.setColor(view.getBackgroundColor());
      g.fillRect(0, 0, drawSize.width, drawSize.height);
      if (lowerOverlays) {
        callLowerOverlayPainters(g, drawSize);
      }
      return null;
    }
    return backBuffer;
  }

  protected long getLastRedrawPaintTimeMillis() {
    return lastRedrawPaintTimeMillis;
  }

  /**
   * Updates the current view.
   */
  public void updateView()
  {
    // Only marks the buffer stale. The actual drawing happens in the next doPaint.
    redrawPending = true;
    repaint();
  }

  /**
   * Gets the Bounds of this object.
   *
   * @return the Bounds of this object.
   */
  public Bounds getModelBounds()
  {
    // Null when empty, even if bounds still hold an old value.
    if (preparedModels.isEmpty()) {
      return null;
    }
    else {
      return bounds;
    }
  }

  /**
   * Gets the Bounds of this view after an additional rotation
   * (around the z axis).
   *
   * @param angle is the specified rotation angle (radian).
   * @return the Bounds of this view after an additional rotation,
   * or <code>null</code> if the view contains no items.
   */
  public Bounds getModelBounds(double angle)
  {
    if (preparedModels.isEmpty())
    {
      return null;
    }
    // Each model recomputes its bounds under the rotation instead of rotating the existing box, so
    // the result fits the rotated content.
    Matrix2X2 trafo = Matrix2X2.createRotation(angle);
    Bounds res = new BoundingBox();
    for (Iterator it = preparedModels.iterator(); it.hasNext();)
    {
      PreparedModel flatModel = (PreparedModel)it.next();
            
      flatModel.addModelBounds(res, trafo, view);
    }
    return res;
  }

  /**
   * Creates a {@link PrintSnapshot}.
   *
   * @param clipArea specifies the area to draw. The result is
   * clipped to this area, and some extra stuff like the background
   * is drawn here.
   * @param allLayersOn specifies whether all layers should be used.
   *
   * @return an instance of so-called Snapshot, or <code>null</code>
   * if this instance has no valid model.
   */
  public PrintSnapshot createPrintSnapshot(Rectangle2D clipArea, boolean allLayersOn)
  {
    if (!hasValidModel())
    {
      return null;
    }

    // calculate LAYERs
    Collection layers = new ArrayList(1024);
    for (Iterator it = preparedModels.iterator(); it.hasNext();)
    {
      PreparedModel model = (PreparedModel)it.next();
      layers.addAll(Arrays.asList(model.getLayers()));
    }

    PrintViewWrapper printView = new PrintViewWrapper(view, allLayersOn, (DxfLAYER[])layers.toArray(new DxfLAYER[layers.size()]));

    // create a PrintSnapshot
    return new PrintSnapshot(printView, controller.getPrintTransformation(clipArea), preparedModels, controller.getInlayModelPainters(), clipArea);
  }

  /**
   * Only modes 0, 1 and 2 are accepted. A redraw is triggered only while the reduced model is
   * shown, since only that drawing uses the mode.
   */
  public void setReducedDrawMode(int mode) {
    switch (mode) {
      case 0:
      case 1:
      case 2:
        if (mode != this.reducedDrawMode) {
          this.reducedDrawMode = mode;
          if (showingReducedModel) {
            updateView();
          }
        }
        break;
      default:
        throw new IllegalArgumentException("Wrong argument: mode=" + mode);
    }
  }

  public int getReducedDrawMode() {
    return reducedDrawMode;
  }

  public void displayReducedModel(boolean reduced) {
    if (reduced != showingReducedModel) {
      showingReducedModel = reduced;
      updateView();
    }
  }

  public boolean displayingReducedModel() {
    return showingReducedModel;
  }

  /**
   * Takes effect on the next redraw. A value of zero or less disables static reduction.
   */
  public void setMaxStaticReducedLines(int maxStaticLines) {
    maxStaticReducedLines = maxStaticLines;
  }

  public int getMaxStaticReducedLines() {
    return maxStaticReducedLines;
  }

  /**
   * Takes effect on the next redraw. A value of zero or less disables dynamic reduction.
   */
  public void setMaxDynamicReducedObjects(int maxObjects) {
    maxDynamicReducedObjects = maxObjects;
  }

  public int getMaxDynamicReducedObjects() {
    return maxDynamicReducedObjects;
  }

  public void addReducedViewListener(ReducedViewListener2D rvl) {
    // A listener that is already registered is not added again.
    if (!reducedViewListeners.contains(rvl)) reducedViewListeners.add(rvl);
  }

  public void removeReducedViewListener(ReducedViewListener2D rvl) {
    reducedViewListeners.remove(rvl);
  }

  protected void reducedViewHasChanged(int mode) {
    for (Iterator it = reducedViewListeners.iterator(); it.hasNext(); ) {
      ReducedViewListener2D rvl = (ReducedViewListener2D)it.next();
      rvl.drawingModeChanged(view, mode);
    }
  }

  public Component getViewComponent() {
    return comp;
  }

  public void repaint() {
    comp.repaint();
  }

  public Dimension getSize() {
    return comp.getSize();
  }

  /**
   * Is this component valid (meaning: has a model which can be drawn)?
   * May be overwritten by subclasses.
   *
   * @return true if there is at least one model.
   */
  protected boolean hasValidModel() {
    return !preparedModels.isEmpty();
  }

  /**
   * This implements <code>drawModel</code> for a Graphics2D.
   *
   * @param view is the view which may influence how the model is
   * displayed (TrueType fonts, for example).
   * @param graphics defines the <code>Graphics2D</code> to draw on.
   * @param transformation specifies the used {@link Transformation2D} instance.
   * @param progress is an instance of ProgressShower. Can be <code>null</code>.
   */
  protected void drawModel(ViewWithBackground view, Graphics2D graphics, Transformation2D transformation, ProgressShower progress)
  {
    // mode 1: static reduced model, mode 2: dynamic reduced model
    if (!showingReducedModel || (maxStaticReducedLines <= 0 || reducedDrawMode != 1) && (maxDynamicReducedObjects <= 0 || reducedDrawMode != 2)) {
      Cursor previousCursor = comp.getCursor();
      // The wait cursor is restored in finally even if drawing throws.
      comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
        // The count from the last full draw sets the dynamic reduce factor. Reduced draws below do
        // not update it.
        drawnItemCount = 0;
        for (Iterator it = preparedModels.iterator(); it.hasNext();) {
          PreparedModel flatModel = (PreparedModel)it.next();
          drawnItemCount += flatModel.drawModel(view, graphics, transformation, getDrawTTFAntialiased(), progress);
        }
      }
      finally {
        comp.setCursor(previousCursor);
      }
    }
    else {
      boolean dynamicModel = reducedDrawMode == 2; 
      // Dynamic example: 10000 items with limit 2000 gives 6, and before any full draw it gives 1.
      // Static example: 50000 lines with limit 20000 gives 2, and fewer lines than the limit give
      // 0.
      int maxObjects = dynamicModel ?
                       (drawnItemCount / maxDynamicReducedObjects) + 1 :
                       nrLines / maxStaticReducedLines;
      for (Iterator it = preparedModels.iterator(); it.hasNext();) {
        PreparedModel flatModel = (PreparedModel)it.next();
        flatModel.drawModel(view, graphics, transformation, maxObjects, dynamicModel);
      }
    }

    // Inlays are painted after the models on both paths. A controller must be set.
    controller.callInlayModelPainters(graphics, transformation);
  }

  /**
   * This implements <code>drawModel</code> for a ShapeDrawer.
   *
   * @param view is the view which may influence how the model is
   * displayed (TrueType fonts, for example).
   * @param drawer specifies which ShapeDrawer to use.
   * @param transformation specifies the used {@link Transformation2D} instance.
   * @param progress is an instance of ProgressShower. Can be <code>null</code>.
   */
  protected void drawModel(ViewWithBackground view, ShapeDrawer drawer, Transformation2D transformation, ProgressShower progress)
  {
    for (Iterator it = preparedModels.iterator(); it.hasNext();) {
      PreparedModel flatModel = (PreparedModel)it.next();
      flatModel.drawModel(view, drawer, transformation, progress);
    }
    controller.callInlayModelPainters(drawer, transformation);
  }

  /**
   * Always null.
   */
  public Transformation3D getRotationMatrix() {
    return null;
  }

  public ViewTraits getView() {
    return view;
  }

  public Collection getFlatModels() {
    LinkedList list = new LinkedList();
    for (Iterator it = preparedModels.iterator(); it.hasNext();) {
      PreparedModel flatModel = (PreparedModel)it.next();

      // Only models reporting is2D are collected. A FlatPreparedModel adds its FlatModel.
      if (flatModel.is2D()) flatModel.addModelTo(list);
    }
    return list;
  }

  public Collection getNonFlatModels() {
    LinkedList list = new LinkedList();
    for (Iterator it = preparedModels.iterator(); it.hasNext();) {
      PreparedModel flatModel = (PreparedModel)it.next();

      if (!flatModel.is2D()) flatModel.addModelTo(list);
    }
    return list;
  }

  /**
   * Draws immediately with the print transformation instead of keeping a snapshot. Returns false
   * when there is no model or a size is zero or negative.
   */
  public boolean paintTemporary(ShapeDrawer drawer, double sizeX, double sizeY, boolean allLayersOn, int dpi, ProgressShower progress)
  {
    if (hasValidModel())
    {
      // Note: dpi ist not yet used!

      if (sizeX <= 0 || sizeY <= 0)
      {
        return false;
      }

      // get a rectangle to paint on
      Rectangle2D clipArea = new Rectangle2D.Double(0, 0, sizeX, sizeY);

      Matrix3X2 printTransformation = new Matrix3X2(controller.getPrintTransformation(clipArea));

      // calculate LAYERs
      Collection layers = new ArrayList(1024);
      for (Iterator it = preparedModels.iterator(); it.hasNext();)
      {
        PreparedModel model = (PreparedModel)it.next();
        layers.addAll(Arrays.asList(model.getLayers()));
      }

      PrintViewWrapper printView = new PrintViewWrapper(view, allLayersOn, (DxfLAYER[])layers.toArray(new DxfLAYER[layers.size()]));

      // draw background
      drawer.drawShape(clipArea, printView.getBackgroundColor(), true);

      // draw model
      drawModel(printView, drawer, printTransformation, progress);

      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean isShowingBoundingBox() {
    return showBoundingBox;
  }

  public void setShowingBoundingBox(boolean show) {
    showBoundingBox = show;
  }

  /**
   * 'Picks' the the objects contained in the given rectangle.
   * @param rect the rectangle defining the area to be picked
   * @return the pick results of all models which contain picked entries
   */
  public PickResultFileNode[] getPickResult(Rectangle2D rect) {
    Collection nodes = new LinkedList();
    // Picking uses the current screen transformation. Models without hits are left out, so the
    // array may be empty.
    Transformation2D transformation = controller.getTransformation();
    for (Iterator it = preparedModels.iterator(); it.hasNext(); ) {
      PreparedModel flatModel = (PreparedModel)it.next();
      PickResultFileNode pickNode = flatModel.pickAt(rect, view, transformation);
      if (pickNode != null) nodes.add(pickNode);
    }
    return (PickResultFileNode[])nodes.toArray(new PickResultFileNode[nodes.size()]);
  }
}
