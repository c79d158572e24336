package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfSettings;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.view.ErrorDisplay;
import de.torrino.dxf.view.MultiFileLayerVisibilityManager;
import unnamed.DrawingDefaults;
import de.torrino.dxf.view.standard.BasicView;
import de.torrino.dxf.view.standard.BasicViewWithBackground;
import de.torrino.dxf.view.standard.PrintableSnapshot;
import de.torrino.dxf.view.standard.View;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.ModelPositionListener2D;
import de.torrino.dxf.view.swing.LayerPanelSwing;
import de.torrino.dxf.view.swing.PopupMenuProvider;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.i18n.swing.RJPanel;
import de.torrino.i18n.swing.RJSplitPane;
import unnamed.Callback;
import unnamed.Worker;

import java.awt.BorderLayout;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Split pane with the tabbed views on the left and a layer panel on the right. The layer panel
 * follows the layer manager of the active tab.
 */
public class TabbedMultiCombinedPanelSwing extends RJSplitPane implements ErrorDisplay, DrawingDefaults
{
  private TabbedViewPanelSwing tabbedViewPanel;
  private LayerPanelSwing layerPanel;
  private PopupMenuProvider.DefaultPopMenuProviderClient popupMenuClient =
          new PopupMenuProvider.DefaultPopMenuProviderClient();
  private final ErrorDisplay errorDisplay;

  public TabbedMultiCombinedPanelSwing(ErrorDisplay errorDisplay,
                                       ViewSettingsProvider viewSettingsProvider,
                                       Collection prependItems,
                                       Collection additionalItems)
  {
    super(JSplitPane.HORIZONTAL_SPLIT);
    this.errorDisplay = errorDisplay;
    // Empty manager shown only until the tab selection changes or a load finishes.
    MultiFileLayerVisibilityManager layerMgr = new MultiFileLayerVisibilityManager(null);

    tabbedViewPanel = new TabbedViewPanelSwing(viewSettingsProvider, errorDisplay,
                                               prependItems, additionalItems);
    RJPanel rightPanel = new RJPanel(new BorderLayout());
    rightPanel.setLayout(new BorderLayout());
    rightPanel.add((layerPanel = new LayerPanelSwing(layerMgr)), BorderLayout.CENTER);
    setRightComponent(rightPanel);
    setLeftComponent(tabbedViewPanel);
    tabbedViewPanel.addChangeListener(new ChangeListener()
    {
      public final void stateChanged(ChangeEvent e)
      {
        // With no active tab, the layer panel is cleared.
        BasicView view;
        if ((view = tabbedViewPanel.getActiveView()) != null)
        {
          layerPanel.setLayerVisibilityManager(view.getLayerVisibilityManager());
        }
        else
        {
          layerPanel.setLayerVisibilityManager(null);
        }
      }
    });
    addMouseListener(popupMenuClient);
    setContinuousLayout(true);
    // On resize, all extra width goes to the tabs and the layer panel keeps its size. Continuous
    // layout redraws both sides while the divider is dragged.
    setResizeWeight(1D);
  }

  /**
   * Adds a new {@link de.torrino.dxf.file.DxfFile} to a new Tab, or to the selected one.<br>
   * The file is loaded in the background, so the method may return while the file is still being loaded.
   *
   * @param filename        the file to be loaded
   * @param dxfSettings     the settings to load the file
   * @param addToSelectedTab flag if the file joins the drawings of the selected tab, as the frame's
   *                        Add passes it; with no tab selected it gets a new one.
   */
  public void addDxfFile(final String filename, DxfSettings dxfSettings, boolean addToSelectedTab)
  {
    // Loading ends after this method returns, so the layer panel is synced again when the load
    // worker knocks off.
    tabbedViewPanel.addDxfFile(filename, dxfSettings, addToSelectedTab, new Callback() {
      public final void call(Worker worker)
      {
        BasicView view;
        if ((view = tabbedViewPanel.getActiveView()) != null)
        {
          layerPanel.setLayerVisibilityManager(view.getLayerVisibilityManager());
        }
        else
        {
          layerPanel.setLayerVisibilityManager(null);
        }
      }
    });
  }

  /**
   * @return the active view
   * @see TabbedViewPanelSwing#getActiveView()
   */
  public View getActiveView()
  {
    return tabbedViewPanel.getActiveView();
  }

  /**
   * Closes the active view
   *
   * @see TabbedViewPanelSwing#closeActiveView()
   */
  public void closeActiveView()
  {
    tabbedViewPanel.closeActiveView();
  }


  /**
   * Prints the active view
   *
   * @param graphics2D              the drawer to draw on
   * @param printableArea           the area to print the model to
   * @param skipInvisibleBackground passed to {@link TabbedViewPanelSwing#printActiveView}
   * @param progressShower          an interface to the component showing the progress
   */
  public void printView(ShapeDrawer graphics2D, Rectangle2D printableArea, boolean skipInvisibleBackground,
                        ProgressShower progressShower)
  {
    tabbedViewPanel.printActiveView(graphics2D, printableArea, skipInvisibleBackground, progressShower);
  }

  public PrintableSnapshot getPrintableSnapshot(Rectangle2D printableArea, boolean skipInvisibleBackground)
  {
    BasicViewWithBackground v;
    // Returns null when there is no active view.
    if ((v = tabbedViewPanel.getActiveView()) != null)
    {
      return v.getPrintableSnapshot(printableArea, skipInvisibleBackground);
    }
    return null;
  }

  public void setPopupMenuProvider(PopupMenuProvider popupMenuProvider)
  {
    // Both this split pane and the tab panel get the provider, so the menu is offered on either.
    this.popupMenuClient.setProvider(popupMenuProvider);
    this.tabbedViewPanel.setPopupMenuProvider(popupMenuProvider);
  }

  public String getActiveFilename()
  {
    int index;
    // A negative index means no tab is selected. Otherwise the selected tab's title is returned as
    // the file name.
    if ((index = tabbedViewPanel.getSelectedIndex()) >= 0) return tabbedViewPanel.getTitleAt(index);
    return null;
  }

  public void showError(Throwable throwable)
  {
    // Errors are forwarded to the errorDisplay given to the constructor, which must not be null.
    errorDisplay.showError(throwable);
  }

  public void showError(String string)
  {
    errorDisplay.showError(string);
  }

  public TabbedViewPanelSwing getTabbedViewPanelSwing()
  {
    return tabbedViewPanel;
  }

  public boolean isAlwaysUsing3D()
  {
    return tabbedViewPanel.isAlwaysUsing3D();
  }

  public void setAlwaysUsing3D(boolean order)
  {
    tabbedViewPanel.setAlwaysUsing3D(order);
  }

  public void setModelPositionListener(ModelPositionListener2D listener)
  {
    tabbedViewPanel.setModelPositionListener(listener);
  }

  public void showCurrentLog()
  {
    tabbedViewPanel.showCurrentLog();
  }

  public void showCurrentStatistics()
  {
    tabbedViewPanel.showCurrentStatistics();
  }

  public void setDxfFileLoader(DxfFileLoader order)
  {
    tabbedViewPanel.setDxfFileLoader(order);
  }
}
