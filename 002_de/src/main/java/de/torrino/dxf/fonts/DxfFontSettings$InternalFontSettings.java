package de.torrino.dxf.fonts;

/**
 * Font settings that also carry an internal name.
 */
public interface DxfFontSettings$InternalFontSettings extends DxfFontSettings {
    /**
     * Get the internal name of these settings.
     *
     * @return the internal name
     */
    String getInternalName();
}
