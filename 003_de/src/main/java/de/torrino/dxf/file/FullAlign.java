package de.torrino.dxf.file;

/**
 * Internal Type Class
 */
final class FullAlign implements LayoutMode
{
    /**
     * Stateless marker; only its single shared instance in EntityGroup is used.
     */
    FullAlign()
    {
    }
}
