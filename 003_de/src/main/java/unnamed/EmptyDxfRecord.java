package unnamed;

import de.torrino.dxf.file.LayoutMode;

/**
 * An empty {@link LayoutMode} implementation.
 */
public final class EmptyDxfRecord implements LayoutMode {
}
