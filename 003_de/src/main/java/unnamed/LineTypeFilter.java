/*
 * Matches entities whose resolved line type has the same clash name as a given one. Two stacks,
 * seeded with the document's by-layer line type and default layer, hold the values in effect;
 * enter pushes a node's resolved line type and layer, and leave pops them, so match resolves each
 * node against the last values pushed.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLTYPE;
import de.torrino.dxf.file.LineTypeDefinition2;

import java.util.Stack;

/**
 * A node filter that matches entities with a given line type.
 */
public final class LineTypeFilter implements EntityFilter {

  private final String typeName;
  private final Stack<DxfLAYER> layerStack = new Stack<DxfLAYER>();
  private final Stack<LineTypeDefinition2> blockStack = new Stack<LineTypeDefinition2>();


  public LineTypeFilter(DxfLTYPE lineType) {
    typeName = lineType.getClashName();
    blockStack.push(lineType.getDocument().getByLayerLinetype());
    layerStack.push(lineType.getDocument().getDefaultLayer());
  }

  @Override
  public final MatchResult match(EntityStyle node) {
    LineTypeDefinition2 layerState;
    if ((layerState = findEntry(node)) != null) {
      if (layerState.getClashName().equals(typeName)) {
        return MatchResult.MatchContinue;
      }
    }
    // Both outcomes continue, so this filter never prunes.
    return MatchResult.FailContinue;
  }

  private LineTypeDefinition2 findEntry(EntityStyle node) {
    return node.resolveLineType(blockStack.peek(), layerStack.peek());
  }

  @Override
  public final void enter(EntityStyle node) {
    blockStack.push(findEntry(node));
    DxfLAYER layer = layerStack.isEmpty() ? node.getLayer() : node.resolveLayer(layerStack.peek());
    layerStack.push(layer);
  }

  @Override
  public final void leave() {
    // More leave calls than enter calls pop the seeds, after which peek throws.
    layerStack.pop();
    blockStack.pop();
  }

}
