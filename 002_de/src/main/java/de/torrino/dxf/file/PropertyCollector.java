package de.torrino.dxf.file;

import java.util.Collection;

/**
 * An interface for objects that add their properties to a collection.
 */
public interface PropertyCollector extends PropertyContributor {
    /**
     * Adds the properties of this object to the <code>entries</code>.
     *
     * @param entries the collection receiving the property entries
     */
    void addProperties(Collection entries);
}
