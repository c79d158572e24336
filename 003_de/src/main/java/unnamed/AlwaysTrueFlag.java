package unnamed;

/**
 * an implementation whose closed flag is always true.
 */
final class AlwaysTrueFlag extends PathBase {

	/**
	 * creates the default always true flag.
	 */
	public AlwaysTrueFlag() {
	  super();
	}

	/**
	 * creates the always true flag with the given initial size
	 * @param size
	 */
	public AlwaysTrueFlag(int size) {
	  super(size);
	}
	
	/**
	 * clones the contents of the other flag
	 * 
	 * @param flag
	 */
	private AlwaysTrueFlag(PathBase flag) {
	  super(flag);
	}

	@Override
	public final boolean isClosed() {
	  // Constant true, whatever was copied or set.
	  return true;
	}

	@Override
	public final Object clone() {
	  // Builds a new instance through the private copy constructor instead of calling
	  // Object.clone.
	  return new AlwaysTrueFlag(this);
	}


}
