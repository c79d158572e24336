package unnamed;

public interface Counter
{
	// creates both marker implementations when the interface is initialized
	boolean INITIALIZED = initialize();

	/**
	 * Always returns true; its only effect is constructing both marker instances once.
	 */
	static boolean initialize()
	{
		new PrimaryFileMarker();
		new SecondaryFileMarker();
		return true;
	}

	public void addValue(int amount);
	
	public void add(Counter elem);
	
	public void increment();
	
	public void decrement();
	
	public int getValue();
	
	public void setValue(int value);
}
