package unnamed;

import de.torrino.dxf.file.DxfLAYER;

import java.util.Stack;

/**
 * Description: <br>
 * scoped layer filter
 * 
 */
public final class LayerFilter implements EntityFilter {
	
	/**
	 * current searched layer
	 */
	private final DxfLAYER targetLayer;
	
	/**
	 * Stack of entered scopes.
	 */
	private final Stack layerStack = new Stack();
	
	/**
	 * @param targetLayer layer to match
	 */
	public LayerFilter(DxfLAYER targetLayer) {
		this.targetLayer = targetLayer;
	}

	/**
	 * Matches if the current layer is the target layer.
	 * 
	 * @param context Current context
	 * @return a match result based on current context.
	 */
	@Override
	public final MatchResult match(EntityStyle context) {
		DxfLAYER current = currentLayer(context);
		// Compares by identity, so an equal but different layer object does not match.
		if (targetLayer == current) {
			return MatchResult.MatchContinue;
		}
		return MatchResult.FailContinue;
	}
	
	/**
	 * Method to get current layer at any time.
	 * 
	 * @param context Current context
	 * @return current layer.
	 */
	private DxfLAYER currentLayer(EntityStyle context) {
		// At top level this is the context's own layer. Inside a block, the context resolves
		// against the layer pushed on enter.
		return layerStack.isEmpty() ? context.getLayer() : 
			context.resolveLayer((DxfLAYER) layerStack.peek());
	}

	/**
	 * Does store current layer to stack.
	 * 
	 * @see unnamed.EntityFilter#enter(unnamed.EntityStyle)
	 */
	@Override
	public final void enter(final EntityStyle context) {
		// The resolved layer is pushed so that nested blocks inherit it.
		layerStack.push(currentLayer(context));
	}

	/**
	 * Removes the last stored layer from stack.
	 * 
	 * @see unnamed.EntityFilter#leave()
	 */
	@Override
	public final void leave() {
		// Each leave must follow a matching enter. Popping an empty stack throws
		// EmptyStackException.
		layerStack.pop();
	}
}
