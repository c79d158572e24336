package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;

/**
 * Description: <br>
 * a color style that uses fixed color for all instances.
 * 
 */
public class FixedColorStyle extends DelegatingStyle {
	/**
	 * The fixed color.
	 */
	private final Color color;

	/**
	 * Creates a color style with fixed color.
	 * 
	 * @param delegate Delegate style.
	 * @param color The fixed color this style returns.
	 */
	public FixedColorStyle(StyleContext2 delegate, Color color) {
		super(delegate);
		this.color = color;
	}

	/**
	 * Ignores color and current layer, returns defined color instance.
	 * 
	 * @see unnamed.DelegatingStyle#getColorFor(de.torrino.dxf.file.Color2, de.torrino.dxf.file.DxfLAYER)
	 */
	@Override
	public final Color getColorFor(Color2 unresolvedColor, DxfLAYER layer) {
		// Both arguments are ignored, so every entity on every layer gets this same color. All
		// other queries go to the delegate.
		return color;
	}
}
