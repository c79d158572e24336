/*
 * Shows the layers of a LayerSource as a checkable Swing tree, with a node per source file,
 * optional folder nodes and a node per layer. setLayerSource swaps the source, builds a
 * DxfTreeModel, restores each node's saved expansion state and only then listens for source
 * changes. Those changes are answered by a RestoreExpansionTask on the event thread. The display
 * flags and colour mapper are package fields, and changing them repaints the tree.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfLAYER;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import unnamed.EdtUtil;
import unnamed.IndexedColor;
import unnamed.LayerChangeListener;
import unnamed.LayerFolder;
import unnamed.LayerSource;

public final class LayerTree extends JTree implements LayerChangeListener {
  LayerSource layerSource;
  boolean showHatchBorders = true;
  boolean showLayerColors = true;
  IndexedColor colorMapper = IndexedColor.getBlack();

  /**
   * Creates a LayerNode per layer under parent and registers each node as a layer listener on the
   * source.
   */
  final void addLayerNodes(LayerSource layers, Iterable layerCollection, DefaultMutableTreeNode parent) {
    for (Object o : layerCollection) {
      final DxfLAYER layer = (DxfLAYER) o;
      final LayerNode layerNode = new LayerNode(this, layer);
      layers.addLayerListener(layerNode);
      parent.add(layerNode);
    }
  }

  final void addFolderNodes(LayerSource layers, Iterable folderCollection, DefaultMutableTreeNode parent) {
    for (Object aFolderCollection : folderCollection) {
      final LayerFolder folder = (LayerFolder) aFolderCollection;
      // A folder with exactly one layer is flattened, so that layer goes straight under parent.
      // Any other count, zero included, gets a CheckableFolderNode with its layers beneath it.
      if (folder.getLayers().size() == 1) {
        this.addLayerNodes(layers, folder.getLayers(), parent);
      } else {
        final CheckableFolderNode node = new CheckableFolderNode(this, folder, (byte) 0);
        parent.add(node);
        this.addLayerNodes(layers, folder.getLayers(), node);
      }
    }
  }

  public LayerTree(final LayerSource source, boolean showHatchBorders, boolean showLayerColors) {
    super((TreeNode) null);
    this.showHatchBorders = showHatchBorders;
    this.showLayerColors = showLayerColors;
    setRootVisible(false);
    setCellRenderer(new CheckRenderer());
    // A click count no user reaches turns off JTree's own click toggling, leaving clicks to
    // ToggleClickListener.
    setToggleClickCount(Integer.MAX_VALUE);
    addMouseListener(new ToggleClickListener(this));
    addTreeExpansionListener(new ExpansionStateListener(this));
    ToolTipManager.sharedInstance().registerComponent(this);
    setLayerSource(source);
  }

  @Override
  public final String getToolTipText(MouseEvent evt) {
    TreePath t;
    // Every node is cast to Checkable and supplies its own tooltip; a point over empty space
    // yields null.
    if ((t = getPathForLocation(evt.getX(), evt.getY())) != null) {
      final Checkable c;
      return (c = (Checkable) t.getLastPathComponent()).getToolTip();
    }
    return null;
  }

  public final void resetLayers() {
    if (layerSource != null) {
      layerSource.resetVisibility();
    }
  }

  public final void showAllLayers() {
    if (layerSource != null) {
      layerSource.setAllVisible(true);
    }
  }

  public final void invertLayers() {
    if (layerSource != null) {
      layerSource.invertVisibility();
    }
  }

  public final void setLayerSource(LayerSource source) {
    // The old source is detached first so it stops notifying this tree.
    if (this.layerSource != null) {
      this.layerSource.removeChangeListener(this);
    }
    this.layerSource = source;
    removeAll();
    if (source != null) {
      final DxfTreeModel model = new DxfTreeModel(this, source);
      setModel(model);
      setShowsRootHandles(model.needsRootHandles());
      // Rows are visited from the last one upward because expanding a row inserts rows below it,
      // while the rows still to visit lie above and keep their indexes. Nodes without saved state
      // are left as the model shows them.
      for (int row = getRowCount() - 1; row >= 0; row--) {
        TreePath t = getPathForRow(row);
        Checkable c = (Checkable) t.getLastPathComponent();
        if (c.hasExpansionState()) {
          if (isCollapsed(row)) {
            if (c.isExpanded()) {
              expandRow(row);
            }
          } else {
            if (!c.isExpanded()) {
              collapseRow(row);
            }
          }
        }
      }
      this.layerSource.addChangeListener(this);
    } else {
      setModel(null);
    }
  }

  @Override
  public final void layersChanged(LayerSource source) {
    EdtUtil.invokeInEventThread(new RestoreExpansionTask(this, source));
  }

  @Override
  protected final void paintComponent(Graphics g) {
    g.setColor(getBackground());
    Rectangle b = getBounds();
    g.fillRect(0, 0, b.width, b.height);
    super.paintComponent(g);
  }

  @Override
  public final void layerChanged(DxfLAYER layer, boolean visible) {
  }

  public final void setDisplayOptions(boolean showHatchBorders, boolean showLayerColors) {
    // Repaints only when a flag actually differs.
    if ((showHatchBorders != this.showHatchBorders) || (showLayerColors != this.showLayerColors)) {
      this.showHatchBorders = showHatchBorders;
      this.showLayerColors = showLayerColors;
      repaint();
    }
  }

  public final void setColorMapping(IndexedColor cm) {
    colorMapper = cm;
    repaint();
  }

  /**
   * With one source, that source's root folder node is the tree root. With several, a synthetic
   * <root> folder over all layers holds one FileNameNode per source. Under each file node, layers
   * go in flat when the source has no folders, and otherwise through addFolderNodes.
   */
  static TreeNode buildNode(LayerTree tree, LayerSource layers) {
    DefaultMutableTreeNode rootNode;
    final String[] sources = layers.getSourceNames();
    if (sources.length == 1) {
      rootNode = new FileNameNode(tree, layers.getRootFolder(sources[0]));
      if (!layers.hasFolders()) {
        tree.addLayerNodes(layers, layers.getRootFolder(sources[0]).getLayers(), rootNode);
      } else {
        tree.addFolderNodes(layers, layers.getFolders(sources[0]), rootNode);
      }
    } else {
      rootNode = new FileNameNode(tree, new LayerFolder("<root>", true, layers.getAllLayers()));
      for (String source : sources) {
        FileNameNode fileNode = new FileNameNode(tree, layers.getRootFolder(source));
        if (!layers.hasFolders()) {
          tree.addLayerNodes(layers, layers.getRootFolder(source).getLayers(), fileNode);
        } else {
          tree.addFolderNodes(layers, layers.getFolders(source), fileNode);
        }
        rootNode.add(fileNode);
      }
    }
    return rootNode;
  }
}
