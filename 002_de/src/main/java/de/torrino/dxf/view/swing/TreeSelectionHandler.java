package de.torrino.dxf.view.swing;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import de.torrino.dxf.file.DxfObjectBase;

/**
 * Listens to tree selection action events in the pick results tree panel.
 */
final class TreeSelectionHandler implements TreeSelectionListener
{
  /**
   * The panel to listen to.
   */
  private PickResultsPanel browser;

  /**
   * Constructor. Sets the panel to listen to.
   * @param browser the pick results panel
   */
  TreeSelectionHandler(PickResultsPanel browser)
  {
    super();
    this.browser = browser;
  }

  public final void valueChanged(TreeSelectionEvent e)
  {
    final TreePath path = e.getNewLeadSelectionPath();
    // A visible root or a removed selection (null lead path) only fires a deselection to the
    // parent; details are shown only while the root is hidden.
    if (!browser.tree.isRootVisible() && path != null)
    {
      // Every tree node is expected to be a DefaultMutableTreeNode holding a ViewNode; any other
      // type throws ClassCastException.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
      ViewNode tn = (ViewNode)node.getUserObject();
      
      if (tn == null)
      {
        browser.detailPanel.clear();
        browser.fireSelection(null);
        return;
      }
      // Show the details of the selected entry
      DxfObjectBase drawing = tn.getDrawing();
      // An entry without a resolver has no drawing. Its details are cleared, but the entry is
      // still reported as selected.
      if (drawing != null)
      {
        browser.detailPanel.show(tn.getFile(), drawing, tn.getEntry().getEntity(), tn.getStyle(), tn.getLayer());
      }
      else
      {
        browser.detailPanel.clear();
      }

      // Notify the parent
      browser.fireSelection(tn.getEntry());

    }
    else
    {
      // Nothing selected. Fire a "deselection".
      browser.fireSelection(null);
    }
  }
}
