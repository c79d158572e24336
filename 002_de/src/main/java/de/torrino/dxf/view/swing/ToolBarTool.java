package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ToolBarItem;

import javax.swing.JToolBar;

import unnamed.ToolStateListener;
import unnamed.ViewHost;

/**
 * Registers itself as a tool listener of its view on construction. The state callbacks do nothing
 * by default.
 */
public abstract class ToolBarTool extends ToolBarAction implements ToolStateListener, ToolBarItem {

  public ToolBarTool(ViewHost target, long event, String resourceKey) {
    super(target, event, resourceKey);
    target.addToolListener(this);
  }

  @Override
  public void setStateEnabled(boolean enabled) {
  }

  @Override
  public void setArmed(boolean arm) {
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public void addToToolBar(JToolBar toolbar) {
    toolbar.add(this);
  }

  @Override
  public int insertIntoToolBar(JToolBar toolbar, int hotkey) {
    addAt(toolbar, this, hotkey);
    // Reports that one item was inserted.
    return 1;
  }
}
