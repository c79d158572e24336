package de.torrino.dxf.model.standard.flat;

/**
 * English resources for this package.
 */
public class ModelStandardFlatResourceBundle_en extends ModelStandardFlatResourceBundle {
}
