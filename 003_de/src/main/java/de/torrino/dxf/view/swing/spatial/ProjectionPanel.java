package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.view.standard.spatial.SpatialController;
import de.torrino.dxf.view.swing.SearchToolBar;
import de.torrino.i18n.I18n;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JPanel;

import de.torrino.i18n.swing.RJComboBox;

/**
 * Toolbar with decorations, a view selector, angle and back clip settings, and two sliders. The
 * front slider sits above the back slider.
 */
public final class ProjectionPanel extends JPanel
  {
  /** Displays the front depth area. */
  final ProjectionWidget frontSlider;
  /** Displays the back depth area. Located below {@link #frontSlider}. */
  final ProjectionWidget backSlider;
  /** Container for the sliders. */
  final Box sliderBox;

  /** Projection settings. */
  private final ViewAnglePanel projectionSettings;
  /** Scene settings. */
  private final BackClipCheckBox sceneSettings;
  /** View selector. */
  final RJComboBox viewSelector;

  /** The toolbar containing all buttons and selectors. */
  private final SearchToolBar toolBar;
  /** number of added tools in the toolbar */
  private int toolCount = 0;

  static
    {
    // The resource base is registered once at class load so the keys used by this panel can be
    // resolved.
    I18n.addAppResourceBase("de.torrino.dxf.view.swing.spatial.ViewSwingSpatialResourceBundle");
    }

  public ProjectionPanel()
    {
    super(new BorderLayout());

    this.toolBar = new SearchToolBar();
    this.toolBar.setFloatable(true);
    this.toolBar.addSeparator();

    this.viewSelector = new RJComboBox();
    this.viewSelector.addChoice("pmpViewBoth");
    this.viewSelector.addChoice("pmpViewTop");
    this.viewSelector.addChoice("pmpViewLeft");
    this.viewSelector.addItemListener(new ViewModeListener(this));
    this.viewSelector.setSelectedIndex(0);
    this.toolBar.add(this.viewSelector);

    this.projectionSettings = new ViewAnglePanel();
    this.toolBar.add(this.projectionSettings);

    this.sceneSettings = new BackClipCheckBox();
    this.toolBar.add(this.sceneSettings);

    this.add(this.toolBar, BorderLayout.NORTH);

    this.sliderBox = Box.createVerticalBox();
    this.frontSlider = new ProjectionWidget(false);
    this.sliderBox.add(this.frontSlider);

    this.backSlider = new ProjectionWidget(true);
    this.sliderBox.add(this.backSlider);

    this.add(this.sliderBox, BorderLayout.CENTER);
    }

  public final void setSpatial(final SpatialController view)
    {
    // Decorations are always inserted at index 0 up to toolCount, so removing index 0 toolCount
    // times drops exactly them and leaves the fixed items that follow.
    while (this.toolCount > 0)
      {
      this.toolBar.remove(0);
      this.toolCount--;
      }
    this.toolBar.clearComponents();
    // A null view leaves no decorations, and null is passed on to every settings component and
    // slider.
    if (view != null)
      {
      for (final Object decoration : view.getDecorations())
        {
        // insertItem may add several components for one decoration. Adding the array length keeps
        // toolCount in step for the next removal.
        this.toolCount += this.toolBar.insertItem(this.toolCount, decoration).length;
        }
      }

    this.projectionSettings.setProjection(view);
    this.sceneSettings.setManipulator(view);

    this.frontSlider.setManipulator(view);
    this.backSlider.setManipulator(view);
    }

  /**
   * Shows the sliders that match the selected view mode:
   * index 1 shows the front slider only, index 2 the back slider only, otherwise both.
   *
   * @param panel the panel to update
   */
  static void updateSliderVisibility(final ProjectionPanel panel)
    {
    // The index follows the addChoice order: 0 both, 1 top, 2 left.
    switch (panel.viewSelector.getSelectedIndex())
      {
      case 1:
        panel.frontSlider.setVisible(true);
        panel.backSlider.setVisible(false);
        break;
      case 2:
        panel.frontSlider.setVisible(false);
        panel.backSlider.setVisible(true);
        break;
      default:
        panel.frontSlider.setVisible(true);
        panel.backSlider.setVisible(true);
        break;
      }
    // Invalidating makes the box lay itself out again after the visibility change.
    panel.sliderBox.invalidate();
    panel.sliderBox.repaint();
    }
  }
