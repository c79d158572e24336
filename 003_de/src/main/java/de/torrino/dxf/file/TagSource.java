package de.torrino.dxf.file;

import unnamed.CodeTypes;

public interface TagSource {
    /**
     * Gets the override (if present) for a dim style code.
     *
     * @param code the code like it's used in the Dimstyle table
     * @return the coded tag definition; <code>null</code> if there is no such override
     */
    CodeTypes getOverride(int code);

    /**
     * Gets the override (if present) for a dim style property name.
     *
     * @param property the property name like it's used in the Dimstyle table
     * @return the coded tag definition; <code>null</code> if there is no such override
     */
    CodeTypes getOverride(String property);
}
