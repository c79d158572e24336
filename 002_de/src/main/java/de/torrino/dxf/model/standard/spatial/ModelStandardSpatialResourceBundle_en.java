/*
 * English-locale variant; it adds nothing, so its contents are all inherited.
 */
package de.torrino.dxf.model.standard.spatial;

public class ModelStandardSpatialResourceBundle_en extends ModelStandardSpatialResourceBundle {
}
