package unnamed;

/**
 * A listener which is informed about handles.
 */
public interface HandleListener
{
	/**
	 * Called once for each handle passed to this listener.
	 */
	void visitHandle(de.torrino.dxf.file.DxfHandle h);
}
