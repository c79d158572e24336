package de.torrino.dxf.file;

/**
 * An object which can be described by name, value and description.
 */
public interface Describable {
    /**
     * Gets the object's name.
     *
     * @return the object's name
     */
    String getName();

    /**
     * Gets the object's value.
     *
     * @return the object's value
     */
    Object getValue();

    /**
     * Gets a description for the described object.
     *
     * @return a description about the described object
     */
    String getDescription();

    /**
     * Gets the collector for the sub-properties of the described object.
     *
     * @return a {@link PropertyCollector} for the sub-properties
     */
    PropertyCollector getPropertyCollector();

}
