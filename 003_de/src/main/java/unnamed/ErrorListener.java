package unnamed;

/**
 * Description: <br>
 * interface to be implemented by objects that are registered as error listeners
 * 
 */
public interface ErrorListener {
	
	/**
	 * handle error condition.
	 * 
	 * @param t thrown problem class
	 */
	public void onError(Throwable t);
}
