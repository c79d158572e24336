package unnamed;

/**
 * an implementation whose closed flag can be changed.
 * 
 * 
 */
final class ClosablePath extends PathBase implements ClosableShape {
	
	/**
	 * the closed flag of this instance, false by default.
	 */
	private boolean closed;
	
	  /**
	   * Creates a new <code>ClosablePath</code>.
	   */
	  public ClosablePath() {
		  super();
	  }
	  
	  /**
	   * Creates a new <code>ClosablePath</code> with the given initial size.
	   */
	  public ClosablePath(int size) {
		  super(size);
	  }


	/**
	 * clones the internals of the original, including its flag.
	 * 
	 * @param original
	 */
	private ClosablePath(PathBase original) {
	  super(original);
	  // The closed state is taken from the source's isClosed, so any PathBase can be copied.
	  this.closed = original.isClosed();
	}

	@Override
	public final boolean isClosed() {
		// False until setClosed is called or a copy takes the source's state.
		return closed;
	}

	@Override
	public final void setClosed(boolean closed) {
		this.closed = closed;
	}	
	  
	@Override
	public final Object clone() {
		return new ClosablePath(this);
	}

}
