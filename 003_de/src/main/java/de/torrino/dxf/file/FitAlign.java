package de.torrino.dxf.file;

/**
 * Internal Type Class
 */
final class FitAlign implements LayoutMode
{
    /**
     * Stateless marker; only its single shared instance in EntityGroup is used.
     */
    FitAlign()
    {
    }
}
