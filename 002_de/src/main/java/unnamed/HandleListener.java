package unnamed;

/**
 * A listener which is informed about handles.
 */
public interface HandleListener extends EntityConsumer
{
	/**
	 * Called once for each handle passed to this listener.
	 */
	void consume(de.torrino.dxf.file.DxfHandle h);
}
