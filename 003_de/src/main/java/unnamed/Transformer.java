package unnamed;

/**
 * Description: <br>
 * transforms bounds
 * 
 */
public interface Transformer {
	
	/**
	 * Transforms given bounds. 
	 * 
	 * @param original The original bounds
	 * @return The transformed bounds
	 */
	public Bounds transform(Bounds original);
}
