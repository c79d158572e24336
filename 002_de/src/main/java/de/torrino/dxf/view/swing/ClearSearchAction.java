package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import unnamed.FileEntry;

/**
 * Action to clear the results panel.
 */
final class ClearSearchAction extends de.torrino.gimmicks.swing.ResourcedAction
{
  /**
   * The results panel.
   */
  private PickResultsPanel owner;

  /**
   * Constructor. Sets the panel to clear.
   * @param owner the results panel
   * @param name the action name
   */
  ClearSearchAction(PickResultsPanel owner, String name)
  {
    super(name);
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // Passing null clears the results; the cast selects the FileEntry[] overload of setResults.
    // Every invocation clears, whatever the event.
    owner.setResults((FileEntry[])null);
  }

  public final Object clone() throws CloneNotSupportedException
  {
    de.torrino.gimmicks.swing.ResourcedAction oa = (de.torrino.gimmicks.swing.ResourcedAction)super.clone();
    return oa;
  }
}
