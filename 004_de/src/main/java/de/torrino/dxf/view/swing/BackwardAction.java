/*
 * Steps the owning tree panel one entry back in its shared selection history, selecting and
 * revealing the earlier path while the owner's navigating flag is raised.
 */
package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

/**
 * Backward action.
 */
final class BackwardAction
    extends ResourcedAction
{
  private DxfStructureTreePanel owner;

  BackwardAction(final DxfStructureTreePanel owner, final String resName)
  {
    super(resName);
    this.owner = owner;
  }


  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    // Index 0 is the oldest entry and -1 an empty history, so in both cases nothing happens.
    if (owner.historyIndex > 0)
    {
      owner.navigating = true;
      try
      {
        owner.tree.setSelectionPath((TreePath)owner.history.get(--owner.historyIndex));
        owner.tree.scrollPathToVisible((TreePath)owner.history.get(owner.historyIndex));
      }
      finally
      {
        owner.navigating =false;
      }
    }
  }


  @Override
  protected final Object clone()
      throws CloneNotSupportedException
  {
    return super.clone();
  }
}
