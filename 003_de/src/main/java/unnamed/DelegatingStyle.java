/*
 * Wraps another StyleContext2 and forwards every query (colors, filter, lengths, skip sizes,
 * properties, layer visibility) to it unchanged, so a subclass overrides only the answers it
 * alters and inherits the rest.
 */
package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.VisibilityResolver;

import java.awt.Color;

/**
 * Description: <br>
 * a style that hands every query to another style; subclasses override what they change.
 */
public class DelegatingStyle implements StyleContext2 {
	/**
	 * The style all queries go to.
	 */
	private final StyleContext2 delegate;

	/**
	 * @param delegate Delegate style.
	 */
	public DelegatingStyle(StyleContext2 delegate) {
		this.delegate = delegate;
	}

	/**
	 * The resolved layer is passed through as given; any lookup against it happens in the
	 * delegate.
	 */
	public Color getColorFor(Color2 c, DxfLAYER resolvedLayer) {
		return delegate.getColorFor(c, resolvedLayer);
	}

	public Color getDefaultColor() {
		return delegate.getDefaultColor();
	}

	public MarkState getFilter() {
		return delegate.getFilter();
	}

	public double computeLength(short l) {
		return delegate.computeLength(l);
	}

	public double getSkipTextHeight() {
		return delegate.getSkipTextHeight();
	}

	public double getSkipDrawSize() {
		return delegate.getSkipDrawSize();
	}

	public Object getPropertyOrDefault(String id, Object def) {
		return delegate.getPropertyOrDefault(id, def);
	}

	public boolean getBooleanProperty(String id, boolean def) {
		return delegate.getBooleanProperty(id, def);
	}

	/**
	 * Returns the delegate's own resolver, not this wrapper, so a subclass override here is not
	 * seen by callers using the returned context.
	 */
	public VisibilityResolver asContext() {
		return delegate.asContext();
	}

	public Visibility resolve(LayerState l) {
		return delegate.resolve(l);
	}
}
