package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.file.DxfObjectBase;

/**
 * Marker interface for view related, purely visual objects. These objects
 * are attached to a view.
 */
public interface ViewAttachment extends DxfObjectBase {
}
