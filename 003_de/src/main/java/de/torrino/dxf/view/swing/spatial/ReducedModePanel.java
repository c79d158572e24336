package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.view.standard.spatial.SpatialListener;
import de.torrino.dxf.view.standard.spatial.ViewportModel;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.BasePanel;
import unnamed.HeaderLabel;
import unnamed.ReduceMode;
import unnamed.ViewSelector;

public final class ReducedModePanel extends BasePanel implements SpatialListener, ItemListener
  {
  private final ViewportModel model;
  private final ViewSelector modeSelector;
  private int lastMode;

  public ReducedModePanel(final ViewportModel model)
    {
    this.model = model;
    final HeaderLabel lbReducedMode = new HeaderLabel("lbReducedMode");
    lbReducedMode.setFont(this.font);

    this.modeSelector = new ViewSelector();
    this.modeSelector.addResourceItem("ciMoveFull");
    this.modeSelector.addResourceItem("ciMoveBBox");
    this.modeSelector.addResourceItem("ciMoveReduced");

    // Selector items follow ReduceMode ordinal order, so an index maps straight to a mode.
    // lastMode records the index the model currently holds.
    this.modeSelector.setSelectedIndex(this.lastMode = model.getReduceMode().ordinal());
    // The listener is added after the initial selection, so setting it does not write back to the
    // model.
    this.modeSelector.addItemListener(this);

    model.addListener(this);

    setLayout(new BorderLayout());
    add(BorderLayout.NORTH, lbReducedMode);
    add(BorderLayout.CENTER, this.modeSelector);
    }

  @Override
  public final void itemStateChanged(final ItemEvent i)
    {
    final int newIndex;
    // Item events arrive for both deselection and selection. Comparing with lastMode writes the
    // model only once per actual change.
    if ((newIndex = this.modeSelector.getSelectedIndex()) != this.lastMode)
      {
      this.model.setReduceMode(ReduceMode.values()[this.lastMode = newIndex]);
      }
    }
  }
