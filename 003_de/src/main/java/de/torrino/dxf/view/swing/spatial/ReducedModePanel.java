/*
 * Labelled combo box that writes the chosen reduce mode to the viewport model. The selected index
 * is used directly as a ReduceMode ordinal, so the three choices follow the ReduceMode value
 * order.
 */
package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.view.standard.spatial.SpatialListener;
import de.torrino.dxf.view.standard.spatial.ViewportModel;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.BasePanel;
import unnamed.DrawingDefaults;
import unnamed.LocalizedLabel;
import unnamed.ReduceMode;
import de.torrino.i18n.swing.RJComboBox;

public final class ReducedModePanel extends BasePanel implements SpatialListener, ItemListener
  {
  private final ViewportModel model;
  private final RJComboBox modeSelector;
  private int lastMode;

  public ReducedModePanel(final ViewportModel model)
    {
    this.model = model;
    final LocalizedLabel lbReducedMode = new LocalizedLabel("lbReducedMode");
    lbReducedMode.setFont(DrawingDefaults.DEFAULT_FONT);

    this.modeSelector = new RJComboBox();
    this.modeSelector.addChoice("ciMoveFull");
    this.modeSelector.addChoice("ciMoveBBox");
    this.modeSelector.addChoice("ciMoveReduced");

    // lastMode starts at the model's current ordinal. The listener is added only after this call,
    // so the initial selection does not write back to the model.
    this.modeSelector.setSelectedIndex(this.lastMode = model.getReduceMode().ordinal());
    this.modeSelector.addItemListener(this);

    model.setRenderSettings(this);

    setLayout(new BorderLayout());
    add(BorderLayout.NORTH, lbReducedMode);
    add(BorderLayout.CENTER, this.modeSelector);
    }

  @Override
  public final void itemStateChanged(final ItemEvent i)
    {
    final int newIndex;
    // Only an index that differs from lastMode reaches the model, so repeated item events for the
    // same selection are ignored.
    if ((newIndex = this.modeSelector.getSelectedIndex()) != this.lastMode)
      {
      // For example, index 2 writes ReduceMode.values()[2], and the same expression stores 2 in
      // lastMode.
      this.model.setReduceMode(ReduceMode.values()[this.lastMode = newIndex]);
      }
    }
  }
