package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ItemComponent;

/**
 * An item that has a type code.
 */
public interface CodedItem extends ItemComponent {

    /**
     * Returns the type code.
     */
    long getTypeCode();
}
