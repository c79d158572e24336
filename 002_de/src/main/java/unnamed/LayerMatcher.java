/*
 * Matches traversal data whose resolved layer is the same object as the target. onExit pushes the
 * current layer so that nested data resolves against it, and reset pops that layer, so each reset
 * needs an earlier onExit.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;

import java.util.Stack;

public final class LayerMatcher implements TraversalVisitor
{

	private final DxfLAYER targetLayer;

	private final Stack layerStack = new Stack();

	public LayerMatcher(DxfLAYER any)
	{
		targetLayer = any;
	}

	@Override
	public final VisitResult visit(PropertyResolver data)
	{
		final DxfLAYER current = currentLayer(data);
		// Compared by reference, not by equals.
		if (targetLayer == current) return VisitResult.MatchContinue;
		return VisitResult.FailContinue;
	}

	private DxfLAYER currentLayer(PropertyResolver data)
	{
		if (layerStack.isEmpty())
		{
			return data.getLayer();
		}
		// resolve relative to the layer on top of the stack
		return data.resolveLayer((DxfLAYER) layerStack.peek());
	}

	@Override
	public final void onExit(PropertyResolver data)
	{
		layerStack.push(currentLayer(data));
	}

	@Override
	public final void reset()
	{
		layerStack.pop();
	}
}
