package unnamed;

import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.VisibilityResolver;

/**
 * Description: <br>
 * uses visibility resolving method of delegate object
 * 
 */
public final class DelegatingVisibility extends LayerStyle2 {
	/**
	 * Defines delegate resolver.
	 */
	private VisibilityResolver delegate;

	/**
	 * @param delegate Delegate resolver.
	 */
	public DelegatingVisibility(VisibilityResolver delegate) {
		this.delegate = delegate;
	}

	/**
	 * @see de.torrino.dxf.file.VisibilityResolver#resolve(de.torrino.dxf.file.LayerState)
	 */
	@Override
	public final Visibility resolve(LayerState layerState) {
		// Visibility is decided entirely by the delegate; this class adds no rule of its own.
		return delegate.resolve(layerState);
	}
}
