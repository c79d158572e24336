package de.torrino.dxf.file;

/**
 * Defines a source of plot settings data.
 */
public interface PlotSettingsSource {
    String getName();

    /**
     * Returns the handle.
     * @return the handle object
     */
    Object getHandle();

    String getPrinterName();

    /**
     * Returns the object that adds this source's properties to a property collection.
     */
    PropertyContributor getPropertyContributor();
}
