package unnamed;

import de.torrino.dxf.file.LayoutMode;

/**
 * An empty {@link LayoutMode} implementation.
 */
public final class EmptyDxfEntry implements LayoutMode {
}
