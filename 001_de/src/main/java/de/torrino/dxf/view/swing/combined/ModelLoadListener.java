package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.MinimalistLayerVisibilityInitiate;
import de.torrino.dxf.model.standard.spatial.DrawAble3D;
import de.torrino.dxf.model.standard.spatial.WireframeModel;
import de.torrino.dxf.view.ErrorDisplay;
import de.torrino.dxf.view.MultiFileLayerVisibilityManager;
import de.torrino.dxf.view.standard.flat.View2DConstants;
import de.torrino.dxf.view.swing.spatial.View3DSwing;
import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;
import unnamed.Callback;
import unnamed.Worker;

import java.util.Iterator;

/**
 * This is a listener to be notified when a model has been loaded and converted.
 * It adds the model to the view of its display, creating or replacing
 * the view where necessary.
 */
final class ModelLoadListener implements Callback {
  /**
   * Constructs a new listener with a view and a status-display.
   *
   * @param view            The owner of this listener.
   * @param forceThreeD    A flag indicating, that a 3D view should used (this doesn't force a new view).
   * @param listener        An optional listener which wants to receive the loaded and
   *                        converted model.
   * @param errorDisplay  an optional error display, if loading the model failed.
   */
  ModelLoadListener(MultiFileModelDisplay view, boolean forceThreeD, Callback listener, ErrorDisplay errorDisplay) {
    this.view        = view;
    this.forceThreeD = forceThreeD;
    this.listener    = listener;
    this.errorDisplay = errorDisplay;
  }

