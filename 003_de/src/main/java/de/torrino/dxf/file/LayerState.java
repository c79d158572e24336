/*
 * A layer's name with its current and default visibility; the current one is settable.
 */
package de.torrino.dxf.file;

public interface LayerState {

    String getClashName();

    Visibility getVisibility();

    Visibility getDefaultVisibility();

    void setVisibility(Visibility v);

}
