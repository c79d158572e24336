package de.torrino.dxf.view.standard.spatial;

import unnamed.DrawingDefaults;

/**
 * Listener interface for spatial views.
 */
public interface SpatialListener extends DrawingDefaults
{
}
