package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.flat.FlatModelBackgroundConverter;
import de.torrino.dxf.model.standard.spatial.SpatialModel;
import de.torrino.dxf.model.standard.spatial.SpatialModelBackgroundConverter;
import de.torrino.dxf.view.ErrorDisplay;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.View2D;
import de.torrino.dxf.view.standard.flat.View2DConstants;
import de.torrino.dxf.view.swing.LayerPanelSwing;
import de.torrino.dxf.view.swing.flat.AbstractBasicCombinedPanel2DSwing;
import de.torrino.i18n.swing.RJPanel;
import unnamed.Callback;
import unnamed.Worker;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel with a View3D2DSwing in the center and a layer panel on the east side. The file is
 * converted to a spatial model in the background.
 */
public class SimpleCombinedPanel3D2DSwing extends AbstractBasicCombinedPanel2DSwing implements View2DConstants
{
  /**
   * Created lazily by getView3D2DSwing() and deliberately left without an initializer. An explicit
   * "= null" would run after the super constructor and drop any view created before then.
   */
  private View3D2DSwing view3D2DSwing;

  /**
   * Constructor without a layer visibility manager.
   *
   * @param viewSettingsProvider provides the settings for view and drawing
   * @param errorDisplay         the GUI to display errors
   */
  public SimpleCombinedPanel3D2DSwing(ViewSettingsProvider viewSettingsProvider,
                                      ErrorDisplay errorDisplay)
  {
    this(null, viewSettingsProvider, errorDisplay);
  }

  /**
   * Constructor without a layer visibility manager.
   *
   * @param viewSettingsProvider provides the settings for view and drawing
   * @param errorDisplay         the GUI to display errors
   * @param prependItems         the menu items to be prepended on the PopupMenu
   * @param additionalItems      the menu items to be added to the end on the PopupMenu.
   */
  public SimpleCombinedPanel3D2DSwing(ViewSettingsProvider viewSettingsProvider,
                                      ErrorDisplay errorDisplay,
                                      Collection prependItems,
                                      Collection additionalItems)
  {
    this(null, viewSettingsProvider, errorDisplay, prependItems, additionalItems);
  }

  /**
   * Constructor without a layer visibility manager.
   *
   * @param dxfFile              the file to show
   * @param viewSettingsProvider provides the settings for view and drawing
   * @param errorDisplay         the GUI to display errors
   */
  public SimpleCombinedPanel3D2DSwing(DxfFile dxfFile,
                                      ViewSettingsProvider viewSettingsProvider,
                                      ErrorDisplay errorDisplay)
  {
    this(dxfFile, viewSettingsProvider, errorDisplay, null, null);
  }

  /**
   * Constructor without a layer visibility manager.
   *
   * @param dxfFile              the file to show
   * @param viewSettingsProvider provides the settings for view and drawing
   * @param errorDisplay         the GUI to display errors
   * @param prependItems         the menu items to be prepended on the PopupMenu
   * @param additionalItems      the menu items to be added to the end on the PopupMenu.
   */
  public SimpleCombinedPanel3D2DSwing(DxfFile dxfFile,
                                      ViewSettingsProvider viewSettingsProvider,
                                      ErrorDisplay errorDisplay,
                                      Collection prependItems,
                                      Collection additionalItems)
  {
    // Uses no layer visibility manager, turns scrollbars on, passes this fixed state mask and sets
    // no initial state flags.
    this(dxfFile, null, viewSettingsProvider, errorDisplay, prependItems, additionalItems,
         /*withScrollbars = */ true, 297971946094711L, 0);
  }

