package de.torrino.dxf.file;

/**
 * Defines possible plot types of plot settings.
 */
public enum PlotType {
    /**
     * The ordinals 0 to 5 are the group 74 values, so this order must not change.
     */
    Screen,
    Extents,
    Limits,
    View,
    Window,
    Layout
}
