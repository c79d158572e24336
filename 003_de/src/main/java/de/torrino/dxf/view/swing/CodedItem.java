package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ManagedAction;

/**
 * An item that has a type code.
 */
public interface CodedItem extends ManagedAction {

    /**
     * Returns the type code.
     */
    long getTypeCode();
}
