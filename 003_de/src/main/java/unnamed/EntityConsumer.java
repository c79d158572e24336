package unnamed;

import de.torrino.dxf.file.DxfHandle;

/**
 * Receives the object that a handle reference points to, once it is known.
 */
public interface EntityConsumer {

    void consume(DxfHandle object);
}
