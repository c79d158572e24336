package de.torrino.dxf.view.standard.spatial;

import unnamed.DxfAbstractObject;

/**
 * Marker interface for view related, purely visual objects. These objects
 * are attached to a view.
 */
public interface ViewAttachment extends DxfAbstractObject {
}
