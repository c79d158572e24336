package de.torrino.dxf.model.standard.geometry;

/**
 * An extended {@link GeometryElement} being a group of other GeometryElements.
 */
public interface GeometryElementGroup extends GeometryElement {
    /**
     * Appends a child; converters cast their untyped target to this interface.
     */
    void addElement(GeometryElement element);
}
