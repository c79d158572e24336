/*
 * A toolbar action that clears the view's panel model when triggered. When the panel model offers
 * a ComboBoxModel, it also places a combo box bound to that model on the toolbar, ahead of the
 * action's own components. On every undo or redo change it recomputes its enabled state from the
 * view's current undo and redo flags, not from the flag passed in.
 */
package de.torrino.dxf.view.swing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import unnamed.DrawingView;
import unnamed.CollectionUtils;

// *-------------------------------------------------------*
//   ModelSelectAction
// *-------------------------------------------------------*

final class ModelSelectAction extends ToolBase
{
  ModelSelectAction(ViewStateFactory factory0, DrawingView view, long mask, String context)
  {
    super(view, 4294967296L, context);
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    view.getPanelModel().clear();
  }

  @Override
  public final void onUndoStateChanged(boolean canUndo)
  {
    updateEnabled();
  }

  @Override
  public final void onRedoStateChanged(boolean canRedo)
  {
    updateEnabled();
  }

  private void updateEnabled()
  {
    // It is enabled when there is no combo model, or when the view can undo or redo; a combo model
    // with neither undo nor redo available disables it.
    setEnabled(view.getPanelModel().getComboBoxModel() == null || view.canUndo() || view.canRedo());
  }

  @Override
  protected final Object clone()
      throws CloneNotSupportedException
  {
    return super.clone();
  }

  /**
   * Erzeugt die Komponenten für die GUI.
   *
   * @param toolBar eine Toolbar zum Einbau (nötig, wg. Layout)
   *
   * @return die Komponenten-Liste
   */

  @Override
  public final JComponent[] addToToolBar(JToolBar toolBar)
  {
    // Any combo box is added to the toolbar first, so it comes before the components that super
    // adds and leads the returned array.
    Collection models = new ArrayList(2);

    ComboBoxModel boxModel = view.getPanelModel().getComboBoxModel();
    if (boxModel != null) {
      JComboBox trackSelectionCombo = createComboBox(boxModel);

      toolBar.add(trackSelectionCombo);

      models.add(trackSelectionCombo);
    }

    models.addAll(CollectionUtils.listOf(super.addToToolBar(toolBar)));

    return (JComponent[]) models.toArray(new JComponent[models.size()]);
  }

  /**
   * Erzeugt die Komponenten für die GUI.
   *
   * @param toolBar eine Toolbar zum Einbau (nötig, wg. Layout)
   *
   * @return die Komponenten-Liste
   */

  @Override
  public final JComponent[] addToToolBar(final JToolBar toolBar, int index)
  {
    Collection models = new ArrayList(2);

    ComboBoxModel boxModel = view.getPanelModel().getComboBoxModel();
    if (boxModel != null) {

      JComboBox trackSelectionCombo = createComboBox(boxModel);

      // The post-increment places the combo at index and shifts super's components one slot right;
      // with index 3, the combo lands at 3 and the rest start at 4.
      toolBar.add(trackSelectionCombo, null, index++);

      models.add(trackSelectionCombo);
    }

    models.addAll(CollectionUtils.listOf(super.addToToolBar(toolBar, index)));

    return (JComponent[]) models.toArray(new JComponent[models.size()]);
  }

  private JComboBox createComboBox(ComboBoxModel boxModel)
  {
    JComboBox trackSelectionCombo;
    trackSelectionCombo = new ModelViewComboBox(this, boxModel);
    // Not editable, so only the model's entries can be chosen; the list shows at most 12 rows, and
    // the box grows to at most 200 by 200 pixels.
    trackSelectionCombo.setEditable(false);
    trackSelectionCombo.setMaximumRowCount(12);
    trackSelectionCombo.setMaximumSize(new Dimension(200, 200));
    return trackSelectionCombo;
  }
}
