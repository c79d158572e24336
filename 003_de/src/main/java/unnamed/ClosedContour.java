package unnamed;

/**
 * an implementation whose closed flag is always true.
 */
final class ClosedContour extends PathBase {

	/**
	 * creates the default closed contour.
	 */
	public ClosedContour() {
	  super();
	}

	/**
	 * creates the closed contour with the given initial size
	 * @param size
	 */
	public ClosedContour(int size) {
	  super(size);
	}
	
	/**
	 * clones the contents of the other contour
	 * 
	 * @param contour
	 */
	private ClosedContour(PathBase contour) {
	  super(contour);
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
	  return new ClosedContour(this);
	}


}
