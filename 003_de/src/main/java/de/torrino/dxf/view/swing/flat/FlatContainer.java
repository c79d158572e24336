/*
 * Supplies the parts of a flat drawing view to ComponentView: one lazily created FlatView,
 * vertical and horizontal scroll bars for the east and south range controls, a BasePanel and a
 * ViewportController. getComponent puts a SearchToolBar above the built component whenever the
 * viewer implements SearchToolBarModel.
 */
package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.swing.SearchToolBar;
import de.torrino.dxf.view.swing.SearchToolBarModel;
import de.torrino.gimmicks.swing.ScrollBarSwing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import unnamed.AbstractDrawingView;
import unnamed.ComponentView;
import unnamed.DisplaySettings;
import unnamed.DrawingController;
import unnamed.LayerGroupSource;
import unnamed.BasePanel;
import unnamed.RangeAdjustable;
import unnamed.ViewportController;

/**
 * Component container for a flat view.
 */
public class FlatContainer extends ComponentView
{
  private FlatView view;

  public FlatContainer(LayerGroupSource source, DisplaySettings settings, boolean fancyGui)
  {
    super(source, settings, fancyGui);
  }

  @Override
  public final AbstractDrawingView getDrawingView() {
    // The view is created on first request, and the same instance is returned after that.
    if (view == null)
      view = new FlatView(this);
    return view;
  }

  @Override
  protected final RangeAdjustable createEastPanel() {
    return new ScrollBarSwing(SwingConstants.VERTICAL);
  }

  @Override
  protected final RangeAdjustable createSouthPanel() {
    return new ScrollBarSwing(SwingConstants.HORIZONTAL);
  }

  @Override
  protected final Container createPanel(LayoutManager lm) {
    return new BasePanel(lm);
  }

  @Override
  protected ViewportController createViewer(AbstractDrawingView pvi, RangeAdjustable ra1, RangeAdjustable ra2) {
    return new ViewportController(pvi, ra1, ra2);
  }

  /**
   * Returns the container.
   */
  @Override
  public final Component getComponent() {
    final Component comp = buildComponent();
    final DrawingController viewer = getViewer();
    if (viewer instanceof SearchToolBarModel) {
      // A Swing component can have only one parent, so once it has been wrapped, that existing
      // parent is returned rather than a second panel that would take the component away from the
      // first.
      if (comp.getParent() == null) {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(comp, BorderLayout.CENTER);
        panel.add(new SearchToolBar((SearchToolBarModel)viewer), BorderLayout.NORTH);
        return panel;
      }
      return comp.getParent();
    } else {
      return comp;
    }
  }
}
