package unnamed;

import de.torrino.dxf.file.VisibilityResolver;

import java.util.HashMap;

/**
 * Description: <br>
 * Abstract drawing context, holds properties and scale values.
 * 
 */
public abstract class AbstractDrawingContext implements PropertyStore {

	/**
	 * 	property map.
	 */
	private HashMap properties = new HashMap();
	
	/**
	 * Skip draw size.
	 */
	private double skipDrawSize = 0.0;
	
	/**
	 * Skip text height.
	 */
	private double skipTextHeight = 0.0;
	
	/**
	 * Factor used by computeLength, NEGATIVE_INFINITY if not set.
	 */
	private double lineWeightFactor = Double.NEGATIVE_INFINITY;
	
	/**
	 * @see unnamed.PropertyStore#setProperty(String, Object)
	 */
	@Override
	public final void setProperty(String id, Object v) {
		properties.put(id, v);
	}

	/**
	 * @see unnamed.PropertyStore#removeProperty(String)
	 */
	@Override
	public final Object removeProperty(String id) {
		return properties.remove(id);
	}
	
	/**
	 * @param id property id
	 * @return property value
	 */
	private Object getProperty(String id) {
		return properties.get(id);
	}
	
	/**
	 * @see unnamed.StyleContext2#getPropertyOrDefault(String, Object)
	 */
	@Override
	public final Object getPropertyOrDefault(String id, Object def) {
		Object value = getProperty(id);
		// A key stored with a null value looks the same as a missing key and yields def.
		return value != null ? value : def;
	}

	/**
	 * @see unnamed.StyleContext2#getBooleanProperty(String, boolean)
	 */
	@Override
	public final boolean getBooleanProperty(String id, boolean def) {
		// A non-Boolean value stored under id throws ClassCastException here.
		Boolean value = (Boolean) getProperty(id);
		return value != null ? value.booleanValue() : def;
	}

	/**
	 * @see unnamed.StyleContext2#getSkipDrawSize()
	 */
	@Override
	public final double getSkipDrawSize() {
		// Stays 0.0 until setSkipDrawSize is called.
		return skipDrawSize;
	}

	public final void setSkipDrawSize(double skipDrawSize) {
		this.skipDrawSize = skipDrawSize;
	}

	/**
	 * @see unnamed.StyleContext2#getSkipTextHeight()
	 */
	@Override
	public final double getSkipTextHeight() {
		return skipTextHeight;
	}

	/**
	 * @param skipTextHeight skip text height
	 */
	public final void setSkipTextHeight(double skipTextHeight) {
		this.skipTextHeight = skipTextHeight;
	}

	/**
	 * @see unnamed.StyleContext2#computeLength(short)
	 */
	@Override
	public final double computeLength(short unit) {
		// NEGATIVE_INFINITY means unset and is passed through. Example: lineWeightFactor 0.5 and unit 4
		// give 2.0. Setting NEGATIVE_INFINITY unsets it again.
		return (lineWeightFactor != Double.NEGATIVE_INFINITY) ? (lineWeightFactor*unit) : Double.NEGATIVE_INFINITY;
	}

	public final void setLineWeightFactor(double lineWeightFactor) {
		this.lineWeightFactor = lineWeightFactor;
	}

	/**
	 * @see unnamed.StyleContext2#asContext()
	 */
	@Override
	public final VisibilityResolver asContext() {
		// The context serves as its own resolver; resolve comes from the concrete subclass.
		return this;
	}
}
