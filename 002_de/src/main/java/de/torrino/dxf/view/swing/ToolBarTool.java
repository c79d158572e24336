/*
 * Toolbar action that registers itself with the target view as an undo state listener when built.
 * The undo and redo callbacks do nothing unless a subclass overrides them. Both addToToolBar
 * variants return the single component created for this action.
 */
package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ToolBarControl;

import javax.swing.JComponent;
import javax.swing.JToolBar;

import unnamed.DrawingView;
import unnamed.UndoStateListener;

public abstract class ToolBarTool extends ToolBarAction implements UndoStateListener, ToolBarControl {

  public ToolBarTool(DrawingView target, long event, String resourceKey) {
    super(target, event, resourceKey);
    target.addListener(this);
  }

  @Override
  public void onUndoStateChanged(boolean enabled) {
  }

  @Override
  public void onRedoStateChanged(boolean arm) {
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public JComponent[] addToToolBar(JToolBar toolbar) {
    // JToolBar.add wraps the action in a button, which is returned as the only element.
    return new JComponent[]{toolbar.add(this)};
  }

  @Override
  public JComponent[] addToToolBar(JToolBar toolbar, int hotkey) {
    // Reports the one item inserted.
    return new JComponent[]{addToolBarButton(toolbar, this, hotkey)};
  }
}
