package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.file.DxfEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Base of the converters that can leave out some entity types. Every type is converted until it
 * is switched off with {@link #setConvertedType}.
 */
public abstract class AbstractExcludingDxfConverter implements DxfConverter {
    /** The entity types not converted. */
    private final Set excludedTypes = new HashSet();

    /**
     * Switches the conversion of an entity type on or off.
     *
     * @param type    the entity type
     * @param convert whether entities of this type are converted
     */
    public void setConvertedType(EntityTypeEnum type, boolean convert) {
        if (convert) {
            excludedTypes.remove(type);
        } else {
            excludedTypes.add(type);
        }
    }

    /**
     * Tells whether entities of a type are converted.
     *
     * @param type the entity type
     * @return <code>false</code> if the type was switched off
     */
    public boolean isConvertedType(EntityTypeEnum type) {
        return !excludedTypes.contains(type);
    }

    /**
     * An entity is excluded when its type was switched off with setConvertedType.
     * @param e the entity to be examined
     * @param data the conversion data, unused here
     * @return true if the entity should not be converted
     */
    protected boolean isExcludedFromConversion(DxfEntity e, Object data) {
        final String name = e.getTypeName();
        for (Iterator it = excludedTypes.iterator(); it.hasNext();) {
            if (((EntityTypeEnum) it.next()).getType().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