  /**
   * Called when the worker has finished loading and converting.
   *
   * @param worker    The worker which did the loading and conversions.
   */
  public final void call(Worker worker) {
    // Rethrowing first routes any load or conversion failure into the catch block below.
    try {
      /*
       * Rethrows any exception that occured in the worker.
       */
      worker.rethrowFailure();
      /*
       * Load and Converting of a model is done.
       * Now set up the view.
       */
      MultiFileModelDisplay.ModelLoadWorker modelLoadWorker = (MultiFileModelDisplay.ModelLoadWorker) worker;
      MultiFileModelDisplay.ModelLoadWorker worker1 = modelLoadWorker;
      MultiFileModelDisplay.ModelLoadWorker worker2 = modelLoadWorker;
      WireframeModel model = (WireframeModel) worker2.wireframeModel;
      // view feature flags; bit 0x40 is cleared when picking is disabled
      long state2d = 297971946094711L;
      long state3d = 284777806758015L;
      // Only with picking enabled does the model get its source file attached.
      if (view.settingsProvider.isPickingEnabled()) {
        model.setDxfFile(worker1.loadedFile);
      }
      else {
        state2d &= ~0x40L;
        state3d &= ~0x40L;
      }
      int numLines = 0;
      BoundingBox bounds = new BoundingBox();
      DrawAble3D draw3D = model.getDrawAbleRoot();
      // Without a drawable root the bounds stay invalid, and the file is rejected as empty below.
      if (draw3D != null) {
        numLines = draw3D.calcBounds(MinimalistLayerVisibilityInitiate.INSTANCE, bounds, Transformation3D.IDENTITY, model.getDefaultLayer(), false);
      }
      // The exception lands in the catch block. An empty file is reported but never added to
      // fileInfos or the view.
      if (!bounds.isValid()) {
        /*
         * No valid bounding-box: the model is empty.
         */
        throw new DxfFileException("err!EmptyModel1", new Object[]{worker1.loadedFile.getFileName()});
      }
      Vector3D diff = bounds.getMaximalCorner().minus(bounds.getMinimalCorner());
      view.fileInfos.add(new MultiFileModelDisplay.FileInfo(worker1.loadedFile, model, bounds, numLines));

      String additionalTitle = null;
      // The first successful file picks the view type. It is 3D when the display forces it. It is
      // 2D only when neither flag forces 3D and the model is flat: |dz| divided by the x/y
      // diagonal is below FLAT_EPSILON. For example, dx=3 and dy=4 allow |dz| < 5e-6. Zero x/y
      // extent always gives 3D.
      if (view.view == null) {
        view.layerVisibilityManager = new MultiFileLayerVisibilityManager(model);
        String title = null;
        if (view.forceThreeD) {
          additionalTitle = " (3D)";
          View3DSwing view3D = new View3DSwing(view.layerVisibilityManager, view.settingsProvider, worker1.reporter, state3d, 0);
          view3D.setPrependItems(view.prependItems);
          view3D.setAdditionalItems(view.additionalItems);
          view3D.setModel(model);
          view3D.getModelController3D().addPickListener(view);
          view3D.getModelController3D().setWheelDirectionMode(view.settingsProvider.isInvertingMouseWheel());
          view.view = view3D;
        }
        else if (!view.forceThreeD && !forceThreeD && (new Vector2D(diff).length() != 0.0) && (Math.abs(diff.z/(new Vector2D(diff).length())) < MultiFileModelDisplay.FLAT_EPSILON)) {
            // nur x/y einheiten, die z-Koordinaten sind 0
            additionalTitle = " (2D)";
            View3D2DSwing view3D2D = new View3D2DSwing(view.layerVisibilityManager, view.settingsProvider, true, state2d, 0);
            view3D2D.setPrependItems(view.prependItems);
            view3D2D.setAdditionalItems(view.additionalItems);
            view3D2D.setModel(model);
            view3D2D.getModelController2D().addPickListener(view);
            view3D2D.getModelController2D().setWheelDirectionMode(view.settingsProvider.isInvertingMouseWheel());
            view.view = view3D2D;
        }
        else {
          additionalTitle = " (3D)";
          View3DSwing view3D = new View3DSwing(view.layerVisibilityManager, view.settingsProvider, worker1.reporter, state3d, 0);
          view3D.setPrependItems(view.prependItems);
          view3D.setAdditionalItems(view.additionalItems);
          view3D.setModel(model);
          view3D.getModelController3D().addPickListener(view);
          view3D.getModelController3D().setWheelDirectionMode(view.settingsProvider.isInvertingMouseWheel());
          view.view = view3D;
        }
        String shortenedFileName = MultiFileModelDisplay.shortenName(worker1.loadedFile.getFileName());
        title = shortenedFileName + additionalTitle;
        // Reports the short file name plus " (2D)" or " (3D)" to property listeners.
        view.firePropertyChangeEvent(MultiFileModelDisplay.PROPERTY_TITLE, null, title);
        view.add(view.view.getDecoratedViewComponent(), "models");
      }
      else {
        // Later files keep the 2D view only while they are flat too. The per-call forceThreeD is
        // not consulted here. Otherwise the 2D view is replaced by a 3D view loaded with the
        // models from fileInfos plus this one.
        if (view.view instanceof View3D2DSwing) {
          View3D2DSwing view3D2D = (View3D2DSwing) view.view;
          if (!view.forceThreeD && (new Vector2D(diff).length() != 0.0) && (Math.abs(diff.z/(new Vector2D(diff).length())) < MultiFileModelDisplay.FLAT_EPSILON)) {
            // nur x/y einheiten, die z-Koordinaten sind 0
            view3D2D.addModel(model, View2DConstants.X_Y_VIEW);
          }
          else {
            View3DSwing view3D = new View3DSwing(view.layerVisibilityManager, view.settingsProvider, worker1.reporter, state3d, 0);
            view3D.setPrependItems(view.prependItems);
            view3D.setAdditionalItems(view.additionalItems);
            view3D.getModelController3D().addPickListener(view);
            view3D.getModelController3D().setWheelDirectionMode(view.settingsProvider.isInvertingMouseWheel());
            Iterator infoEnum = view.fileInfos.iterator();
            while (infoEnum.hasNext()) {
              MultiFileModelDisplay.FileInfo info = (MultiFileModelDisplay.FileInfo) infoEnum.next();
              if (info.getModel() != model) {
                view3D.addModel(info.getModel());
              }
            }
            view3D.addModel(model);
            // The old component is removed before the replacement is added under the same "models"
            // name.
            view.remove(view.view.getDecoratedViewComponent());
            view.view = view3D;
            view.add(view.view.getDecoratedViewComponent(), "models");
          }
        }
        else {
          // Once 3D, the view never returns to 2D. Any later model is simply added.
          View3DSwing view3D = (View3DSwing) view.view;
          view3D.addModel(model);
        }
      }
      // The caller's listener is told only on success, after the view already shows the model.
      if (listener != null) {
        listener.call(worker);
      }
      // Dropped so the next showStatistics rebuilds it including this file.
      if (view.statisticsPanel != null) {
        view.remove(view.statisticsPanel);
        view.statisticsPanel = null;
      }
    }
    catch (Throwable error) {
      /*
       * The worker did a bad job and throwed an exception.
       */
      MultiFileModelDisplay.ModelLoadWorker worker1 = (MultiFileModelDisplay.ModelLoadWorker) worker;
      // Failures, including the empty-model error, go to this file's reporter and, if given, to
      // the error display.
      worker1.reporter.errorOccured(error);
      if (errorDisplay != null) {
        errorDisplay.showError(error);
      }
    }
    // Reached after success and failure alike. The view switches only when every registered
    // reporter is finished. If no file succeeded there is no "models" card and the show does
    // nothing.
    if (view.reporterPanel.isFinished()) {
      /*
       * If this result was the last one to arrive, switch to the model display.
       */
      view.cardLayout.show(view, "models");
    }
  }

  private boolean forceThreeD;
  private Callback listener;
  private ErrorDisplay errorDisplay;
  private MultiFileModelDisplay view;
}