  /**
   * Full constructor.
   * @param dxfFile              the file to show
   * @param layerVisibilityManager a layerManager, passed to the super class
   * @param viewSettingsProvider the provider of view customizable values
   * @param errorDisplay         the GUI to display errors
   * @param prependItems         the menu items to be prepended on the PopupMenu
   * @param additionalItems      the menu items to be added to the end on the PopupMenu.
   * @param withScrollbars       flag if there are to be used scrollbars
   * @param stateMask            mask which of the states are changeable by the user
   * @param initialStateFlag     initial flags for initializing the State
   */
  public SimpleCombinedPanel3D2DSwing(DxfFile dxfFile,
                                      SimpleLayerVisibilityManager layerVisibilityManager,
                                      ViewSettingsProvider viewSettingsProvider,
                                      ErrorDisplay errorDisplay,
                                      Collection prependItems,
                                      Collection additionalItems,
                                      boolean withScrollbars, long stateMask, long initialStateFlag)
  {
    super(layerVisibilityManager, viewSettingsProvider, errorDisplay, prependItems, additionalItems,
          withScrollbars, stateMask, initialStateFlag);

    // The view is created here at the latest, after the super constructor has received the
    // scrollbar flag and state values it reads.
    if (prependItems != null) getView3D2DSwing().setPrependItems(prependItems);
    if (additionalItems != null) getView3D2DSwing().setAdditionalItems(additionalItems);

    JPanel eastPanel = new RJPanel(new BorderLayout());

    setLayout(new BorderLayout());

    add(eastPanel, BorderLayout.EAST);
    add(getView3D2DSwing().getDecoratedViewComponent(), BorderLayout.CENTER);

    LayerPanelSwing lp = new LayerPanelSwing(getLayerMgr());
    eastPanel.add(lp, BorderLayout.CENTER);
    lp.setBorder(BorderFactory.createEtchedBorder());
    // Loading starts last, once the view and layout exist. A null file sets the model to null at
    // once.
    setDxfFile(dxfFile);
  }

  /**
   * This method is called to generate the internal model from the file. It creates a separate background
   * worker, which sets the converted model when the conversion is finished, or shows the error if it failed.
   *
   * @param dxfFile       the dxfFile to load. If null, the model will be set to null
   * @param knockOfListener an extra Callback to be installed. May be null.
   */
  public void setDxfFile(DxfFile dxfFile, Callback knockOfListener)
  {
    if (dxfFile != null)
    {
      // Both listeners are registered before convertInBackground() is called, so they are in place
      // whenever the conversion finishes.
      SpatialModelBackgroundConverter startTransformation;
      (
              startTransformation = new SpatialModelBackgroundConverter(dxfFile)
      ).addListener(new Callback() {
        public final void call(Worker worker)
        {
          try
          {
            // rethrow() surfaces a conversion failure. That failure, a failing cast or a failing
            // setModel all go to the error display, and no model is set.
            worker.rethrowFailure();
            setModel(((SpatialModelBackgroundConverter)worker).getModel());
          }
          catch (Throwable throwable)
          {
            getErrorDisplay().showError(throwable);
          }
        }
      });
      // The caller's listener is added after the one that sets the model.
      if (knockOfListener != null) startTransformation.addListener(knockOfListener);
      startTransformation.convertInBackground();
    }
    else setModel((SpatialModel)null);
  }


  /**
   * Sets the spatial model of this view<br>
   * The modelDrawerArea and the layerManager are updated.
   *
   * @param newModel the modell to be loaded
   */
  public synchronized void setModel(SpatialModel newModel)
  {
    // Because the method is synchronized, two concurrent calls cannot interleave between updating
    // the layer manager and updating the view. The layer manager is always updated first.
    getLayerMgr().setModel(newModel);
    getView2D().setModel(newModel);
  }


  /**
   * @return the View that contains the models
   */
  public View3D2DSwing getView3D2DSwing()
  {
    // Lazy and unsynchronized. It reads the scrollbar flag and state values, so it must not run
    // before those getters return the intended values.
    if (view3D2DSwing == null)
    {
      view3D2DSwing = new View3D2DSwing(getLayerMgr(), getViewSettingsProvider(), isWithScrollbars(), getStateMask(), getInitialStateFlag());
    }
    return view3D2DSwing;
  }

  /**
   * @return the component which actually handles the drawing
   */
  public View2D getView2D()
  {
    // Returns the same object as getView3D2DSwing(), so both names reach one view.
    return getView3D2DSwing();
  }


}
