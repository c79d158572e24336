/*
 * Base for view options named by a resource key: the display name is the localized string for the
 * key plus "-NAME[ACTION]", and the text form adds "(MODEL, 3D)" or "(MODEL, 2D)" according to
 * isThreeDimensional.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.i18n.I18n;

import unnamed.CachedSwatchIcon;

abstract class NamedViewEntry extends CachedSwatchIcon implements ViewOption {
    private String key;

    private NamedViewEntry(String key) {
        this.key = key;
    }

    @Override
    public final String getName() {
        // For key "vmVIEW_3TOP" the looked-up resource is "vmVIEW_3TOP-NAME[ACTION]".
        return I18n.getString(key + "-NAME[ACTION]");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getName());
        sb.append(" (MODEL, ");
        sb.append(isThreeDimensional() ? "3D" : "2D");
        sb.append(")");
        return sb.toString();
    }

    NamedViewEntry(String key, byte marker) {
        this(key);
    }
}
