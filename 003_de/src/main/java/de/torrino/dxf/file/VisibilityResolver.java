/*
 * Decides the visibility to use for a given layer state.
 */
package de.torrino.dxf.file;

public interface VisibilityResolver
{
    Visibility resolve(LayerState l);

}
