package de.torrino.dxf.view.standard;

import de.torrino.dxf.view.ViewComponentProvider;

import java.awt.Dimension;

/**
 * Is told when the component of a view changes its size.
 */
public interface ResizeListener {
    void resized(ViewComponentProvider provider, Dimension newSize);
}
